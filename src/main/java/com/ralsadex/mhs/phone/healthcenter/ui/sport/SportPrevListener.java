/*
 * Handles clicks on the fragment's next arrow: it moves pageIndex one step back toward index 0 and
 * shows that Exercise's date and calories.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.sport;

import android.view.View;

import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.bean.Exercise;

class SportPrevListener implements View.OnClickListener {
	
	final SportFragment fragment;
	
	SportPrevListener(final SportFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.pageIndex--;
		// Any valid step back leaves a later entry to return to, so the before arrow is
		// re-enabled; reaching index 0 disables this arrow, and going below 0 resets the index to
		// 0.
		if (fragment.pageIndex >= 0) {
			Exercise exercise = (Exercise) (fragment.dataList.get(fragment.pageIndex));					
			if (fragment.dataType == 1) {
				fragment.timeView.setText(exercise.createTime.subSequence(0, 7));
			} else {
				fragment.timeView.setText(exercise.createTime.subSequence(0, 10));
			}
			fragment.valueView.setText(exercise.calories + "");
			fragment.beforeButton.setEnabled(true);
			fragment.beforeButton.setImageResource(R.drawable.ic_arrow_blue_l);
			// The chart index is kept in seekProgress as well as applied to the seek bar.
			fragment.seekProgress = fragment.positionToChartIndex.get(fragment.pageIndex);
			fragment.seekBar.setProgress(fragment.positionToChartIndex.get(fragment.pageIndex));
			if (fragment.pageIndex == 0) {
				fragment.nextButton.setEnabled(false);
				fragment.nextButton.setImageResource(R.drawable.ic_arrow_right_gray);
			}
		} else {
			fragment.pageIndex = 0;
		}
	}
}
