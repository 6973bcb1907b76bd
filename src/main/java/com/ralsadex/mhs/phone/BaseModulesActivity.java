/*
 * Base activity that logs RESUME and PAUSE events under pageName and keeps a local broadcast
 * receiver for login, logout and login-status actions registered from onStart or onResume until
 * onPause. It also offers shared UI helpers that each keep their dialog or fragment in a field:
 * one LoadingDialog, one LoadingDialog2 progress dialog, one confirm AlertDialog and one
 * LoadFailedFragment overlay. Because of those fields, a new show call first dismisses the earlier
 * dialog or is skipped. Activity results go first to an ActivityResultFragment found by its
 * class-name tag, and reach the superclass only when no such fragment exists or the lookup throws.
 */
package com.ralsadex.mhs.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.inputmethod.InputMethodManager;

import com.ralsadex.mhs.android.BaseActivity;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.stats.EventLogger;
import com.ralsadex.mhs.phone.ui.ActivityResultFragment;
import com.ralsadex.mhs.phone.ui.LoadFailedFragment;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.utilities.R;
import com.ralsadex.mhs.phone.view.dialog.LoadingDialog;
import com.ralsadex.mhs.phone.view.dialog.LoadingDialog2;
import com.ralsadex.user.v2.svc.UserActions;

/**
 * Fortune 模块的基本级Activity，提供统一的Activity行为管理，包括：
 * <ol>
 *  <li>{@link #showLoading()}
 *  <li>{@link #hideLoading()}
 *  <li>{@link #onPause()}
 *  <li>{@link #onResume()}
 * </ol>
 */
public class BaseModulesActivity extends BaseActivity {
	
	/**
	 * 页面名称，用于事件统计，子类应设置该属性，否则为未定义
	 */
	public String pageName = "unknow";
	
	/**
	 * Created on the first showLoading, showLoadingMessage or showLoadingResId call and reused for
	 * the rest of the activity's life.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * The builder is kept across non-transparent calls. A transparent call starts from a fresh
	 * builder, so it never carries the gray background of an earlier call.
	 */
	private LoadingDialog2.LoadingDialogBuilder progressBuilder;
	/**
	 * Non-null only between showProgress and the next dismissProgress or
	 * dismissProgressWithAnimation, both of which set it back to null.
	 */
	private LoadingDialog2 progressDialog;
	/**
	 * Non-null while an overlay is held; showOverlay does nothing while it is set, so a second
	 * failure view is not stacked until dismissOverlay clears it.
	 */
	private LoadFailedFragment overlay;
	
	/**
	 * Non-null exactly while registered, so the two synchronized methods use it as the
	 * registration flag and duplicate calls from onStart and onResume add no second receiver.
	 */
	private BroadcastReceiver statusReceiver = null;
	
	/**
	 * Holds only the dialog from showConfirmDialog so the next confirm call can close it; the
	 * showAlertDialog and showInfoDialog variants do not store their dialogs here.
	 */
	AlertDialog alertDialog = null;

