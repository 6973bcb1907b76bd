/*
 * Assembles the health-center main screen. setupViews, run from onCreateView, fills the title bar
 * and creates the tab controller with its TabPagerAdapter; onActivityCreated later places that
 * controller into llContentLayout through the child fragment manager. The title bar depends on
 * HealthCtrUiSwitch: when enabled it shows a fixed title with a back button, otherwise the title
 * resource plus a settings button.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.ui.fragment.OrderListFragment;
import com.ralsadex.mhs.phone.ui.tab.adapter.FragmentTabAdapter;

/**
 * 健康项目主界面，各子界面的集合
 */
public class HealthCenterMainFragment extends FragmentHelper implements View.OnClickListener {


    private OrderListFragment tabController=null;
    FragmentTabAdapter tabAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        tag = HealthCenterMainFragment.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_hlth_ctr_main, container, false);
        Log.d("debug", "HlthCtrMainFragment");
        setupViews(rootView);
        return rootView;
    }

    /**
     * @description 接收另一界面，返回时的回调函数
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView runs before onActivityCreated, so setupViews has normally set tabController
        // by now; replace swaps out any controller already in the container.
        if(tabController!=null)
        {
            getChildFragmentManager().beginTransaction().replace(R.id.llContentLayout, tabController).commit();
            Log.d("debug","mGenicTabViewPagerFrg != null");
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("debug","main");
    }

    /**
     * 初始化各Widget控件
     *
     * @param rootView  根结点View
     */
    private void setupViews(View rootView) {
        // Both back handlers, FinishClickListener and CloseClickListener2, finish the hosting
        // activity; only the non-switch mode adds the settings action.
        if (HealthCtrUiSwitch.isEnabled()) {
            TitleBarHelper.setTitleText(rootView, "体重趋势");
            TitleBarHelper.setBackListener(rootView, new FinishClickListener(HealthCenterMainFragment.this));
        } else {
            TitleBarHelper.setTitleRes(rootView, R.string.title_health_center);
            TitleBarHelper.setActionButton(rootView, R.drawable.slc_main_button_settings, new SettingsClickListener(HealthCenterMainFragment.this));
            TitleBarHelper.setBackListener(rootView, new CloseClickListener2(HealthCenterMainFragment.this));
        }
        // A new controller and adapter are made on each view creation.
        tabController=new OrderListFragment();
        tabAdapter= new TabPagerAdapter(HealthCenterMainFragment.this);
        tabController.setAdapter(tabAdapter);

    }

    @Override
    public void onClick(View v) {

    }
}
