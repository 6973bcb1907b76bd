/*
 * Drives paging for DoctorCommentFragment: pull-down is off and pull-up stays on until noMoreData
 * is set. Each pull-up increments currentPage before loading it, so after page 1 the next request
 * is for page 2.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import com.ralsadex.mhs.phone.view.RefreshListViewV2;

class CommentRefreshListener implements RefreshListViewV2.OnRefreshListener {
    final DoctorCommentFragment fragment;

    CommentRefreshListener(DoctorCommentFragment instance) {
        fragment = instance;
    }

    @Override
    public boolean isPullDownEnabled() {
        return false;
    }

    @Override
    public boolean isPullUpEnabled() {
        return !fragment.noMoreData;
    }

    @Override
    public void onRefreshAction(int orientation) {
        fragment.loadComments(++fragment.currentPage);
    }
}
