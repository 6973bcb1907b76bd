/*
 * Relays each repeat of the scan-line animator to the owning frame's repeat listener; start, end
 * and cancel events do nothing.
 */
package com.ralsadex.mhs.phone.ui.qrscaner.view;

import android.animation.Animator;

class LineAnimatorListener implements Animator.AnimatorListener {
	final ScanningLineFrame owner;

	LineAnimatorListener(ScanningLineFrame owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animator animation) {

	}

	@Override
	public void onAnimationRepeat(Animator animation) {
		// The field is read on every repeat, so a listener set after the animation starts still
		// gets later repeats.
		if (owner.lineRepeatListener != null) {
			owner.lineRepeatListener.onLineRepeated();
		}
	}

	@Override
	public void onAnimationEnd(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}

}
