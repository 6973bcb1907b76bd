package com.ralsadex.mhs.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * A RadioGroup drawn as one segmented control: the first, middle and last buttons get the
 * left, middle and right segment backgrounds.
 */
public class SegmentedRadioGroup extends RadioGroup {

	public SegmentedRadioGroup(Context context) {
		super(context);
	}

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		changeButtonsImages();
	}

	public void changeButtonsImages() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			int res = count == 1 ? com.ralsadex.mhs.phone.R.drawable.segment_radio_middle
					: i == 0 ? com.ralsadex.mhs.phone.R.drawable.segment_radio_left
					: i == count - 1 ? com.ralsadex.mhs.phone.R.drawable.segment_radio_right
					: com.ralsadex.mhs.phone.R.drawable.segment_radio_middle;
			getChildAt(i).setBackgroundResource(res);
		}
	}
}
