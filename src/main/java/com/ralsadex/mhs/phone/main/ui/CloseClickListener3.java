/*
 * Back-button listener for the appraisal title bar: it finishes the whole activity that hosts the
 * fragment.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

class CloseClickListener3 implements View.OnClickListener
{
    final AppraiseDrugFragment fragment;

    CloseClickListener3(AppraiseDrugFragment parent)
    {
        this.fragment = parent;
    }

    @Override
    public void onClick(View v)
    {
        fragment.getActivity().finish();
    }

}
