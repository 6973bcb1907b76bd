/*
 * Shows a fixed prompt layout with two buttons that open the login and registration screens
 * through implicit intent actions; nothing is loaded or requested, and bindView2 themes both
 * buttons.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;

/**
 * 健康建议展示界面
 */
public class SuggestionLoginFragment extends FragmentHelper implements View.OnClickListener {
    private View rootView;
    private TextView contentView;
    private Button queryButton;
    private Button findDoctorButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        tag = SuggestionLoginFragment.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_hlth_ctr_sugget_login, container, false);
        setupViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化各Widget控件
     *
     * @param rootView  根结点View
     */
    private void setupViews(View rootView) {
        // contentView is only looked up here; its text comes from the layout.
        contentView = (TextView)rootView.findViewById(R.id.tvSuggestContent);
        queryButton = (Button)rootView.findViewById(R.id.btnQuery);
        findDoctorButton = (Button)rootView.findViewById(R.id.btnFindDoctor);

        queryButton.setOnClickListener(this);
        findDoctorButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The button ids and field names match SuggestionFragment's layout, but here btnQuery
        // starts the login action and btnFindDoctor the registration action.
        if(v.getId() == R.id.btnQuery){
            // These are plain action-string intents; startActivity throws
            // ActivityNotFoundException if no activity handles the action.
            Intent navTo = new Intent("com.ralsadex.mhs.phone.action.user.LOGIN");
            getActivity().startActivity(navTo);
        }
        if(v.getId() == R.id.btnFindDoctor){
            Intent navTo = new Intent("com.ralsadex.mhs.phone.action.user.REGISTER");
            getActivity().startActivity(navTo);
        }
    }

    /**
     * @description 接收另一界面，返回时的回调函数
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 重写皮肤绑定
     */
    @Override
    public void bindView2() {
        // The theme is applied to both buttons before the superclass binding.
        ThemeManager.applyButtonTheme(activity,queryButton);
        ThemeManager.applyButtonTheme(activity,findDoctorButton);
        super.bindView2();
    }
}
