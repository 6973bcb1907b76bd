package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.StringUtils;
import com.ralsadex.mhs.phone.stats.EventLogger;

/**
 * Ignores empty queries. Otherwise it hides the no-result view, logs the query as
 * an event and runs the search.
 */
class SearchCureSearchClickListener
implements View.OnClickListener {
    final SearchCureFragment fragment;

    SearchCureSearchClickListener(SearchCureFragment searchCureFragment) {
        this.fragment = searchCureFragment;
    }

    @Override
    public void onClick(View view) {
        if (StringUtils.isNotEmpty(this.fragment.searchEdit.getText().toString())) {
            this.fragment.failView.setVisibility(View.GONE);
            EventLogger.getInstance(this.fragment.context).logEvent(this.fragment.pageName, this.fragment.searchEdit.getText().toString());
            this.fragment.loadSearchResults();
        }
    }
}
