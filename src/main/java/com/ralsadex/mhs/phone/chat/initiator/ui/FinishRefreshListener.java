package com.ralsadex.mhs.phone.chat.initiator.ui;

import com.ralsadex.mhs.phone.view.RefreshListViewV2;

class FinishRefreshListener implements RefreshListViewV2.OnRefreshListener {
    final ConversationFinishFragment fragment;

    FinishRefreshListener(ConversationFinishFragment finishFragment) {
        fragment = finishFragment;        
    }

    @Override
    public boolean isPullDownEnabled() {
        // Pull-to-refresh is off; only load-more at the bottom is offered.
        return false;
    }

    @Override
    public boolean isPullUpEnabled() {
        return !fragment.noMoreData;
    }

    @Override
    public void onRefreshAction(int action) {
        // Requests the next page without advancing the counter. ConversationPageCallback then
        // overwrites it with the page the server reports.
        fragment.requestConversations(fragment.currentPage + 1);
    }
}
