/*
 * Receives a page of doctor appraises for DoctorCommentFragment, used when the doctor has a
 * positive userId, and merges it into the fragment's shared comments list.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.HttpDoctorApi;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorAppraiseResult;
import com.ralsadex.mhs.phone.view.RefreshListViewV2;

class CommentListCallback implements HttpDoctorApi.AppraiseCallback {
    final DoctorCommentFragment fragment;

    CommentListCallback(DoctorCommentFragment instance) {
        fragment = instance;
    }

    @Override
    public void onAppraisesLoaded(Integer ntResult, DoctorAppraiseResult appraiseResult) {
        // The load state is reset before the result check, so the load-more footer recovers on
        // errors too.
        fragment.listView.setLoadState(RefreshListViewV2.ACTION_LOAD_MORE);
        if (ntResult.intValue() == 200 && appraiseResult != null) {
            // Reaching the last page sets noMoreData, which turns off pull-up in
            // CommentRefreshListener; page 1 replaces the list and later pages append.
            if (appraiseResult.currentPage >= appraiseResult.totalPage) {
                fragment.noMoreData = true;
            }
            if (appraiseResult.currentPage == 1) {
                fragment.comments.clear();
            }
            if (appraiseResult.data != null) {
                fragment.comments.addAll(appraiseResult.data);
            }
            fragment.adapter.notifyDataSetChanged();
        } else {
            ErrorHandler.showError(fragment.context, ntResult.intValue());
        }
    }
}
