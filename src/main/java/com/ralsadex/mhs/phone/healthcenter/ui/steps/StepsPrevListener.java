/*
 * Handles clicks on the fragment's next arrow: it steps pageIndex back toward 0, shows that
 * StepCount and re-enables the before arrow.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.steps;

import android.view.View;

import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.bean.StepCount;

class StepsPrevListener implements View.OnClickListener {
	
	final StepsFragment fragment;
	
	StepsPrevListener(final StepsFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.pageIndex--;
		if (fragment.pageIndex >= 0) {
			StepCount stepCount = (StepCount) (fragment.dataList.get(fragment.pageIndex));					
			if (fragment.dataType == 1) {
				fragment.timeView.setText(stepCount.createTime.subSequence(0, 7));
			} else {
				fragment.timeView.setText(stepCount.createTime.subSequence(0, 10));
			}
			fragment.valueView.setText(stepCount.steps + "");
			fragment.beforeButton.setEnabled(true);
			fragment.beforeButton.setImageResource(R.drawable.ic_arrow_blue_l);
			// Unlike the forward handler, this one also records the chart index in seekProgress
			// before moving the seek bar.
			fragment.seekProgress = fragment.positionToChartIndex.get(fragment.pageIndex);
			fragment.seekBar.setProgress(fragment.positionToChartIndex.get(fragment.pageIndex));
			// At index 0 this arrow is disabled; a click that would go below 0 just resets the
			// index to 0.
			if (fragment.pageIndex == 0) {
				fragment.nextButton.setEnabled(false);
				fragment.nextButton.setImageResource(R.drawable.ic_arrow_right_gray);
			}
		} else {
			fragment.pageIndex = 0;
		}
	}
}
