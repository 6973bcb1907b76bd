/*
 * Fills CureDetailFragment's detail view when a cure's data arrives. It first resets visitType and
 * hides the overlay. On status 200 with a cure, it copies the name, content, counts and publish
 * time into the text views, binds images, attaches a comment adapter and starts loading comments.
 * A 200 without a cure shows a toast, and any other status goes to ErrorHandler.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.android.tools.TimeUtils;
import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.forum.lastest.adapter.CommentAdapter;
import com.ralsadex.mhs.phone.http.ForumHttpClient;
import com.ralsadex.mhs.phone.http.bean.forum.CureBean;

class TopicDetailLoadCallback
implements ForumHttpClient.CureCallback {
    final CureDetailFragment fragment;

    TopicDetailLoadCallback(CureDetailFragment cureDetailFragment) {
        this.fragment = cureDetailFragment;
    }

    @Override
    public void onCureLoaded(Integer status, CureBean cureBean) {
        // visitType is reset to 0 on every response, whether it succeeds or fails.
        this.fragment.visitType = 0;
        fragment.hideOverlay();
        if (status == 200) {
            if (cureBean != null) {
                this.fragment.cure = cureBean;
                // The body stays hidden until data arrives.
                fragment.detailBody.setVisibility(View.VISIBLE);
                fragment.nameText.setText(this.fragment.cure.getName());
                fragment.contentText.setText(this.fragment.cure.getContent());
                // Prefixing an empty string turns each numeric count into text for setText.
                fragment.praiseText.setText("" + this.fragment.cure.getPraiseCount());
                fragment.visitText.setText("" + this.fragment.cure.getVisitCount());
                fragment.replyText.setText("" + this.fragment.cure.getReplyCount());
                // The publish time is parsed as a long before formatting, so a non-numeric value
                // throws NumberFormatException; a null or empty value leaves the text unchanged.
                if (fragment.cure.getPublishTime() != null && !"".equals(fragment.cure.getPublishTime())) {
                    fragment.publishTimeText.setText(TimeUtils.formatTime(Long.valueOf(fragment.cure.getPublishTime())));
                }
                // The comment count appears in parentheses after a fixed label.
                fragment.commentText.setText("\u8bc4\u8bba(" + fragment.cure.getCommentCount() + ")");
                if (fragment.cure.getImageUrl() != null && !"".equals(fragment.cure.getImageUrl())) {
                }
                fragment.bindImages();
                // The adapter is bound to the fragment's comments list, which
                // ReplyListLoadCallback fills with comments. loadComments then fetches them.
                fragment.detailAdapter = new CommentAdapter(this.fragment.getActivity(), fragment.comments);
                fragment.commentList.setAdapter(fragment.detailAdapter);
                fragment.loadComments();
                return;
            }
            // A 200 without a cure leaves the body hidden and shows a toast.
            ToastUtils.show(this.fragment.getActivity(), "\u83b7\u53d6\u6570\u636e\u5931\u8d25");
            return;
        }
        ErrorHandler.handleError(fragment.context, status);
    }
}
