/*
 * Handles a tap by calling the fragment's onBackAction.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.scan;

import android.view.View;

class ScanRetryClick implements View.OnClickListener{

    final DeviceListFragment fragment;
    
    ScanRetryClick(DeviceListFragment frg){
        this.fragment = frg;
    }

    @Override
    public void onClick(View v) {
        fragment.onBackAction();
        
    }

}
