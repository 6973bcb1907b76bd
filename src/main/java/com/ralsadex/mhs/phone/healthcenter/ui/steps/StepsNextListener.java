/*
 * Handles clicks on the fragment's before arrow: it advances pageIndex one entry through dataList,
 * shows that StepCount's date text and step total, and moves the seek bar to its chart position.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.steps;

import android.view.View;

import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.bean.StepCount;

class StepsNextListener implements View.OnClickListener {

	final StepsFragment fragment;
	
	StepsNextListener(final StepsFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		fragment.pageIndex++;
		if (fragment.pageIndex < fragment.pageCount) {
			StepCount stepCount = (StepCount) (fragment.dataList.get(fragment.pageIndex));
			// With dataType 1 the first 7 characters of createTime are shown, otherwise the first
			// 10; a shorter string makes subSequence throw.
			if (fragment.dataType == 1) {
				fragment.timeView.setText(stepCount.createTime.subSequence(0, 7));
			} else {
				fragment.timeView.setText(stepCount.createTime.subSequence(0, 10));
			}
			fragment.valueView.setText(stepCount.steps + "");
			if (fragment.pageIndex != 0) {
				fragment.nextButton.setEnabled(true);
				fragment.nextButton.setImageResource(R.drawable.ic_arrow_blue_r);
			}
			// Landing on the last entry disables this arrow; a click past it clamps the index back
			// to pageCount - 1.
			if (fragment.pageIndex == fragment.pageCount - 1) {
				fragment.beforeButton.setEnabled(false);
				fragment.beforeButton.setImageResource(R.drawable.ic_arrow_left_gray);
			}
			fragment.seekBar.setProgress(fragment.positionToChartIndex.get(fragment.pageIndex));
		} else {
			fragment.pageIndex = fragment.pageCount - 1;
		}
	}
	
}
