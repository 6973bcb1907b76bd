/*
 * Closes the hosting activity when the title bar's back button is tapped, ending the sell-drug
 * screen.
 */
package com.ralsadex.mhs.phone.selldrug;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final SellDrugFragment fragment;

    BackClickListener(SellDrugFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().finish();
    }
}
