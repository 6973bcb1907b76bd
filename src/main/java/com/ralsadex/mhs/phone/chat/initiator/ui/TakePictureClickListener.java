package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.view.View;

/**
 * Collapses the more panel and resets the more/send buttons before capturing a photo.
 */
class TakePictureClickListener implements View.OnClickListener {
    final InitiatorChatFragment activity;

    TakePictureClickListener(InitiatorChatFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.resetInputButtons();
        activity.capturePhoto();
    }
}
