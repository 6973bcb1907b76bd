/*
 * Base for fragment activities: it logs RESUME and PAUSE events under pageName, hides the soft
 * keyboard on pause and applies the title-bar style before the superclass theme setup. It also
 * provides a single reused LoadingDialog. Unlike BaseModulesActivity, it registers no broadcast
 * receiver and has no progress, alert or overlay helpers.
 */
package com.ralsadex.mhs.phone;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.ralsadex.mhs.android.BaseFragmentActivity;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.stats.EventLogger;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.dialog.LoadingDialog;

public class BaseModulesFrgActivity extends BaseFragmentActivity {
	/**
	 * Subclasses should assign this before resume; otherwise their events are logged under
	 * "unknow".
	 */
	protected String pageName = "unknow";
	
	@Override
	protected void onResume() {
		EventLogger.getInstance(this).log(pageName, AppConfig.EventType.RESUME, null);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		EventLogger.getInstance(this).log(pageName, AppConfig.EventType.PAUSE, null);
		hideSoftKeyboard(this);
		super.onPause();
	}
	
	protected void hideSoftKeyboard(Activity activity) {
		if (this.getCurrentFocus() != null) {
			((InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(this.getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Created on the first showLoading, showLoadingMessage or showLoadingResId call and then
	 * reused.
	 */
	private LoadingDialog loadingDialog;
	
	protected void showLoading() {
		// Reusing the one dialog means a repeated call dismisses and reshows it rather than
		// opening a second one.
		if(loadingDialog != null){
			if(loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
		}else{
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.show();
	}
	
	protected void showLoadingMessage(String message) {
		if(loadingDialog != null){
			if(loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
		}else{
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setMessage(message);
		loadingDialog.show();
	}
	
	protected void showLoadingResId(int resId) {
		if(loadingDialog != null){
			if(loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
		}else{
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setMessage(resId);
		loadingDialog.show();
	}
	
	public void hideLoading(){
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
	
	@Override
	public void initTheme() {
		TitleBarHelper.apply(this);
		
		super.initTheme();
	}
}
