/*
 * Scales the image looked up at construction to 0.92 on press and back to 1 on release or cancel.
 * A null image makes the listener do nothing.
 */
package com.ralsadex.mhs.phone.view.pressedzoom;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shrinks the image imageId (in root) a little while its tile is pressed.
 */
public class PressedZoomTouchListener implements View.OnTouchListener {

	private final View image;

	public PressedZoomTouchListener(View root, int imageId) {
		image = root.findViewById(imageId);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (image != null) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				image.setScaleX(0.92f);
				image.setScaleY(0.92f);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				image.setScaleX(1f);
				image.setScaleY(1f);
			}
		}
		// Returns false so the tile's own touch handling, and with it its click listener, still
		// runs.
		return false;
	}
}
