/*
 * Finishes the fragment's host activity on click; bindViews passes it to
 * TitleBarHelper.setBackListener before also passing an ActivityCloseListener, which does the
 * same.
 */
package com.ralsadex.mhs.phone.slim;

import android.view.View;

class TitleBackListener implements View.OnClickListener {
    final RecordWeightFragment fragment;

    TitleBackListener( RecordWeightFragment recordweightfragment ) {
        fragment = recordweightfragment;
    }

    @Override
    public void onClick( View v ) {
        fragment.getActivity().finish();
    }
}
