/*
 * Finishes the hosting activity when the title bar's back button is clicked on the online
 * consultation page.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

class OnlineAskBackListener implements View.OnClickListener
{
    final OnlineAskFragment fragment;

    OnlineAskBackListener( OnlineAskFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick( View view )
    {
        fragment.getActivity().finish();
    }

}