	private synchronized void registerStatusReceiver(Context context) {
		if (statusReceiver == null && context != null) {
			statusReceiver = new BaseModuleReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(UserActions.ACTION_LOGIN);
			filter.addAction(UserActions.ACTION_LOGOUT);
			filter.addAction("com.ralsadex.mhs.phone.ACTION_LOGIN_STATUS_CHANGED");
			LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, filter);
		}
	}
	
	private synchronized void unregisterStatusReceiver(Context context) {
		if (statusReceiver != null && context != null) {
			// Errors from unregistering are swallowed and the field is cleared regardless, so a
			// later register call always starts over.
			try {
				LocalBroadcastManager.getInstance(context).unregisterReceiver(statusReceiver);
			} catch (Exception e) {}
			statusReceiver = null;
		}
	}
	
	public void applyTheme(){
		TitleBarHelper.apply(this);
	}
	
	@Override
	public void onResume() {
		// NoSuchMethodError from title-bar styling is swallowed along with ordinary exceptions, so
		// resume logging and receiver registration still run.
		try{
			applyTheme();
		}catch (Exception e) {
			e.printStackTrace();
		}catch (java.lang.NoSuchMethodError e) {
		}
		EventLogger.getInstance(this).log(pageName, AppConfig.EventType.RESUME, null);
		registerStatusReceiver(this);
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Registration happens in onStart and again in onResume, since removal happens in
		// onPause. The receiver is therefore back after a pause and resume without a stop.
		registerStatusReceiver(this);
	}
	
	@Override
	public void onPause() {
		// Because the receiver is removed here, login and logout broadcasts sent while the
		// activity is paused are not delivered to it.
		EventLogger.getInstance(this).log(pageName, AppConfig.EventType.PAUSE, null);
		hideSoftKeyboard(this);
		unregisterStatusReceiver(this);
		super.onPause();
	}
	
	protected void hideSoftKeyboard(Activity activity) {
		// Does nothing when no view has focus; the focused view's window token is what the input
		// method manager needs to close the keyboard.
		if (this.getCurrentFocus() != null) {
			((InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(this.getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * 为子类提供一个LoadingDialog并显示
	 */
	public void showLoading() {
		// A dialog that is already showing is dismissed and shown again, so repeated calls restart
		// the one shared dialog instead of stacking new ones.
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
	
	/**
	 * 隐藏LoadingDialog
	 */
	public void hideLoading(){
		// Does nothing when no loading dialog was created yet or it is already hidden.
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * 显示状态Dialog
	 * @param act
	 * @param message
	 * @param transparent 为false时使用半透明灰色背景
	 */
	protected void showProgress(Activity act, int message, boolean transparent) {
		// Any earlier progress dialog is closed first, so at most one is held in progressDialog.
		dismissProgress();
		// Example: calls with false, true, false give gray, plain, gray; the last call reuses the
		// builder made by the true call and adds the gray background to it.
		if (progressBuilder == null || transparent) {
			progressBuilder = new LoadingDialog2.LoadingDialogBuilder();
		}
		if(!transparent){
			progressBuilder.setBackground(R.color.trans_gray);
		}
		// The builder creates and shows the dialog; the returned instance is kept so the dismiss
		// methods can reach it.
		progressDialog = progressBuilder.show(act, message);
	}
	
	/**
	 * 关闭 {@link #showProgress(Activity, int, boolean)} 显示的状态Dialog
	 */
	public void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	protected void dismissProgressWithAnimation(boolean animation) {
		if (progressDialog != null) {
			progressDialog.dismissWithAnimation(animation);
			progressDialog = null;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The system can save state when the activity goes to the background, so a progress dialog
		// does not outlive that step and must be shown again if work continues.
		dismissProgressWithAnimation(true);
		super.onSaveInstanceState(outState);
	}
	
	protected void showConfirmDialog(int messageResId, 
			DialogInterface.OnClickListener leftListener, DialogInterface.OnClickListener rightListener) {
		showConfirmDialog(getString(messageResId), leftListener, rightListener);
	}
	
	protected void showConfirmDialog(String message, 
			DialogInterface.OnClickListener leftListener, DialogInterface.OnClickListener rightListener) {
		// An earlier confirm dialog is dismissed first, so only the latest one is on screen.
		if(alertDialog != null){
			dismissAlertDialog();
		}
		
		 AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		 builder.setMessage(message);
		 // A null listener leaves that button out entirely; with both null the dialog shows only
		 // its message.
		 if (leftListener != null) {
			 builder.setNegativeButton(R.string.cancel, leftListener);
		 }
		 if (rightListener != null) {
			 builder.setPositiveButton(R.string.ok, rightListener);
		 }
		alertDialog = builder.show();
	}
	
	protected void dismissAlertDialog(){
		try {
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
		} catch (Exception e) {
		}
		alertDialog = null;
	}
	
	/**
	 * These dialogs are not tracked, so dismissAlertDialog cannot close them and repeated calls
	 * stack them; the cancel button always appears and has no callback, so it only closes the
	 * dialog.
	 */
	protected void showAlertDialog(int messageResId, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage(messageResId);

		builder.setPositiveButton(R.string.ok, listener);

		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}
	
	protected void showAlertDialog(String message, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage(message);
		
		builder.setPositiveButton(R.string.ok, listener);
		
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}
	
	/**
	 * Only an OK button is added, so the listener is the sole callback.
	 */
	protected void showInfoDialog(String message, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage(message);
		
		builder.setPositiveButton(R.string.ok, listener);
		
		builder.create().show();
	}
	
	/**
	 * 移除LoadFailedFragment
	 */
	protected void dismissOverlay() {
		if (overlay != null) {
			try {
				// Removal errors are swallowed and the field is cleared anyway, so showOverlay
				// works again afterwards.
				overlay.removeFromActivity(this);
			} catch (Exception e) {
			}
			overlay = null;
		}
	}
	
	/**
	 * 显示LoadFailedFragment
	 */
	protected void showOverlay(int resId, int containerViewId) {
		// When an overlay is already held the call is ignored, even with a different resId or
		// container.
		if (overlay == null && this != null) {
			overlay = new LoadFailedFragment();
			overlay.showWithResId(this, resId, containerViewId);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
			// The lookup uses the class name as the tag, so only a fragment registered under that
			// tag receives results.
			Fragment fragment = getFragmentManager().findFragmentByTag(ActivityResultFragment.class.getName());
			// When the fragment handles the result, the superclass is skipped; any exception in
			// the lookup falls through to super.
			if (fragment != null && fragment instanceof ActivityResultFragment) {
				((ActivityResultFragment)fragment).onActivityResult(requestCode, resultCode, data);
				return;
			}
		}catch(Exception e){
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
