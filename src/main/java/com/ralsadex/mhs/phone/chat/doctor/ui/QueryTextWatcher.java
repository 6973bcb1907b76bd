package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Once the query text changes, the no-result tip (which names the last query) is hidden.
 */
class QueryTextWatcher implements TextWatcher {
    final SearchConsultFragment fragment;

    QueryTextWatcher(SearchConsultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        fragment.noResultLayout.setVisibility(View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
