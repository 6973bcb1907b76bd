/*
 * Keeps the seek bar in step with the fragment's paging. A move onto a chart index that has an
 * entry in chartIndexToPosition pages the fragment there through its buttons and records the new
 * seekProgress. Any other move snaps the bar back to the last accepted progress.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.util.Log;
import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	final DeviceTestFragment fragment;

	ProgressSeekListener(DeviceTestFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onStopTrackingTouch(SeekBar bar) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		Log.d("debug",progress+"progress"+fragment.seekProgress);
		if (fragment.chartIndexToPosition.containsKey(progress)) {
			int pos = fragment.chartIndexToPosition.get(progress);
			// set the index next to the target; the button click steps onto it
			if( (progress - fragment.seekProgress) < 0){
				// In BpResultFragment, the before button runs NextClickListener, which increments
				// pageIndex. Moving left onto a progress that maps to position 3 therefore sets
				// pageIndex to 2, and the click lands on 3.
				fragment.pageIndex = pos - 1;
				fragment.beforeButton.performClick();
				fragment.seekProgress = progress;
			}
			
			if( (progress - fragment.seekProgress) > 0){
				fragment.pageIndex = pos +1;
				fragment.nextButton.performClick();
				fragment.seekProgress = progress;
			}
		}else{
			bar.setProgress(fragment.seekProgress);
		}
	}
}
