/*
 * Steps the BP result fragment one entry toward higher indexes. It shows that entry's date,
 * pressure and heart rate, then moves the seek bar to the entry's chart index. BpResultFragment
 * attaches this listener to the before button.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.bp;

import android.view.View;

import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.bean.BpHeart;

class NextClickListener implements View.OnClickListener{
	final BpResultFragment fragment;
	
	NextClickListener(BpResultFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.pageIndex++;
		if (fragment.pageIndex < fragment.pageCount) {
			BpHeart data = (BpHeart) fragment.dataList.get(fragment.pageIndex);
			if (fragment.dataType == 1) {
				// Dates are cut to the first 7 characters when dataType is 1 and to 10 otherwise.
				// Values show as sbp/dbp, so 120 and 80 give "120/80".
				fragment.timeView.setText(data.createTime.subSequence(0, 7));
			} else {
				fragment.timeView.setText(data.createTime.subSequence(0, 10));
			}
			fragment.valueView.setText(data.sbp + "/" + data.dbp);
			fragment.heartRateValueView.setText(data.heartRate + "");

			if (fragment.pageIndex != 0) {
				fragment.nextButton.setEnabled(true);
				fragment.nextButton.setImageResource(R.drawable.ic_arrow_green_r);
			}

			if (fragment.pageIndex == (fragment.pageCount - 1)) {
				fragment.beforeButton.setEnabled(false);
				fragment.beforeButton.setImageResource(R.drawable.ic_arrow_left_gray);
			}

			fragment.seekBar.setProgress(fragment.positionToChartIndex.get(fragment.pageIndex));
		} else {
			// Past the end the index is clamped back. With pageCount 5, index 4 becomes 5, is
			// reset to 4, and nothing new is shown.
			fragment.pageIndex = fragment.pageCount - 1;
		}
	}
}
