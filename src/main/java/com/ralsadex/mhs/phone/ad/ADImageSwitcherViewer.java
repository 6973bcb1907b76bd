package com.ralsadex.mhs.phone.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

/**
 * Banner strip of a page. The page names its banner by tag and gives the images shown while no
 * ad is loaded; with more than one image, auto play flips through them.
 */
public class ADImageSwitcherViewer extends ViewFlipper {

    private static final int FLIP_INTERVAL_MS = 4000;

    private String bannerTag;

    public ADImageSwitcherViewer(Context context) {
        super(context);
        setFlipInterval(FLIP_INTERVAL_MS);
    }

    public ADImageSwitcherViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL_MS);
    }

    public void setBannerTag(String tag) {
        bannerTag = tag;
    }

    public String getBannerTag() {
        return bannerTag;
    }

    /** Replaces the shown images with the given drawables. */
    public void setADDefaultRes(int[] resIds) {
        removeAllViews();
        if (resIds == null) {
            return;
        }
        for (int resId : resIds) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImageResource(resId);
            addView(image, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void startAutoPlay() {
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    public void stopAutoPlay() {
        stopFlipping();
    }
}
