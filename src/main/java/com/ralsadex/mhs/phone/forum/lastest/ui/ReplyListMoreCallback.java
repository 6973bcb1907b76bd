/*
 * Handles each later page of comments requested by CureDetailFragment's scroll listener. It
 * removes the loading footer, then appends a non-empty page to comments and refreshes the adapter,
 * or sets noMoreData when the page is empty.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.ForumHttpClient;
import com.ralsadex.mhs.phone.http.bean.comment.ForumComment;

import java.util.List;

class ReplyListMoreCallback
implements ForumHttpClient.CommentListCallback {
    final CureDetailFragment.CommentScrollListener listener;

    ReplyListMoreCallback(CureDetailFragment.CommentScrollListener commentScrollListener) {
        this.listener = commentScrollListener;
    }

    @Override
    public void onCommentsLoaded(Integer status, List<ForumComment> list) {
        // hasMore is set back first so another page can be requested; an error below clears it
        // again, which blocks further loads.
        this.listener.fragment.hasMore = true;
        // The footer is removed only when one is attached.
        if (this.listener.fragment.commentList.getFooterViewsCount() > 0) {
            this.listener.fragment.commentList.removeFooterView(this.listener.fragment.footerView);
        }
        if (status == 200) {
            if (list != null && list.size() > 0) {
                this.listener.fragment.comments.addAll(list);
                this.listener.fragment.detailAdapter.notifyDataSetChanged();
                return;
            }
            this.listener.fragment.noMoreData = true;
            return;
        }
        this.listener.fragment.hasMore = false;
        ErrorHandler.handleError(this.listener.fragment.context, status);
    }
}
