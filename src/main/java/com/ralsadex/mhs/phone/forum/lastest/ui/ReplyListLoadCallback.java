package com.ralsadex.mhs.phone.forum.lastest.ui;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.forum.lastest.adapter.CommentAdapter;
import com.ralsadex.mhs.phone.http.ForumHttpClient;
import com.ralsadex.mhs.phone.http.bean.comment.ForumComment;

import java.util.List;

/**
 * Handles the first page of comments. A non-empty list replaces comments and gets a fresh
 * adapter.
 */
class ReplyListLoadCallback
implements ForumHttpClient.CommentListCallback {
    final CureDetailFragment fragment;

    ReplyListLoadCallback(CureDetailFragment cureDetailFragment) {
        this.fragment = cureDetailFragment;
    }

    @Override
    public void onCommentsLoaded(Integer status, List<ForumComment> list) {
        if (status == 200) {
            if (list != null && list.size() > 0) {
                this.fragment.comments = list;
                this.fragment.detailAdapter = new CommentAdapter(this.fragment.getActivity(), this.fragment.comments);
                this.fragment.commentList.setAdapter(this.fragment.detailAdapter);
                return;
            }
            // An empty first page leaves the current list untouched and only sets noMoreData.
            this.fragment.noMoreData = true;
            return;
        }
        ErrorHandler.handleError(fragment.context, status);
    }
}
