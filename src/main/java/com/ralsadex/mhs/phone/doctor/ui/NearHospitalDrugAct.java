/*
 * Hosts an OrderListFragment whose pages come from NearHospitalPagerAdapter, under the "nearby"
 * title, and opens it on the tab given by the EXTRA_INDEX extra, which defaults to 0. The fragment
 * is created and committed in initViews before its index is set. It is removed again before the
 * base onDestroy runs.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.content.Intent;
import android.os.Bundle;

import com.ralsadex.mhs.phone.BaseModulesActivity;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.ui.fragment.OrderListFragment;

public class NearHospitalDrugAct extends BaseModulesActivity {
    public static final String EXTRA_INDEX = "index";

    private OrderListFragment tabsFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_doc_near_hospital_drug);
        initViews();
        // Must follow initViews, which creates tabsFragment.
        selectIndexFromIntent();
    }

    private void initViews() {
        TitleBarHelper.setTitle(this, R.string.doctor_near);
        TitleBarHelper.setBackListener(this, new NearHospitalBackListener(this));

        tabsFragment = new OrderListFragment();
        tabsFragment.setAdapter(new NearHospitalPagerAdapter(this));
        // commit only schedules the transaction, so setCurrentIndex later acts on the fragment
        // object before the fragment is attached.
        getFragmentManager().beginTransaction().replace(R.id.vContentLayout, tabsFragment).commit();
    }

    private void selectIndexFromIntent() {
        Intent intent = getIntent();
        int index = intent.getIntExtra(EXTRA_INDEX, 0);
        tabsFragment.setCurrentIndex(index);
    }

    @Override
    public void onDestroy() {
        if (tabsFragment != null) {
            try {
                // executePendingTransactions forces the removal through at once. Any exception
                // during this teardown is swallowed, and the field is cleared either way.
                getFragmentManager().beginTransaction().remove(tabsFragment).commit();
                getFragmentManager().executePendingTransactions();
            } catch (Exception e) {
            }
            tabsFragment = null;
        }
        super.onDestroy();
    }
}
