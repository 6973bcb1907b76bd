/*
 * Applies a loaded head portrait to its chat message and redraws the fragment's list with
 * refreshList(false).
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import com.jalroza.chat.ChatMessage;
import com.jalroza.chat.helper.bean.UserInfo;

class PortraitLoadCallback implements UserInfoLoader.OnUserInfoLoaded {
    final BaseChatFragment fragment;

    PortraitLoadCallback(BaseChatFragment baseChatFragment) {
        this.fragment = baseChatFragment;
    }

    @Override
    public void onLoaded(ChatMessage chatMsg, UserInfo userData) {
        chatMsg.headPortrait = userData.headPortrait;
        this.fragment.refreshList(false);
    }
}
