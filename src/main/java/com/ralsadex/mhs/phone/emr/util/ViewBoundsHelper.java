package com.ralsadex.mhs.phone.emr.util;

import android.view.View;

public class ViewBoundsHelper
{
	/**
	 * Returns {screenX, screenY, width, height}.
	 */
	public static int[] getBounds(View view)
	{
		int[] bounds = new int[4];
		int []location = new int[2];
		view.getLocationOnScreen(location);
		bounds[0]  =location[0];
		bounds[1] = location[1];
		if (view.getWidth() > 0 || view.getHeight() > 0)
		{
			bounds[2] = view.getWidth();
			bounds[3] = view.getHeight();
		}
		else
		{
			// Not laid out yet: UNSPECIFIED specs measure the size the view wants, and this
			// re-measures the view.
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			bounds[2] = view.getMeasuredWidth();
			bounds[3] = view.getMeasuredHeight();
		}
		return bounds;
	}
}
