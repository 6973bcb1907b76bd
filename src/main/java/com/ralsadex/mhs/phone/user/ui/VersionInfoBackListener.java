/*
 * Closes the activity hosting VersionInfoFragment when the title-bar back button is clicked,
 * through getActivity().finish().
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

/** 返回 */
class VersionInfoBackListener implements View.OnClickListener {
    final VersionInfoFragment fragment;

    VersionInfoBackListener(VersionInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
