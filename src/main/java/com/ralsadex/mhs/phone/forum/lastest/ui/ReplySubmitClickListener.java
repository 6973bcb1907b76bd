/*
 * Sends the reply when submit is tapped, but only after validateInput passes, so an empty text box
 * sends nothing.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;

class ReplySubmitClickListener
implements View.OnClickListener {
    final ReplyDetailFragment fragment;

    ReplySubmitClickListener(ReplyDetailFragment replyDetailFragment) {
        this.fragment = replyDetailFragment;
    }

    @Override
    public void onClick(View view) {
        if (this.fragment.validateInput()) {
            this.fragment.submitReply();
        }
    }
}
