package com.ralsadex.mhs.phone.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows the drug list once MedicineLoadTask has loaded it (message MSG_DATA_LOADED).
 */
class MedicineHandler extends Handler {
	final MedicineChoiceFragment owner;

	MedicineHandler(MedicineChoiceFragment owner) {
		super(Looper.getMainLooper());
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MedicineChoiceFragment.MSG_DATA_LOADED && owner.getActivity() != null) {
			owner.refreshList();
		}
	}
}
