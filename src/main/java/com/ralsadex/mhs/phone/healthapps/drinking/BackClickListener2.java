/*
 * Handles the entry fragment's back button by finishing the hosting activity, which closes the
 * whole screen rather than popping a single fragment.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import android.view.View;

class BackClickListener2 implements View.OnClickListener {
    final BodyExamEntryFragment fragment;

    BackClickListener2(BodyExamEntryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
