/*
 * Finishes the host activity of the RecordWeightFragment it holds when the view it is attached to
 * is clicked; bindViews sets it as the title bar's back listener.
 */
package com.ralsadex.mhs.phone.slim;

import android.view.View;

class ActivityCloseListener implements View.OnClickListener {
    final RecordWeightFragment fragment;

    ActivityCloseListener( RecordWeightFragment recordweightfragment ) {
        fragment = recordweightfragment;
    }

    @Override
    public void onClick( View v ) {
        fragment.getActivity().finish();
    }
}
