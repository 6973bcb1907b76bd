package com.ralsadex.mhs.phone.view.pressedzoom;

import android.view.View;

/**
 * A click on a tile: the image imageId (in root) is shown at full size again and the tile's own
 * action runs.
 */
public class PressedZoomClickListener implements View.OnClickListener {

	private final View image;
	private final View.OnClickListener action;

	public PressedZoomClickListener(View root, int imageId, View.OnClickListener action) {
		this.image = root.findViewById(imageId);
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		if (image != null) {
			image.setScaleX(1f);
			image.setScaleY(1f);
		}
		if (action != null) {
			action.onClick(v);
		}
	}
}
