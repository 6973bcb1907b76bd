/*
 * Opens the new-topic page for the fragment's board, but only when LoginChecker accepts both the
 * login check and the nickname check.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;

import com.ralsadex.mhs.phone.LoginChecker;

class WriteTopicClickListener implements View.OnClickListener {

    final HealthForumTopicFragment fragment;

    WriteTopicClickListener(HealthForumTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        // Login is checked first; the nickname check, with its prompt title and message, runs only
        // for a user who passes it.
        if (LoginChecker.checkLogin(fragment.getActivity())) {
            if (LoginChecker.checkNickname(fragment.getActivity(), "提示", "您还未设置昵称，马上设置？")) {
                ForumNavigator.openPlate(fragment.getActivity(), fragment.plateId);
            }
        }
    }
}
