/*
 * Puts an overlay view straight into a ViewGroup of an activity's layout instead of a window.
 * Builder.show inflates overlay_loading_core, adds it over the whole container and returns a
 * handle that removes it again. A tap on a cancelable overlay removes it and then calls the cancel
 * listener. dismissWithAnimation can fade the overlay out before it is removed.
 */
package com.ralsadex.mhs.phone.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.ralsadex.mhs.phone.R;

/**
 * A loading overlay laid over one container of an activity (not a window): a spinner with an
 * optional message on a transparent or tinted background. Made by a Builder.
 */
public class LoadingDialog2 {

	private final ViewGroup container;
	private final View view;
	private final boolean cancelable;
	private final DialogInterface.OnCancelListener cancelListener;

	LoadingDialog2(ViewGroup container, View view, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		this.container = container;
		this.view = view;
		this.cancelable = cancelable;
		this.cancelListener = cancelListener;
		// Setting a click listener makes the overlay clickable, so it takes taps on its area even
		// when it isn't cancelable, and the views beneath don't get them.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LoadingDialog2.this.cancelable) {
					dismiss();
					if (LoadingDialog2.this.cancelListener != null) {
						// There is no DialogInterface here, so the listener receives null.
						LoadingDialog2.this.cancelListener.onCancel(null);
					}
				}
			}
		});
	}

	public boolean isVisible() {
		// True only while the overlay is still attached and set VISIBLE; after dismiss its parent
		// is null.
		return view.getParent() != null && view.getVisibility() == View.VISIBLE;
	}

	public boolean isShowing() {
		return isVisible();
	}

	public void dismiss() {
		container.removeView(view);
	}

	/** Removes the overlay, fading it out unless quick. */
	public void hide(boolean quick) {
		// quick true removes the overlay at once; false fades it out over 200 ms first.
		dismissWithAnimation(!quick);
	}

	public void dismissWithAnimation(boolean animation) {
		if (!animation) {
			dismiss();
			return;
		}
		Animation fade = new AlphaAnimation(1f, 0f);
		fade.setDuration(200);
		fade.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation a) {
			}

			@Override
			public void onAnimationRepeat(Animation a) {
			}

			@Override
			public void onAnimationEnd(Animation a) {
				// Removal is posted so it runs after this animation callback has returned, not
				// during it.
				view.post(new Runnable() {
					@Override
					public void run() {
						dismiss();
					}
				});
			}
		});
		view.startAnimation(fade);
	}

	public static class Builder {
		protected int backgroundRes;
		protected CharSequence message;
		protected int messageRes;
		/**
		 * Cancelable by default, so a tap removes the overlay unless setCancelable(false, ...) is
		 * called.
		 */
		protected boolean cancelable = true;
		protected DialogInterface.OnCancelListener cancelListener;

		public Builder setBackground(int colorOrDrawableRes) {
			backgroundRes = colorOrDrawableRes;
			return this;
		}

		public Builder setBackgroundColor(int colorRes) {
			return setBackground(colorRes);
		}

		public Builder setMessage(int resId) {
			messageRes = resId;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setCancelable(boolean cancelable, DialogInterface.OnCancelListener listener) {
			this.cancelable = cancelable;
			this.cancelListener = listener;
			return this;
		}

		/** Lays the overlay over the view containerId of activity; null when there is none. */
		public LoadingDialog2 show(Activity activity, int containerId) {
			// A missing id, or one that names a view that isn't a ViewGroup, falls back to the
			// activity's content view. null is returned only when that isn't a ViewGroup either.
			View c = activity.findViewById(containerId);
			if (!(c instanceof ViewGroup)) {
				c = activity.findViewById(android.R.id.content);
			}
			if (!(c instanceof ViewGroup)) {
				return null;
			}
			ViewGroup container = (ViewGroup) c;
			View view = LayoutInflater.from(activity).inflate(R.layout.overlay_loading_core, container, false);
			if (backgroundRes != 0) {
				view.setBackgroundResource(backgroundRes);
			}
			TextView text = (TextView) view.findViewById(R.id.loading_message);
			// A message resource wins over a CharSequence message when both are set. With neither,
			// the message view keeps the visibility the layout gives it.
			CharSequence msg = messageRes != 0 ? activity.getString(messageRes) : message;
			if (msg != null) {
				text.setText(msg);
				text.setVisibility(View.VISIBLE);
			}
			container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			view.bringToFront();
			return new LoadingDialog2(container, view, cancelable, cancelListener);
		}
	}

	/**
	 * build is show under another name; both add the overlay at once.
	 */
	public static class LoadingDialogBuilder extends Builder {
		public LoadingDialog2 build(Activity activity, int containerId) {
			return show(activity, containerId);
		}
	}
}
