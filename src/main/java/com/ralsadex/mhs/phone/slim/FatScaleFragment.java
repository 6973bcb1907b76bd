/*
 * Hosts the fat-scale screen: a three-page swipeable pager with a circle indicator, a button that
 * starts a device search and a button that opens a purchase page in the in-app web viewer.
 * onCreateView fills the shared fragments list, then builds the views and the pager adapter, then
 * wires up the title bar and the buttons. The adapter and click listeners are separate package
 * classes that keep a reference to this fragment. They read its fields (fragments, buyUrl,
 * context) or call openWebPage.
 */
package com.ralsadex.mhs.phone.slim;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.OnlineWebViewer;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 脂肪秤
 */
public class FatScaleFragment extends PhoneFragment {
    private static final String TAG = "FatScaleFragment";

    private View rootView;
    private View startButton;
    private View calculateButton;
    ViewPager viewPager;

    /**
     * ScalePagerAdapter serves pages from this list by position and takes its count from the
     * list's size, so the list must be filled before the adapter is attached.
     */
    List<Fragment> fragments = new ArrayList<Fragment>();
    boolean initialized = false;
    /**
     * Address that BuyClickListener passes to openWebPage.
     */
    String buyUrl = "http://api.service.example:80/1/promotion/buy?type=1";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageName = AppConfig.PageIds.FAT_SCALE;

        rootView = inflater.inflate(R.layout.frg_slim_fat_scale, container, false);
        // addFragments runs before initViews because setAdapter asks the adapter for its count,
        // which reads the list. setupListeners runs last because it uses the buttons that
        // initViews looks up.
        addFragments();
        initViews(rootView);
        setupListeners();

        return rootView;
    }

    private void initViews(View rootView) {
        startButton = rootView.findViewById(R.id.sBtn);
        calculateButton = rootView.findViewById(R.id.getsBtn);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // Uses the activity's fragment manager, through which FragmentPagerAdapter adds and
        // reattaches the page fragments.
        ScalePagerAdapter adapter = new ScalePagerAdapter(this, getFragmentManager());
        viewPager.setAdapter(adapter);

        CirclePageIndicator pageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
        pageIndicator.setViewPager(viewPager);

        // Of all the views here, only the purchase button's background depends on the user's male
        // flag.
        if (UserMgr.getCurrentUser(context).male) {
            calculateButton.setBackgroundResource(R.drawable.slc_first_gree_btn_bg);
        }
        else {
            calculateButton.setBackgroundResource(R.drawable.slc_first_red_btn_bg);
        }
    }

    private void addFragments() {
        // Clearing first keeps the list at exactly three pages when the view is created again.
        fragments.clear();
        fragments.add(new FatScaleFirstFragment());
        fragments.add(new FatSecondFragment());
        fragments.add(new FatThirdFragment());
    }

    private void setupListeners() {
        TitleBarHelper.setTitle(rootView, R.string.slim_scale);
        TitleBarHelper.setBackListener(rootView, new FinishClickListener(this));

        startButton.setOnClickListener(new HealthCenterClickListener(this));
        calculateButton.setOnClickListener(new BuyClickListener(this));

    }

    /**
     * 打开网页
     */
    void openWebPage(String url, String title) {
        Intent intent = new Intent(context, OnlineWebViewer.class);
        intent.putExtra(OnlineWebViewer.EXTRA_TITLE, title);
        intent.putExtra(OnlineWebViewer.EXTRA_URL, url);
        // NEW_TASK lets startActivity work from a context that is not an activity. CLEAR_TOP
        // closes any activities above an existing viewer in the task and delivers the intent to
        // that viewer.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
