/*
 * Handles the review fragment's title-bar back button by finishing the hosting activity, closing
 * the whole screen.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import android.view.View;

class TitleBackClickListener implements View.OnClickListener {
    final BodyExamReviewFragment fragment;

    TitleBackClickListener(BodyExamReviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
