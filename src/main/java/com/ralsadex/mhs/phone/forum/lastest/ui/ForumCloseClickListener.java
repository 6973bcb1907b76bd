/*
 * Finishes the activity that hosts the CureAppraiseFragment whenever the bound view is clicked;
 * nothing is saved first.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;

class ForumCloseClickListener
implements View.OnClickListener {
    final CureAppraiseFragment fragment;

    ForumCloseClickListener(CureAppraiseFragment cureAppraiseFragment) {
        this.fragment = cureAppraiseFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.getActivity().finish();
    }
}
