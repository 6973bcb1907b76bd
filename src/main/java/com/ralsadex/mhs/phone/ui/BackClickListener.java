package com.ralsadex.mhs.phone.ui;

import android.view.View;

/**
 * The title bar's back button: closes the page without a choice.
 */
class BackClickListener implements View.OnClickListener {
	final MedicineChoiceFragment owner;

	BackClickListener(MedicineChoiceFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.getActivity() != null) {
			owner.getActivity().finish();
		}
	}
}
