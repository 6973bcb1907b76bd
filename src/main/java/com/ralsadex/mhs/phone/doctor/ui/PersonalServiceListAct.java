/*
 * Lists personal services in an OrderListFragment backed by PersonalServicePagerAdapter, and opens
 * it on the tab from the index extra, which is 0 when absent. initViews creates and commits the
 * fragment before selectIndex uses it. onDestroy removes the fragment at once before the base
 * teardown.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.content.Intent;
import android.os.Bundle;

import com.ralsadex.mhs.phone.BaseModulesActivity;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.ui.fragment.OrderListFragment;

public class PersonalServiceListAct extends BaseModulesActivity {
    public static final String EXTRA_INDEX = "index";

    private OrderListFragment fragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = AppConfig.PageIds.PERSONAL_SERVICE_LIST;

        setContentView(R.layout.act_personal_service_list);

        initViews();
        // Must follow initViews, which assigns fragment; if called first, fragment.setCurrentIndex
        // would throw a NullPointerException.
        selectIndex();
    }

    private void selectIndex() {
        Intent intent = getIntent();
        int index = intent.getIntExtra(EXTRA_INDEX, 0);
        fragment.setCurrentIndex(index);
    }

    private void initViews() {
        TitleBarHelper.setTitle(this, R.string.doctor_personal_service_list);

        // CloseActivityClickListener is given this activity and handles the title bar's back
        // action.
        TitleBarHelper.setBackListener(this, new CloseActivityClickListener(this));

        fragment = new OrderListFragment();
        fragment.setAdapter(new PersonalServicePagerAdapter(this));
        getFragmentManager().beginTransaction().replace(R.id.vContentLayout, fragment).commit();
    }

    @Override
    public void onDestroy() {
        if (fragment != null) {
            try {
                // The removal is executed at once. Failures are ignored, and the reference is
                // dropped either way so the fragment is not kept past destruction.
                getFragmentManager().beginTransaction().remove(fragment).commit();
                getFragmentManager().executePendingTransactions();
            } catch (Exception e) {
            }
            fragment = null;
        }
        super.onDestroy();
    }
}
