/*
 * View pager whose touch interception catches the two exception types named below from the base
 * class. It logs them and returns false, so the pager does not take the gesture and the app does
 * not crash.
 */
package com.ralsadex.mhs.phone.emr.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class ImageViewPager extends ViewPager {
	private static final String TAG = ImageViewPager.class.getSimpleName();

	public ImageViewPager(Context context) {
		super(context);
	}

	public ImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		try {
			return super.onInterceptTouchEvent(event);
		} catch (IllegalArgumentException iae) {
			Log.e(TAG, "hacky viewpager error1");
			return false;
		} catch (ArrayIndexOutOfBoundsException aioobe) {
			Log.e(TAG, "hacky viewpager error2");
			return false;
		}
	}
}
