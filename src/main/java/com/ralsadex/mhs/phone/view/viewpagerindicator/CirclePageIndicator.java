/*
 * Follows the pager's selected page through a page-change listener and draws one dot per adapter
 * item, centred along the view's width.
 */
package com.ralsadex.mhs.phone.view.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager, the current page's dot filled.
 */
public class CirclePageIndicator extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	private int current;

	public CirclePageIndicator(Context context) {
		super(context);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		// Seeded from the pager, because the listener only reports selections made later.
		current = viewPager.getCurrentItem();
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				current = position;
				invalidate();
			}
		});
		invalidate();
	}

	public void setCurrentItem(int item) {
		if (pager != null) {
			pager.setCurrentItem(item);
		}
		// current is set here as well, so the dot moves even when no pager is attached.
		current = item;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height defaults to 16 dp unless the parent's spec fixes it; the width takes what the
		// parent offers.
		int h = (int) (16 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draws nothing without a pager, without an adapter or with no pages.
		int count = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		// The radius is a quarter of the height and centres are 3 radii apart. At 16 px high, r =
		// 4 and gap = 12, so 3 dots span 24 px between the outer centres and the first centre sits
		// at (width - 24) / 2.
		float r = getHeight() / 4f;
		float gap = r * 3;
		float x = (getWidth() - gap * (count - 1)) / 2f;
		for (int i = 0; i < count; i++) {
			paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setColor(i == current ? 0xFF1E88E5 : 0xFF9E9E9E);
			canvas.drawCircle(x + i * gap, getHeight() / 2f, r, paint);
		}
	}
}
