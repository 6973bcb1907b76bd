/*
 * Starts a search from the keyboard, by its send action or the Enter key, with the same empty-text
 * check as the search button.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.StringUtils;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchConsultFragment fragment;

    SearchEditorActionListener(SearchConsultFragment searchConsultFragment) {
        this.fragment = searchConsultFragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Search action of the keyboard or the Enter key
        if (EditorInfo.IME_ACTION_SEND == actionId || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            this.fragment.query = this.fragment.queryEditText.getText().toString();
            // With a key event, only the down press searches, so an Enter press that delivers down
            // and up starts one search; both are still consumed by returning true.
            if (StringUtils.isNotEmpty(this.fragment.query)
                    && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                this.fragment.search();
            }
            return true;
        }
        return false;
    }
}
