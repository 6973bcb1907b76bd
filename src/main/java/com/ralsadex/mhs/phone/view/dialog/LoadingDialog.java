/*
 * A titleless Dialog over the dialog_loading_core layout, with taps outside it ignored. The
 * message view is looked up once in the constructor and is hidden whenever the message is null or
 * empty.
 */
package com.ralsadex.mhs.phone.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralsadex.mhs.phone.R;

/**
 * A small modal "loading" dialog: a spinner and an optional message.
 */
public class LoadingDialog extends Dialog {

	private final TextView messageView;

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_loading_core);
		messageView = (TextView) findViewById(R.id.loading_message);
		setCanceledOnTouchOutside(false);
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
		messageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * close, hideLoading and dismissLoading each just dismiss the dialog, and showLoading just
	 * shows it.
	 */
	public void close() {
		dismiss();
	}

	public void showLoading() {
		show();
	}

	public void hideLoading() {
		dismiss();
	}

	public void dismissLoading() {
		dismiss();
	}

	/**
	 * Resolves the string resource and passes it through setMessage(CharSequence), so the same
	 * hide-on-empty rule applies.
	 */
	public void setMessage(int resId) {
		setMessage(getContext().getString(resId));
	}
}
