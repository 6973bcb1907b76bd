/*
 * Closes the disconnect-reason screen when its root view is touched, by popping the activity's
 * fragment back stack on the finger-down event.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.scan;

import android.view.MotionEvent;
import android.view.View;

class BackOnTouchListener implements View.OnTouchListener{

    final DisconnectReasonFragment fragment;
    
    BackOnTouchListener(DisconnectReasonFragment frg){
        this.fragment = frg;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            fragment.getActivity().getFragmentManager().popBackStack();
        }
        // Returning true consumes every touch event, including those that do not pop the stack, so
        // none of them go on to the view's own handling.
        return true;
    }

}
