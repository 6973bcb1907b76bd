/*
 * Back-button handler for the fat-scale title bar; it finishes the hosting activity and so closes
 * the screen.
 */
package com.ralsadex.mhs.phone.slim;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final FatScaleFragment owner;

    FinishClickListener(FatScaleFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.getActivity().finish();
    }
}
