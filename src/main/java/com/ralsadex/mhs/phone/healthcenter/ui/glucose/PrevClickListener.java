/*
 * Handles taps on nextButton and mirrors NextClickListener. Each tap steps pageIndex one entry
 * back toward 0, shows that Glucose entry's time and value, and updates the arrows and the seek
 * bar through the shared fragment fields.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.glucose;

import android.view.View;
import android.view.View.OnClickListener;

import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.bean.Glucose;

class PrevClickListener implements OnClickListener
{
	final GlucoseTestFragment	fragment;

	PrevClickListener(GlucoseTestFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.pageIndex--;
		if (fragment.pageIndex >= 0)
		{
			Glucose temp = (Glucose) fragment.dataList.get(fragment.pageIndex);

			if (fragment.dataType == 1)
			{
				fragment.timeView.setText(temp.createTime.subSequence(0, 7));
			}
			else
			{
				fragment.timeView.setText(temp.createTime.subSequence(0, 10));
			}
			fragment.valueView.setText("" + temp.glucose);

			// After stepping back, the entry just left is still ahead, so beforeButton is
			// re-enabled unconditionally.
			fragment.beforeButton.setEnabled(true);
			fragment.beforeButton.setImageResource(R.drawable.ic_arrow_yellow_l);
			// Unlike NextClickListener, this path also stores the chart index in seekProgress
			// before moving the seek bar.
			fragment.seekProgress = fragment.positionToChartIndex.get(fragment.pageIndex);
			fragment.seekBar.setProgress(fragment.positionToChartIndex
					.get(fragment.pageIndex));

			if (fragment.pageIndex == 0)
			{
				fragment.nextButton.setEnabled(false);
				fragment.nextButton.setImageResource(R.drawable.ic_arrow_right_gray);
			}
		}
		else
		{
			// A tap at index 0 would reach -1, so the decrement is undone and pageIndex stays at
			// 0.
			fragment.pageIndex = 0;
		}
	}
}
