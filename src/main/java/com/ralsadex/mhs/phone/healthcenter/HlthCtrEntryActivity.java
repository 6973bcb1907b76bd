/*
 * Shows HealthCenterEntryFragment in the hlth_ctr_container view once the layout is set.
 */
package com.ralsadex.mhs.phone.healthcenter;

import android.app.Fragment;
import android.os.Bundle;

import com.ralsadex.mhs.android.BaseFragmentActivity;
import com.ralsadex.mhs.phone.healthcenter.ui.HealthCenterEntryFragment;

public class HlthCtrEntryActivity extends BaseFragmentActivity{

    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hlth_ctr_entry);
        showFragment();
    }

    public void showFragment(){
        // The fragment instance is created once and reused on later showFragment calls.
        if (fragment == null) {
            fragment = new HealthCenterEntryFragment();
        }
        try {
            // Any exception from addFragment is discarded, so onCreate finishes normally and
            // nothing is logged.
            super.addFragment(fragment, R.id.hlth_ctr_container);
        } catch (Exception e) {

        }
    }

}
