/*
 * Closes the hosting activity; HealthNewsFragment installs it as the title bar's back action.
 */
package com.ralsadex.mhs.phone.news.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final HealthNewsFragment fragment;

    FinishClickListener(HealthNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
