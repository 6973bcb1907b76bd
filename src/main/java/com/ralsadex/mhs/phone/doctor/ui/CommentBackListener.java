/*
 * Closes the host activity of DoctorCommentFragment when the title bar's back control is clicked.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

class CommentBackListener implements View.OnClickListener {
    final DoctorCommentFragment fragment;

    CommentBackListener(DoctorCommentFragment instance) {
        fragment = instance;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
