/*
 * Applies one page of search results to ConversationFinishFragment, replacing the list on the
 * first page and appending on later ones.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import com.jalroza.consultantionsdk.api.listener.PageListener;
import com.jalroza.consultantionsdk.api.model.PageResult;

class ConversationPageCallback implements PageListener {
    final ConversationFinishFragment fragment;

    ConversationPageCallback(ConversationFinishFragment finishFragment) {
        fragment = finishFragment;
    }

    @Override
    public void onPageLoaded(int resultCode, PageResult result) {
        // Only code 200 with a result is applied; a failed load keeps currentPage, so the next
        // pull asks for the same page again.
        if (resultCode == 200 && result != null) {
            fragment.currentPage = result.currentPage;
            // Pages below 2 are first pages, so earlier rows are dropped before adding.
            if (fragment.currentPage < 2) {
                fragment.conversations.clear();
            }
            // For example, with totalPage 3, loading page 3 sets noMoreData and stops pull-up
            // loading.
            if (fragment.currentPage >= result.totalPage) {
                fragment.noMoreData = true;
            }
            fragment.conversations.addAll(result.data);
            fragment.adapter.setData(fragment.conversations);
            fragment.adapter.notifyDataSetChanged();

        }
    }
}
