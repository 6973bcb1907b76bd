/*
 * Builds the home screen from two child fragments, a HomeHeadFragment and an UnsupportFragment,
 * each placed into its own container when the view is created. On every resume it asks
 * CommonUtils.isSensorSupported and shows exactly one of the two containers, so the choice follows
 * the current answer rather than the one at creation.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.R;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.dailyhealth.common.CommonUtils;
import com.ralsadex.mhs.phone.dailyhealth.home.HomeHeadFragment;
import com.ralsadex.mhs.phone.dailyhealth.home.UnsupportFragment;

/**
 * 首页 Fragment
 * 
 */
public class IndexFragment extends PhoneFragment
{
    public static final int REQUEST_CODE = 100;

    private UserInfo currentUser = null;
    private View indexView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // pageName is an inherited field, set here to the index page id from AppConfig.
        pageName = AppConfig.PageIds.INDEX;

        indexView = inflater.inflate(R.layout.frg_main_index, container, false);

        setupChildFragments(indexView, savedInstanceState);

        return indexView;
    }

    /**
     * 更新页面
     */
    @Override
    public void onResume()
    {
        super.onResume();

        currentUser = UserMgr.getCurrentUser(context);

        View headView = indexView.findViewById(R.id.home_head_layout);
        View unsupportView = indexView.findViewById(R.id.unsporrted_layout);

        // Both containers are hidden first, so after the branch exactly one is visible even if an
        // earlier resume showed the other.
        headView.setVisibility(View.GONE);
        unsupportView.setVisibility(View.GONE);

        int supportCode = CommonUtils.isSensorSupported(getActivity());
        // A code of -1 or 1 shows the head layout; any other value, for example 0, shows the
        // unsupported layout.
        if ( supportCode == -1
                || supportCode == 1 )
        {
            // 支持
            headView.setVisibility(View.VISIBLE);
        }
        else
        {
            unsupportView.setVisibility(View.VISIBLE);
        }
    }

    private void setupChildFragments(View parent, Bundle savedInstanceState)
    {
        // Uses the manager this fragment belongs to, not a child manager, and puts both
        // replacements into one transaction so they are committed together.
        FragmentManager mgr = getFragmentManager();
        FragmentTransaction trans;

        trans = mgr.beginTransaction();

        Fragment fg = new HomeHeadFragment();
        // replace removes whatever fragment the container already holds, so recreating the view
        // swaps in fresh instances instead of stacking them.
        trans.replace(R.id.home_head_layout, fg);

        fg = new UnsupportFragment();
        trans.replace(R.id.unsporrted_layout, fg);

        trans.commit();
    }
}
