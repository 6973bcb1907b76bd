/*
 * Closes the hosting activity when the title bar back control is tapped, which ends the drug
 * suggestion screen.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final DrugSuggestFragment fragment;

    BackClickListener(DrugSuggestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
