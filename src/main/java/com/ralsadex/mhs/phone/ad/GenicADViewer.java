package com.ralsadex.mhs.phone.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ralsadex.mhs.phone.messaging.ConfigLoader;

/**
 * Base of a banner view that turns its ads itself: a subclass shows the next ad on each tick of
 * switchHandler, every switchInterval milliseconds.
 */
public abstract class GenicADViewer extends FrameLayout {
    protected ConfigLoader switchHandler;
    protected int switchInterval = 3 * 1000;

    public GenicADViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract void showNextAd();
}
