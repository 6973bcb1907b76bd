/*
 * Handles clicks on the fragment's next arrow: it moves pageIndex back toward 0 and shows that
 * BodyTemp's date and value.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.temp;

import android.view.View;

import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.bean.BodyTemp;

class TempPrevListener implements View.OnClickListener {
	
	final TempFragment fragment;
	
	TempPrevListener(final TempFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.pageIndex--;
		if (fragment.pageIndex >= 0) {
			BodyTemp bodyTemp = (BodyTemp) (fragment.dataList.get(fragment.pageIndex));					
			if (fragment.dataType == 1) {
				fragment.timeView.setText(bodyTemp.createTime.subSequence(0, 7));
			} else {
				fragment.timeView.setText(bodyTemp.createTime.subSequence(0, 10));
			}
			fragment.valueView.setText(bodyTemp.tempValue + "");
			// After any valid step back a later reading exists, so the before arrow is enabled
			// again with its red icon.
			fragment.beforeButton.setEnabled(true);
			fragment.beforeButton.setImageResource(R.drawable.ic_arrow_red_l);
			fragment.seekProgress = fragment.positionToChartIndex.get(fragment.pageIndex);
			fragment.seekBar.setProgress(fragment.positionToChartIndex.get(fragment.pageIndex));
			// Reaching index 0 disables this arrow; if the index drops below 0, it is reset to 0
			// and nothing is redrawn.
			if (fragment.pageIndex == 0) {
				fragment.nextButton.setEnabled(false);
				fragment.nextButton.setImageResource(R.drawable.ic_arrow_right_gray);
			}
		} else {
			fragment.pageIndex = 0;
		}
	}
}
