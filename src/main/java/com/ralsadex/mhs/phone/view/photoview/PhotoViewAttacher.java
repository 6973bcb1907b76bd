/*
 * Drives an ImageView's image matrix from touch. base fits the drawable into the view, supp holds
 * the user's zoom and pan, and apply() sets base followed by supp. Scale and scroll gestures post
 * onto supp, a double tap clears it, and update() rebuilds base for the current drawable and view
 * size.
 */
package com.ralsadex.mhs.phone.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: pinch to zoom (1x to 4x), drag to pan, double tap to reset.
 * update() fits a newly set image again.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	private final ImageView imageView;
	private final Matrix base = new Matrix();
	private final Matrix supp = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public PhotoViewAttacher(ImageView view) {
		imageView = view;
		// The view uses its image matrix only in ScaleType.MATRIX.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = currentScale();
				float factor = detector.getScaleFactor();
				// Clamps each step so the total zoom stays between 1x and 4x. At 3.5x a factor of
				// 1.2 would reach 4.2x, so the factor becomes 4 / 3.5 ≈ 1.143.
				if (scale * factor < 1f) factor = 1f / scale;
				if (scale * factor > 4f) factor = 4f / scale;
				supp.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				apply();
				return true;
			}
		});
		gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				supp.postTranslate(-dx, -dy);
				apply();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				supp.reset();
				apply();
				return true;
			}
		});
		// Posted so the first fit runs after layout. Before layout getWidth is 0, and update then
		// skips the fit.
		view.post(new Runnable() {
			@Override
			public void run() {
				update();
			}
		});
	}

	private float currentScale() {
		float[] v = new float[9];
		supp.getValues(v);
		// supp only ever receives uniform scales and translations, so MSCALE_X is the whole zoom
		// factor.
		return v[Matrix.MSCALE_X];
	}

	/** Fits the current image into the view again, unzoomed. */
	public void update() {
		Drawable d = imageView.getDrawable();
		base.reset();
		supp.reset();
		// With no drawable, a zero intrinsic width or a view not yet laid out, base stays the
		// identity and the image is drawn unscaled from the top-left corner.
		if (d != null && d.getIntrinsicWidth() > 0 && imageView.getWidth() > 0) {
			base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, imageView.getWidth(), imageView.getHeight()), Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	private void apply() {
		Matrix m = new Matrix(base);
		m.postConcat(supp);
		imageView.setImageMatrix(m);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Always consumes the event, so the detectors see every event of a gesture. Because of
		// this the view's own touch handling, including clicks, doesn't run.
		return true;
	}
}
