/*
 * Forwards clicks on the add-image area to the owning RecordEditDialog's image picker.
 */
package com.ralsadex.mhs.phone.emr.dialog;

import android.view.View;

class AddImageClickListener implements View.OnClickListener {
	final RecordEditDialog owner;

	AddImageClickListener(RecordEditDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public void onClick(View v) {
		owner.pickImages();
	}
}
