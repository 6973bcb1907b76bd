/*
 * Handles the result of a next-page reply request started by
 * TopicDetailFragment.ScrollLoadListener. It appends the replies to the fragment reached through
 * owner.outer and updates that fragment's paging flags.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.ForumHttpClient;
import com.ralsadex.mhs.phone.http.bean.forum.ForumReply;

import java.util.List;

class CommentAppendCallback implements ForumHttpClient.OnReplyListListener {

    final TopicDetailFragment.ScrollLoadListener owner;

    CommentAppendCallback(TopicDetailFragment.ScrollLoadListener listener) {
        this.owner = listener;
    }

    @Override
    public void onResult(Integer status, List<ForumReply> replies, int count) {

        // hasMore is reset and the loading footer removed before the status is checked, so both
        // happen on success and on failure; the error branch then sets hasMore back to false.
        owner.outer.hasMore = true;
        if (owner.outer.commentListView.getFooterViewsCount() > 0) {
            owner.outer.commentListView.removeFooterView(owner.outer.footerView);
        }

        if (status.intValue() == 200) {

            if (replies != null && replies.size() > 0) {
                owner.outer.comments.addAll(replies);
                owner.outer.commentAdapter.notifyDataSetChanged();

                // A short page marks the end: with pageSize 10, a page of 7 replies is appended
                // and noMoreData is set, while a full page of 10 leaves it false.
                if (replies.size() < owner.outer.pageSize) {
                    owner.outer.noMoreData = true;
                }

            } else {
                owner.outer.noMoreData = true;
            }

        } else {
            owner.outer.hasMore = false;
            ErrorHandler.showError(owner.outer.context, status.intValue());
        }
    }
}
