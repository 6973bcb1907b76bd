/*
 * Ends the fragment's host activity when clicked; DiseaseFragment attaches it to its title bar
 * back control.
 */
package com.ralsadex.mhs.phone.bodymap;

import android.view.View;

/**
 * 后退事件
 */
class FinishClickListener implements View.OnClickListener{
    final DiseaseFragment window;

    FinishClickListener(DiseaseFragment window) {
        this.window = window;

    }

    @Override
    public void onClick(View view) {
        window.getActivity().finish();
    }
}
