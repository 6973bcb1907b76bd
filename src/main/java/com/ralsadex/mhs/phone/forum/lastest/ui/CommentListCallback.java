/*
 * Handles the first page of replies for one comment tab of a TopicDetailFragment, replacing the
 * fragment's comment list with the result and refreshing its adapter.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.ForumHttpClient;
import com.ralsadex.mhs.phone.http.bean.forum.ForumReply;

import java.util.List;

class CommentListCallback implements ForumHttpClient.OnReplyListListener {

    final int tabType;
    final TopicDetailFragment fragment;

    CommentListCallback(TopicDetailFragment fragment, int tabType) {
        this.fragment = fragment;
        this.tabType = tabType;
    }

    @Override
    public void onResult(Integer status, List<ForumReply> replies, int count) {

        if (status.intValue() == 200) {
            // commentMode may have changed since the request was made; a successful result for a
            // tab no longer shown is dropped, while an error is still reported.
            if (fragment.commentMode != tabType) {
                return;
            }

            if (replies != null && replies.size() > 0) {
                fragment.hasMore = true;
                // Only tab 0 writes the total into commentTotalText, taken from the count argument
                // rather than from the size of this page.
                if (tabType == 0) {
                    fragment.commentTotalText.setText("全部评论（" + count + "）");
                }
                // The list is cleared and refilled rather than appended, so a reload replaces
                // whatever page was shown before.
                fragment.comments.clear();
                fragment.comments.addAll(replies);
                fragment.commentAdapter.notifyDataSetChanged();
            } else {
                // An empty or null page sets noMoreData and keeps the current list.
                fragment.noMoreData = true;
            }
        } else {
            ErrorHandler.showError(fragment.context, status.intValue());
        }

    }

}
