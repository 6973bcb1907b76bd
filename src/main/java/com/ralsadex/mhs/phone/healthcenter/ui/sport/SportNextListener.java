/*
 * Handles clicks on the fragment's before arrow: it advances pageIndex by one through dataList and
 * shows that Exercise's date text and calories.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.sport;

import android.view.View;

import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.bean.Exercise;

class SportNextListener implements View.OnClickListener {

	final SportFragment fragment;
	
	SportNextListener(final SportFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		fragment.pageIndex++;
		// Past the last entry the index is pulled back to pageCount - 1; with 3 entries, index 2
		// disables this arrow and a further click restores 2.
		if (fragment.pageIndex < fragment.pageCount) {
			Exercise exercise = (Exercise) (fragment.dataList.get(fragment.pageIndex));					
			// With dataType 1 the first 7 characters of createTime are shown, otherwise the first
			// 10; a shorter string makes subSequence throw.
			if (fragment.dataType == 1) {
				fragment.timeView.setText(exercise.createTime.subSequence(0, 7));
			} else {
				fragment.timeView.setText(exercise.createTime.subSequence(0, 10));
			}
			fragment.valueView.setText(exercise.calories + "");
			if (fragment.pageIndex != 0) {
				fragment.nextButton.setEnabled(true);
				fragment.nextButton.setImageResource(R.drawable.ic_arrow_blue_r);
			}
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
