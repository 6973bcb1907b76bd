/*
 * Album button handler: closes the More panel, shows More or Send based on the draft, then asks
 * the fragment to pick from the album.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.view.View;

class PictureClickListener implements View.OnClickListener {
    final InitiatorChatFragment fragment;

    PictureClickListener(InitiatorChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.resetInputButtons();
        fragment.pickFromAlbum();
    }
}
