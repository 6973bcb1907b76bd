package com.ralsadex.mhs.phone.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows the drug list once MedicineLoadTask has loaded it (message 100).
 */
class MedicineHandler extends Handler {
	final MedicineChoiceFragment owner;

	MedicineHandler(MedicineChoiceFragment owner) {
		super(Looper.getMainLooper());
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 100 && owner.getActivity() != null) {
			owner.refreshList();
		}
	}
}
