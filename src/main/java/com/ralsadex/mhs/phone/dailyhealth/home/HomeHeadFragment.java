/*
 * Builds the home header: a banner pager whose only default page is an EverydayHealthFragment,
 * with a banner tag and fallback background chosen from the host package name. onCreate starts the
 * walk service if it is enabled. onCreateView inflates the header and calls setupPager, which is
 * the only place pager is set. onResume and onPause forward to the pager, so they depend on
 * onCreateView having run. bindView2 re-themes the pager background for apps other than diabetes
 * and chronic.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.ad.ADViewPagerExViewer;
import com.ralsadex.mhs.phone.dailyhealth.R;
import com.ralsadex.mhs.phone.dailyhealth.common.WalkService;
import com.ralsadex.mhs.phone.theme.ThemeManager;

import java.util.ArrayList;

public class HomeHeadFragment extends PhoneFragment {
    private static final String TAG = "HomeHeadFragment";
	private ViewGroup headView;
    private EverydayHealthFragment fragment = null;
    private ADViewPagerExViewer pager = null;  
    

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        Logger.debug(TAG, "onAttach()");
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts WalkService only when it is enabled, before any view is created.
        WalkService.startIfEnabled(getActivity());
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	headView = (ViewGroup) inflater.inflate(R.layout.frg_apps_home_head, container, false);
    	setupPager();

        return headView;
    }

    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    
    /**
     * Creates a new EverydayHealthFragment on each call, with no position, so it shows the last
     * walk.
     */
    protected void setupPager(){    	
    	fragment = new EverydayHealthFragment();
    	ArrayList<Fragment> pages = new ArrayList<Fragment>();
    	pages.add(fragment);
    	
        Drawable defaultDrawable = ThemeManager.getDrawable(hostContext, "ic_dailyhealth_home_bg", R.drawable.home_bg);
        String banner = "health_index";
        // Two specific host packages get a fixed banner background and their own banner tag. All
        // other packages use the themed home background and the tag "health_index".
        if ("com.ralsadex.mhs.phone.diabetes.app".equalsIgnoreCase(hostContext.getPackageName())) {
            defaultDrawable = hostContext.getResources().getDrawable(R.drawable.banner_01_bg);
            banner = "db_health_index";
        }else if("com.ralsadex.mhs.phone.chronic.intl".equalsIgnoreCase(hostContext.getPackageName())){
            defaultDrawable = hostContext.getResources().getDrawable(R.drawable.banner_01_bg);
            banner = "ci_health_index";
        }
    	
        pager = (ADViewPagerExViewer) headView.findViewById(R.id.vPagerExViewer);
        // The tag, pages, background and switch option are all set before setup hands the pager
        // the fragment manager.
        pager.setBannerTag(banner);
        pager.setDefaultFrgs(pages);
        pager.setBackgroundResource(defaultDrawable);
        pager.setCanSwitch(false);
        pager.setup(getFragmentManager());
    }
    
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void bindView2() {
    	// Unlike EverydayHealthFragment, super.bindView2 runs here before the diabetes and chronic
    	// check.
    	super.bindView2();
        if (AppConfig.isDiabetesApp(hostContext) || AppConfig.isChronicApp(hostContext)) {
            return;
        }
    	pager.setBackgroundResource(ThemeManager.getDrawable(hostContext, "ic_dailyhealth_home_bg", R.drawable.home_bg));
    }
    
    
    @Override
    public void onResume() {
    	super.onResume();
    	// pager is already set here because onCreateView runs setupPager before the fragment
    	// resumes.
    	pager.resume();
    }
    
    
    @Override
    public void onPause() {
    	super.onPause();
    	pager.pause();
    }
}
