/*
 * Back-button handler for SuggestionFragment's title bar, which appears only when content comes by
 * intent; a click finishes the hosting activity.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.view.View;

class SuggestionCloseListener implements View.OnClickListener {
    final SuggestionFragment owner;

    SuggestionCloseListener(SuggestionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.getActivity().finish();
    }
}
