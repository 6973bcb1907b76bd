/*
 * Camera button handler: closes the More panel, shows More or Send based on the draft, then asks
 * the fragment to capture a photo.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.view.View;

class TakePictureClickListener implements View.OnClickListener {
    final InitiatorChatFragment fragment;

    TakePictureClickListener(InitiatorChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.resetInputButtons();
        fragment.capturePhoto();
    }
}
