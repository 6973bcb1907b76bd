/*
 * Shows a view over the screen in a full-size PopupWindow with a dimmed backdrop, centred on the
 * anchor's window or, with no anchor, on the Activity's decor view. contentView must be set before
 * show. The window is made on the first show and reused after that, and any close of it calls
 * onDismiss for subclasses. Builder fills a confirm layout with title, message and up to two
 * buttons and hands it to a new BaseDialog. A button without a listener closes that dialog through
 * the Builder's own Callback.
 */
package com.ralsadex.mhs.phone.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsadex.mhs.phone.R;

/**
 * A panel shown over a page (in a PopupWindow on the anchor's window) with the view a subclass
 * puts in contentView. Builder makes a confirm panel with title, message and two buttons.
 */
public class BaseDialog {

	/** An action of a panel's button (e.g. closing the panel). */
	public interface Callback {
		void onAction();
	}

	public Context context;
	protected View anchor;
	protected View contentView;
	protected PopupWindow window;

	public BaseDialog(Context context, View anchor) {
		this.context = context;
		this.anchor = anchor;
	}

	public void show() {
		// With no content view set, show does nothing; create or a subclass must set it first.
		if (contentView == null) {
			return;
		}
		if (window == null) {
			// The last argument makes the window focusable, so it takes key input such as back
			// while shown.
			window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			// 0x80000000 is black at about half opacity, dimming the page around and behind the
			// content.
			window.setBackgroundDrawable(new ColorDrawable(0x80000000));
			window.setOutsideTouchable(true);
			window.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					BaseDialog.this.onDismiss();
				}
			});
		}
		View parent = anchor;
		if (parent == null && context instanceof Activity) {
			parent = ((Activity) context).getWindow().getDecorView();
		}
		// Does not call showAtLocation again while already showing, and shows nothing when neither
		// the anchor nor an Activity context gives a parent view.
		if (parent != null && !window.isShowing()) {
			window.showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
	}

	public void dismiss() {
		// Does nothing when the panel was never shown or is already closed.
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
	}

	public boolean isShowing() {
		return window != null && window.isShowing();
	}

	/** Called when the panel closed. */
	protected void onDismiss() {
	}

	/** Makes a confirm panel; its Callback action closes the panel. */
	public static class Builder implements Callback {
		private final Context context;
		private final View anchor;
		private CharSequence title;
		private CharSequence message;
		private CharSequence positiveText;
		private CharSequence negativeText;
		private View.OnClickListener positiveListener;
		private View.OnClickListener negativeListener;
		/**
		 * The last dialog made by create; onAction closes only this one, so a Builder that creates
		 * twice closes only the newer dialog.
		 */
		private BaseDialog dialog;

		public Builder(Context context, View anchor) {
			this.context = context;
			this.anchor = anchor;
		}

		public Builder setTitle(int resId) {
			return setTitle(context.getString(resId));
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(int resId) {
			return setMessage(context.getString(resId));
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int resId, View.OnClickListener listener) {
			return setPositiveButton(context.getString(resId), listener);
		}

		public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int resId, View.OnClickListener listener) {
			return setNegativeButton(context.getString(resId), listener);
		}

		public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		/** A button without listener closes the panel; one with a listener runs it. */
		public BaseDialog create() {
			dialog = new BaseDialog(context, anchor);
			View v = View.inflate(context, R.layout.dlg_confirm_core, null);
			((TextView) v.findViewById(R.id.dlg_title)).setText(title);
			((TextView) v.findViewById(R.id.dlg_message)).setText(message);
			bind((TextView) v.findViewById(R.id.dlg_positive), positiveText, positiveListener);
			bind((TextView) v.findViewById(R.id.dlg_negative), negativeText, negativeListener);
			dialog.contentView = v;
			return dialog;
		}

		private void bind(TextView button, CharSequence text, final View.OnClickListener listener) {
			// A button with null text is hidden, so leaving a button unset gives a one-button or
			// no-button panel.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A supplied listener runs instead of closing, so the panel stays open unless
					// that listener dismisses it.
					if (listener != null) {
						listener.onClick(v);
					} else {
						onAction();
					}
				}
			});
		}

		@Override
		public void onAction() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}
}
