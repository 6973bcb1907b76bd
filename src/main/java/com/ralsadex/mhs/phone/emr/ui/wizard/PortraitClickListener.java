/*
 * Passes a tap on the portrait image to MemberInfoFragment.openAlbumPicker, which starts the
 * album-then-crop flow.
 */
package com.ralsadex.mhs.phone.emr.ui.wizard;

import android.view.View;

class PortraitClickListener implements View.OnClickListener {
    final MemberInfoFragment fragment;

    PortraitClickListener(MemberInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // 显示图片选择UI
        fragment.openAlbumPicker();
    }
}
