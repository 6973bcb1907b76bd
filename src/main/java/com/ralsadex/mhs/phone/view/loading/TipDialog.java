/*
 * Same overlay scheme as the loading overlay, but using overlay_tip_core and a fixed message.
 * TipDialogFactory.show adds the view over the container, filling it, and the returned handle
 * removes it again.
 */
package com.ralsadex.mhs.phone.view.loading;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.mhs.phone.R;

/**
 * A message laid over one container of an activity until dismissed (e.g. "nothing found").
 */
public class TipDialog {

	private final ViewGroup container;
	private final View view;

	TipDialog(ViewGroup container, View view) {
		this.container = container;
		this.view = view;
	}

	public void dismiss() {
		container.removeView(view);
	}

	public void hide(boolean quick) {
		// quick is ignored; the tip is always removed at once.
		dismiss();
	}

	public boolean isVisible() {
		// Reports only whether the tip is attached; the view's own visibility isn't checked.
		return view.getParent() != null;
	}

	public static class TipDialogFactory {
		private CharSequence message;

		public TipDialogFactory setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public TipDialog show(Activity activity, int containerId) {
			View c = activity.findViewById(containerId);
			// There is no fallback container here. An id that doesn't name a ViewGroup gives null,
			// so callers must check the result.
			if (!(c instanceof ViewGroup)) {
				return null;
			}
			ViewGroup container = (ViewGroup) c;
			View view = LayoutInflater.from(activity).inflate(R.layout.overlay_tip_core, container, false);
			((TextView) view.findViewById(R.id.tip_message)).setText(message);
			container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			view.bringToFront();
			return new TipDialog(container, view);
		}
	}
}
