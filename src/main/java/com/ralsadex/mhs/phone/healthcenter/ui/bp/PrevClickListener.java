/*
 * Steps the BP result fragment one entry toward index 0, shows that entry and moves the seek bar
 * to it. BpResultFragment attaches this listener to the next button.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.bp;

import android.view.View;

import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.bean.BpHeart;

class PrevClickListener implements View.OnClickListener{
	final BpResultFragment fragment;
	
	PrevClickListener(BpResultFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.pageIndex--;
		if (fragment.pageIndex >= 0) {
			BpHeart data = (BpHeart) fragment.dataList.get(fragment.pageIndex);
			if (fragment.dataType == 1) {
				fragment.timeView.setText(data.createTime.subSequence(0, 7));
			} else {
				fragment.timeView.setText(data.createTime.subSequence(0, 10));
			}
			fragment.valueView.setText(data.sbp + "/" + data.dbp);
			fragment.heartRateValueView.setText(data.heartRate + "");
			// The before button is re-enabled because the entry just left lies above the new
			// index.
			fragment.beforeButton.setEnabled(true);
			fragment.beforeButton.setImageResource(R.drawable.ic_arrow_green_l);
			
			// seekProgress is set before setProgress, so a ProgressSeekListener on the bar sees a
			// zero difference for this progress and clicks no button.
			fragment.seekProgress = fragment.positionToChartIndex.get(fragment.pageIndex);
			
			fragment.seekBar.setProgress(fragment.positionToChartIndex.get(fragment.pageIndex));
			if (fragment.pageIndex == 0) {
				fragment.nextButton.setEnabled(false);
				fragment.nextButton.setImageResource(R.drawable.ic_arrow_right_gray);
			}
		} else {
			// Below zero the index is clamped back to 0 and nothing new is shown.
			fragment.pageIndex = 0;
		}
	}
}
