/*
 * Handles the first page of a cure search started by SearchCureFragment.loadSearchResults. It
 * hides the progress view, then either shows the results through a new adapter or, on an empty
 * page, hides the list and shows the no-result view.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.forum.lastest.adapter.SearchCureAdapter;
import com.ralsadex.mhs.phone.http.ForumHttpClient;
import com.ralsadex.mhs.phone.http.bean.forum.CureBean;

import java.util.List;

class SearchCureFirstPageCallback
implements ForumHttpClient.CureListCallback {
    final SearchCureFragment fragment;

    SearchCureFirstPageCallback(SearchCureFragment searchCureFragment) {
        this.fragment = searchCureFragment;
    }

    @Override
    public void onCuresLoaded(Integer status, List<CureBean> list) {
        this.fragment.hideProgress();
        if (status == 200) {
            if (list != null && list.size() > 0) {
                this.fragment.results = list;
                // A non-empty first page resets both paging flags, so the scroll listener can load
                // page 1 onward even after an earlier search ended or failed.
                this.fragment.noMoreData = false;
                this.fragment.hasMore = true;
                this.fragment.listView.setVisibility(View.VISIBLE);
                // The adapter also receives the search box's current text.
                this.fragment.adapter = new SearchCureAdapter(this.fragment.getActivity(), this.fragment.results, this.fragment.searchEdit.getText().toString());
                this.fragment.listView.setAdapter(this.fragment.adapter);
                return;
            }
            this.fragment.noMoreData = true;
            this.fragment.listView.setVisibility(View.GONE);
            this.fragment.failView.setVisibility(View.VISIBLE);
            return;
        }
        // On an error status the list, the adapter and the paging flags are left as they were.
        ErrorHandler.handleError(fragment.context, status);
    }
}
