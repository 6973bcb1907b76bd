/*
 * Handles clicks on the fragment's before arrow: it moves pageIndex forward and shows that
 * BodyTemp's date text and tempValue.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.temp;

import android.view.View;

import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.bean.BodyTemp;

class TempNextListener implements View.OnClickListener {

	final TempFragment fragment;
	
	TempNextListener(final TempFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		fragment.pageIndex++;
		if (fragment.pageIndex < fragment.pageCount) {
			// Each entry must be a BodyTemp, or the cast throws ClassCastException.
			BodyTemp bodyTemp = (BodyTemp) (fragment.dataList.get(fragment.pageIndex));
			if (fragment.dataType == 1) {
				fragment.timeView.setText(bodyTemp.createTime.subSequence(0, 7));
			} else {
				fragment.timeView.setText(bodyTemp.createTime.subSequence(0, 10));
			}
			fragment.valueView.setText(bodyTemp.tempValue + "");
			if (fragment.pageIndex != 0) {
				fragment.nextButton.setEnabled(true);
				fragment.nextButton.setImageResource(R.drawable.ic_arrow_red_r);
			}
			// Landing on the last entry disables this arrow; with 4 readings, index 3 greys it
			// out, and a further click clamps the index back to 3.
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
