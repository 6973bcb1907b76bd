/*
 * Wraps a ViewPager whose adapter reads the pages list, plus a main-thread Runnable that advances
 * it. setDefaultFrgs fills the list, setup attaches the adapter, and resume and pause start and
 * stop the turning. canSwitch gates both the turning and the pager's touch handling.
 */
package com.ralsadex.mhs.phone.ad;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner that pages through fragments: the default pages given by setDefaultFrgs, under the
 * banner tag the ad server knows. When switching is allowed it turns a page every 4 s while
 * resumed and follows swipes; otherwise it stays on its first page.
 */
public class ADViewPagerExViewer extends FrameLayout {
    private static final long TURN_MILLIS = 4000;

    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Fragment> pages = new ArrayList<Fragment>();
    private String bannerTag;
    private boolean canSwitch = true;
    private boolean resumed;

    /**
     * The Runnable reposts itself only while every check holds, so a single failed check ends the
     * loop until resume posts it again. For example, resume before setup finds no adapter and
     * never turns a page.
     */
    private final Runnable turner = new Runnable() {
        @Override
        public void run() {
            if (resumed && canSwitch && pager.getAdapter() != null && pager.getAdapter().getCount() > 1) {
                // The modulo wraps from the last page to the first, so three pages run 0, 1, 2, 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pager.getAdapter().getCount(), true);
                handler.postDelayed(this, TURN_MILLIS);
            }
        }
    };

    public ADViewPagerExViewer(Context context) {
        this(context, null);
    }

    public ADViewPagerExViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // Returning false without calling super means the pager neither takes touches from
                // its children nor drags while switching is off.
                return canSwitch && super.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return canSwitch && super.onTouchEvent(ev);
            }
        };
        // FragmentPagerAdapter attaches and names its fragments by the container's id, so the
        // pager needs a real id.
        pager.setId(generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerTag(String tag) {
        bannerTag = tag;
    }

    public String getBannerTag() {
        return bannerTag;
    }

    public void setDefaultFrgs(List<Fragment> frgs) {
        // Copies the caller's fragments into the list the adapter reads. A null list throws at
        // addAll.
        pages.clear();
        pages.addAll(frgs);
    }

    public void setBackgroundResource(Drawable drawable) {
        setBackgroundDrawable(drawable);
    }

    public void setCanSwitch(boolean canSwitch) {
        this.canSwitch = canSwitch;
    }

    public ViewPager getPager() {
        return pager;
    }

    /** Shows the pages, whose fragments the given manager holds. */
    public void setup(FragmentManager fm) {
        pager.setAdapter(new FragmentPagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
    }

    public void resume() {
        resumed = true;
        // Removing the pending turn first keeps repeated resume calls from stacking loops that
        // would turn pages faster than every 4 s.
        handler.removeCallbacks(turner);
        handler.postDelayed(turner, TURN_MILLIS);
    }

    public void pause() {
        resumed = false;
        // Drops the pending turn, so no page changes after pause.
        handler.removeCallbacks(turner);
    }
}
