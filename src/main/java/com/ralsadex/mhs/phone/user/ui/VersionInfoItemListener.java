/*
 * Reacts to clicks on VersionInfoFragment's rows by comparing the clicked view with the stored row
 * views. The what-can-do row starts ACTION_SHOW_APP_GUIDE with support_key_back set to true.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.content.Intent;
import android.view.View;

/**
 * 点击事件
 */
class VersionInfoItemListener implements View.OnClickListener {

    final VersionInfoFragment fragment;
    
    VersionInfoItemListener(VersionInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.whatCanDoView == v) {
            Intent intent = new Intent(VersionInfoFragment.ACTION_SHOW_APP_GUIDE);
            intent.putExtra("support_key_back", true);
            fragment.startActivity(intent);
        }
        else if (fragment.versionNewsView == v) {
            
        }
        else if (fragment.questionOneView == v) {
            
        }
    }
}
