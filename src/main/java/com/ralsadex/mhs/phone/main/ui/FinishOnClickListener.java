/*
 * Click listener that finishes the activity hosting the given DiseaseInfoFragment, no matter which
 * view was clicked.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
    final DiseaseInfoFragment owner;

    FinishOnClickListener(DiseaseInfoFragment diseaseInfoFragment) {
        owner = diseaseInfoFragment;
    }

    @Override
    public void onClick(View v) {
        owner.getActivity().finish();
    }
}
