/*
 * Calls HealthCtrUiSwitch.startHomeFlagged with the fragment's context on each click; bindViews
 * sets it as the title bar's right-button listener.
 */
package com.ralsadex.mhs.phone.slim;

import android.view.View;

import com.ralsadex.mhs.phone.healthcenter.ui.HealthCtrUiSwitch;

class HealthUiOpenListener implements View.OnClickListener {
    final RecordWeightFragment fragment;

    HealthUiOpenListener( RecordWeightFragment recordweightfragment ) {
        fragment = recordweightfragment;
    }

    @Override
    public void onClick( View v ) {
        HealthCtrUiSwitch.startHomeFlagged( fragment.context );
    }
}
