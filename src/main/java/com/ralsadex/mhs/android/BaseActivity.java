package com.ralsadex.mhs.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralsadex.mhs.phone.R;
import com.ralsadex.mhs.phone.config.AppConfig.EventType;
import com.ralsadex.mhs.phone.stats.EventLogger;

/**
 * Base of the app's activities: keeps {@link #context}/{@link #appContext}, the content
 * views the subclass inflates ({@link #rootView}, {@link #contentView}), logs page start and
 * stop under {@link #pageId} when one is set, and offers one reusable loading dialog.
 */
public class BaseActivity extends Activity {

	public String tag = getClass().getSimpleName();
	public Context context;
	public Context appContext;
	public View rootView;
	public View contentView;
	/** Page name for the event log; set by subclasses in onCreate. */
	public String pageId;

	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		appContext = getApplicationContext();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!TextUtils.isEmpty(pageId)) {
			EventLogger.getInstance(this).logPageEvent(pageId, EventType.PAGE_START, null);
		}
	}

	@Override
	protected void onStop() {
		if (!TextUtils.isEmpty(pageId)) {
			EventLogger.getInstance(this).logPageEvent(pageId, EventType.PAGE_STOP, null);
		}
		super.onStop();
	}

	/** Shows the loading dialog (created once, reused). */
	public void showLoading() {
		if (isFinishing()) {
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage(getString(R.string.core_loading));
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/** Hides what {@link #showLoading()} shows; subclasses with their own dialog override it. */
	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void dismissLoading() {
		hideLoading();
	}

	@Override
	protected void onDestroy() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
}
