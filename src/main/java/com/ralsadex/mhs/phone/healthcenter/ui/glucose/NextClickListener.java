/*
 * Handles taps on the fragment's beforeButton. Each tap steps pageIndex one entry further into
 * dataList and shows that Glucose entry's time and value. It also sets the seek bar from
 * positionToChartIndex and toggles the arrows, all through the shared fragment fields.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.glucose;

import android.view.View;
import android.view.View.OnClickListener;

import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.bean.Glucose;

class NextClickListener implements OnClickListener
{
	final GlucoseTestFragment	fragment;

	NextClickListener(GlucoseTestFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.pageIndex++;
		if (fragment.pageIndex < fragment.pageCount)
		{
			Glucose temp = (Glucose) fragment.dataList.get(fragment.pageIndex);

			// createTime is cut to its first 7 characters when dataType is 1 and to 10 otherwise,
			// so it must be at least that long or subSequence throws.
			if (fragment.dataType == 1)
			{
				fragment.timeView.setText(temp.createTime.subSequence(0, 7));
			}
			else
			{
				fragment.timeView.setText(temp.createTime.subSequence(0, 10));
			}
			fragment.valueView.setText("" + temp.glucose);

			if (fragment.pageIndex != 0)
			{
				fragment.nextButton.setEnabled(true);
				fragment.nextButton.setImageResource(R.drawable.ic_arrow_yellow_r);
			}
			if (fragment.pageIndex == fragment.pageCount - 1)
			{
				fragment.beforeButton.setEnabled(false);
				fragment.beforeButton.setImageResource(R.drawable.ic_arrow_left_gray);
			}
			fragment.seekBar.setProgress(fragment.positionToChartIndex.get(fragment.pageIndex));
		}
		else
		{
			// A step past the end undoes the increment. With pageCount 3, a tap at index 2 makes
			// it 3, which fails the check and is set back to 2.
			fragment.pageIndex = fragment.pageCount - 1;
		}
	}
}
