/*
 * Finishes the activity hosting ReplyDetailFragment; that fragment binds it as the title bar's
 * back listener.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;

class ReplyCloseClickListener
implements View.OnClickListener {
    final ReplyDetailFragment fragment;

    ReplyCloseClickListener(ReplyDetailFragment replyDetailFragment) {
        this.fragment = replyDetailFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.getActivity().finish();
    }
}
