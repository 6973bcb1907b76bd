/*
 * Builds the version-info screen. It sets the title, gives the back button its own listener, and
 * makes three rows clickable through one shared VersionInfoItemListener, which tells them apart by
 * view identity.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarUtils;

/**
 * 产品版本
 */
public class VersionInfoFragment extends PhoneFragment {

    /** 显示应用引导页的 Action */

    public static final String ACTION_SHOW_APP_GUIDE = "com.ralsadex.mhs.phone.action.SHOW_APP_GUIDE";

    /**
     * Holds the same string that VersionInfoItemListener writes as a literal, so the two must be
     * changed together.
     */
    private static final String KEY_SUPPORT_BACK = "support_key_back"; //是否支持返回键

    /**
     * Package-private, like the other row views, so VersionInfoItemListener can compare the
     * clicked view against it.
     */
    View whatCanDoView;

    /** 版本新闻 @id */
    View versionNewsView;

    /** 常见问题 @id */
    View questionOneView;

    View.OnClickListener clickListener = new VersionInfoItemListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frg_user_center_version_info, container, false);
        initViews(root);

        return root;
    }

    private void initViews(View view) {
        TitleBarUtils.setTitle(view, R.string.user_center_about_version_info);
        TitleBarUtils.setBackListener(view, new VersionInfoBackListener(this));

        whatCanDoView = view.findViewById(R.id.what_can_do);
        whatCanDoView.setOnClickListener(clickListener);

        versionNewsView = view.findViewById(R.id.version_news);
        versionNewsView.setOnClickListener(clickListener);

        questionOneView = view.findViewById(R.id.question_one);
        questionOneView.setOnClickListener(clickListener);
    }
    
}
