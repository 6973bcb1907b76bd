/*
 * Relays a click on a row's ButtonView to the owning adapter's click listener, handing over that
 * same button as the clicked view.
 */
package com.ralsadex.mhs.phone.healthcenter.adapter;

import com.ralsadex.mhs.phone.healthcenter.view.ButtonView;

class ButtonClickBridge implements ButtonView.OnBtnClickListener {

	final HealthDragAdapter owner;
	final ButtonView button;
	
	ButtonClickBridge(HealthDragAdapter healthDragAdapter, ButtonView button) {
		owner = healthDragAdapter;
		this.button = button;
	}

	@Override
	public void onButtonClick() {
		// The listener is read at click time, so a null one is skipped.
		if (owner.onBtnClickListener != null)
			owner.onBtnClickListener.onClick(button);
	}

}
