/*
 * Closes the hosting activity when the back button on the drug-list title bar is clicked.
 */
package com.ralsadex.mhs.phone.selldrug;

import android.view.View;

class DrugBackListener implements View.OnClickListener {
		final SellDrugListFragment fragment;
		DrugBackListener(SellDrugListFragment fragment) { this.fragment = fragment; }
		@Override public void onClick(View v) {
			fragment.getActivity().finish();
		}
	}
