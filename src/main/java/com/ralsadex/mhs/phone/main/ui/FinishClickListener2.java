/*
 * Back button handler for DrugVendorFragment's title bar: a click finishes the hosting activity.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

class FinishClickListener2 implements View.OnClickListener
{
    final DrugVendorFragment fragment;

    FinishClickListener2(DrugVendorFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.getActivity().finish();
    }
}
