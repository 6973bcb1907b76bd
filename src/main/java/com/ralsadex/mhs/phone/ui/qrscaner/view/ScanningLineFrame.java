/*
 * Layers a scan-line image over a ScanningFrame overlay inside an absolute layout and moves the
 * line down through the scanning rectangle in an endless 3-second loop. setScanningFrame passes
 * the rectangle to the overlay, stores it and restarts the animation. Attaching restarts the
 * animation if it is not running, and detaching cancels it. Each loop repeat reaches the listener
 * set through setOnScannerLineStateListener by way of LineAnimatorListener, which reads the
 * package-visible field.
 */
package com.ralsadex.mhs.phone.ui.qrscaner.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.ralsadex.mhs.phone.R;

public class ScanningLineFrame extends AbsoluteLayout {
    private static final String TAG = "ScanningLineFrame";

    /**
     * 扫描线在扫描区域内的边距
     */
    private static final int MARGIN_PX = 10;

    /**
     * 扫描线执行完一次重复后监听
     *
     */
    public static interface LineRepeatListener {

        /**
         * 扫描线执行完一次重复后回调函数
         */
        public void onLineRepeated();
    }

    /**
     * Package-private so LineAnimatorListener can read it on each repeat; while it is null,
     * repeats are ignored.
     */
    LineRepeatListener lineRepeatListener = null;

    /**
     * 扫描区域
     */
    private Rect frameRect = null;

    /**
     * 扫描框
     */
	private ScanningFrame scanningFrame = null;

	private ImageView scanLineImage = null; // 扫描线

	private ObjectAnimator lineAnimator = null;

	public ScanningLineFrame(Context context, AttributeSet attrs) {
		super(context, attrs);

		scanningFrame = new ScanningFrame(context, attrs);
		// The overlay is added first, so the scan line added next draws above it.
		addView(scanningFrame, new AbsoluteLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0));

		scanLineImage = new ImageView(context);
		scanLineImage.setImageResource(R.drawable.qrscaner_line);
		scanLineImage.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(scanLineImage, new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0));

		// Stays hidden until a rectangle is set, because its position and width come from that
		// rectangle.
		scanLineImage.setVisibility(View.GONE);
	}

	/**
	 * 设置扫描区域
	 * 
	 * @param rect
	 */
	public void setScanningFrame(Rect rect) {
		if (scanningFrame != null) {
			scanningFrame.setScanningFrame(rect);
		}

		frameRect = rect;

		// rect must not be null here, because startLineAnimation reads its bounds directly. Each
		// call replaces the running animator.
		startLineAnimation();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts only when a rectangle is known and no animator is running, for example after a
		// detach has cancelled it.
		if (frameRect != null && (lineAnimator == null || !lineAnimator.isStarted())) {
			startLineAnimation();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (lineAnimator != null) {
			lineAnimator.cancel();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * 开始扫描线动画
	 */
	private void startLineAnimation() {
		if (scanLineImage != null) {
			scanLineImage.setVisibility(View.INVISIBLE);

			ViewGroup.LayoutParams params = scanLineImage.getLayoutParams();
			// The line is inset by MARGIN_PX on the left, right and top. A frame spanning x 100 to
			// 300 puts it at x=110 with width 180.
			scanLineImage.setX(frameRect.left + MARGIN_PX);
			scanLineImage.setY(frameRect.top + MARGIN_PX);
			params.width = frameRect.width() - MARGIN_PX - MARGIN_PX;
			scanLineImage.setLayoutParams(params);

			scanLineImage.clearAnimation();
			// Cancelling first keeps two animators from driving Y at the same time.
			if (lineAnimator != null) {
				lineAnimator.cancel();
			}
			// Y runs from top+10 to bottom-20. With top 200 and bottom 400, the line moves from
			// 210 to 380 px.
			ObjectAnimator moveAnim = ObjectAnimator.ofFloat(scanLineImage,
					"Y", frameRect.top + MARGIN_PX, frameRect.bottom
							- MARGIN_PX - MARGIN_PX);
			moveAnim.setDuration(3000);
			// With infinite repeats, the repeat callback fires every 3000 ms until the animator is
			// cancelled.
			moveAnim.setRepeatCount(ObjectAnimator.INFINITE);
			moveAnim.addListener(new LineAnimatorListener(this));
			lineAnimator = moveAnim;
			moveAnim.start();

			scanLineImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置扫描线状态变化监听
	 * 
	 * @param listener
	 */
	public void setOnScannerLineStateListener(LineRepeatListener listener) {
		lineRepeatListener = listener;
	}
}
