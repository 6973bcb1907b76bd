/*
 * Waits for one consultation image to download and updates the chat item it was created for, then
 * redraws the owner's list.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import com.jalroza.consultantionsdk.api.listener.DownloadListener;
import com.ralsadex.mhs.android.tools.FileUtils;
import com.ralsadex.mhs.phone.chat.data.ChatMessage;

class ImageDownloadHandler implements DownloadListener {
    final BaseChatFragment owner;
    final ChatMessage message;

    ImageDownloadHandler(BaseChatFragment owner, ChatMessage message) {
        this.owner = owner;
        this.message = message;
    }


    @Override
    public void onImageDownloaded(String url, String filePath) {
        // The file is checked on disk rather than trusting the callback. If it exists the item
        // gets status 0 and the path; if not, status 2 and no path.
        if (FileUtils.exists(filePath)) {
            message.status = 0;
            message.filePath = filePath;
        } else {
            message.status = 2;
            message.filePath = null;
        }

        owner.messageAdapter.notifyDataSetChanged();
    }
}
