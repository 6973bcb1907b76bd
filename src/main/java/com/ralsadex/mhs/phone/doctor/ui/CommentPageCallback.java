/*
 * Receives a page of consult comments for DoctorCommentFragment, used when the doctor has no
 * positive userId. Each DoctorCommentBean is converted to a ConsultCommentBean before it joins the
 * fragment's list.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.doctor.adapter.ConsultCommentAdapter;
import com.ralsadex.mhs.phone.http.HttpDoctorListApi;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorCommentBean;
import com.ralsadex.mhs.phone.http.bean.doctor.ConsultCommentBean;
import com.ralsadex.mhs.phone.view.RefreshListViewV2;

import java.util.List;

class CommentPageCallback implements HttpDoctorListApi.ListCallback {
    /**
     * The page this request asked for, kept here because the reply carries only the data list.
     */
    final int page;
    final DoctorCommentFragment fragment;

    CommentPageCallback(DoctorCommentFragment instance, int pageNo) {
        fragment = instance;
        page = pageNo;
    }

    @Override
    public void onListLoaded(Integer ntResult, List<DoctorCommentBean> data) {
        fragment.listView.setLoadState(RefreshListViewV2.ACTION_LOAD_MORE);

        if (ntResult.intValue() == 200) {
            // Only a non-empty reply changes the list; page 1 replaces earlier entries and other
            // pages append.
            if (data != null && data.size() > 0) {
                if (page == 1) {
                    fragment.comments.clear();
                }
                for (DoctorCommentBean b : data) {
                    fragment.comments.add(ConsultCommentBean.fromComment(b));
                }

                fragment.adapter.notifyDataSetChanged();
            } else {
                // An empty reply ends paging; on page 0, the first request on this path, the list
                // gets a fresh adapter built with a null list.
                fragment.noMoreData = true;
                if (page == 0) {
                    fragment.listView.setAdapter(new ConsultCommentAdapter(fragment.context, null));
                }
            }
        } else {
            ErrorHandler.showError(fragment.context, ntResult.intValue());
        }
    }
}
