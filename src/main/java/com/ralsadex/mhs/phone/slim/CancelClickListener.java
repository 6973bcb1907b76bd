/*
 * Closes the hosting activity on click; SetSlimFragment uses it as the title bar back listener, so
 * nothing is saved.
 */
package com.ralsadex.mhs.phone.slim;

import android.view.View;

class CancelClickListener implements android.view.View.OnClickListener {
    final SetSlimFragment fragment;

    CancelClickListener( SetSlimFragment setslimfragment) {
        fragment = setslimfragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.getActivity().finish();
    }
}
