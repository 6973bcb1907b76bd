/*
 * Finishes the activity hosting SearchDoctorFragment; the fragment binds it as the title bar's
 * back listener.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;

class SearchDoctorCloseListener
implements View.OnClickListener {
    final SearchDoctorFragment fragment;

    SearchDoctorCloseListener(SearchDoctorFragment searchDoctorFragment) {
        this.fragment = searchDoctorFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.getActivity().finish();
    }
}
