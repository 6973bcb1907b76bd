/*
 * Closes the disconnect-reason screen when its cancel view is tapped, by popping the activity's
 * fragment back stack.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.scan;

import android.view.View;

class BackOnClickListener implements View.OnClickListener{

    final DisconnectReasonFragment fragment;
    
    BackOnClickListener(DisconnectReasonFragment frg){
        this.fragment = frg;
    }
    
    @Override
    public void onClick(View v) {
        fragment.getActivity().getFragmentManager().popBackStack();
    }
}
