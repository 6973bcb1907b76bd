/*
 * Base fragment giving subclasses login-status refresh, page logging, input dialogs, loading
 * indicators, tips, toasts and confirmations. onStart logs the page start and registers a local
 * broadcast receiver; onResume registers again if needed, calls bindView2 and then the
 * VoidCallback; onPause unregisters and logs the stop. Each input dialog wraps a new EditText in a
 * LinearLayout and keeps its AlertDialog in longInputDialog or textInputDialog, and a separate
 * listener class hides the keyboard, clears that field and forwards the value. showProgress,
 * showTip and the view-based overlay replace any earlier instance, while showProgressOverlay(int,
 * int) and showLoadFailed do nothing while one exists.
 */
package com.ralsadex.mhs.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralsadex.mhs.android.BaseFragment;
import com.ralsadex.mhs.android.tools.DensityUtils;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.config.AppConfig.EventType;
import com.ralsadex.mhs.phone.stats.EventLogger;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.LoadFailedFragment;
import com.ralsadex.mhs.phone.ui.LoadFailedView;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.utilities.R;
import com.ralsadex.mhs.phone.view.loading.ListLoadingView;
import com.ralsadex.mhs.phone.view.dialog.LoadingDialog;
import com.ralsadex.mhs.phone.view.dialog.LoadingDialog2;
import com.ralsadex.mhs.phone.view.loading.TipDialog;
import com.ralsadex.user.v2.svc.UserActions;

import java.util.Calendar;

/**
 * Fragment基类
 */
public class PhoneFragment extends BaseFragment {

	/** 登录状态变更广播处理类 */
	private BroadcastReceiver statusReceiver = null;

	// 进度条
	private LoadingDialog loadingDialog;
	/**
	 * Created on the first showProgress call and on every transparent call, and reused otherwise.
	 */
	private LoadingDialog2.LoadingDialogBuilder dialogFactory;
	/**
	 * Non-null only between showProgress and hideProgress or dismissProgress; isProgressShowing
	 * reports exactly this.
	 */
	private LoadingDialog2 progressDialog;

	/**
	 * Created on the first showTip and reused, so each later call only overwrites its message.
	 */
	private TipDialog.TipDialogFactory tipDialogFactory;
	/**
	 * The tip currently shown; showTip hides it before showing a new one, so at most one exists.
	 */
	private TipDialog tipDialog;
	
	/**
	 * Set while the fragment-based overlay from showProgressOverlay(int, int) is shown; cleared by
	 * dismissProgressOverlay.
	 */
	private LoadFailedFragment progressOverlay;

	/**
	 * 便于EventAnalysis输出当前页面
	 * 
	 */
	public String pageName = "unknow";

	/**
	 * Run on every onResume, not just once; null means nothing runs.
	 */
	protected VoidCallback callback = null;
	
	/**
	 * Package-visible so LongInputClickListener can find the dialog's focused view and clear this
	 * on confirm.
	 */
	AlertDialog longInputDialog = null;
	/**
	 * Shared by the text, password and plain input dialogs; each new dialog overwrites it, and
	 * their listeners clear it on confirm.
	 */
	AlertDialog textInputDialog = null;

	/**
	 * Set together with overlayView by showProgressOverlay(View, int, boolean) and cleared
	 * together by hideOverlay.
	 */
	private ViewGroup overlayContainer = null;
	private View overlayView = null;
	/**
	 * Non-null while the load-failed view is shown, which makes showLoadFailed skip further calls.
	 */
	private LoadFailedView loadFailedView = null;
	
	
	////////////////////////////////以下是登录状态管理/////////////////////////////////////
	
	/**
	 * 注册登录/退出状态变更通知<p>
	 * 本动作由 {@link #onStart()} 自动触发，不需手动触发<br>
	 * 当登录/退出发生时，会触发 {@link #bindView2()} 的调用
	 */
	private synchronized void registerStatusReceiver(Context ctx) {
		// The null check turns the second call, from onResume after onStart, into a no-op; with a
		// null ctx nothing is registered and a later call can try again.
		if(statusReceiver == null && ctx != null) {
			statusReceiver = new StatusReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(UserActions.ACTION_LOGIN);
			filter.addAction(UserActions.ACTION_LOGOUT);
			// LocalBroadcastManager delivers only broadcasts sent through it within this process,
			// so these actions must be sent locally to reach the receiver.
			filter.addAction("com.ralsadex.mhs.phone.ACTION_LOGIN_STATUS_CHANGED");
			// 使用LocalBroadcastManager
			LocalBroadcastManager.getInstance(ctx).registerReceiver(statusReceiver, filter);
		}
	}

	private synchronized void unregisterStatusReceiver(Context ctx) {
		// With a null ctx nothing happens and statusReceiver stays set; otherwise any failure is
		// ignored and the field is cleared, so the next register creates a new receiver.
		if(statusReceiver != null && ctx != null) {
			try {
				LocalBroadcastManager.getInstance(ctx).unregisterReceiver(statusReceiver);
			} catch(Exception ex) {}
			statusReceiver = null;
		}
	}

	/**
	 * 当登录/退出发生时，以下方法会被触发<br>
	 * 子类继承并实现该方法，即可获取触发后的逻辑
	 */
	public void bindView2() {
		// The default refreshes the title bar from the root view; overrides run on each onResume
		// and on status broadcasts while the fragment is added.
		TitleBarHelper.refresh(context, getView());
	}
	
	////////////////////////////////以上是登录状态管理/////////////////////////////////////

	/**
	 * 界面恢复后回调函数
	 */
	public void setCallback(VoidCallback cb) {
		// Replaces any earlier callback; pass null to stop onResume from running one.
		callback = cb;
	}

	// 菜单不可见时隐藏根视图
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Before the view exists only the super call runs. GONE rather than INVISIBLE also frees
		// the root's layout space.
		if(getView() != null) {
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Logs PAGE_START with the current pageName; onPause logs PAGE_STOP with whatever pageName
	 * holds then.
	 */
	@Override
	public void onStart() {
		// 输出页面日志
		EventLogger.getInstance(context).logPageEvent(pageName, EventType.PAGE_START, null);

		// Registration lasts from onStart until onPause. After a pause, onResume registers the
		// receiver again, so broadcasts keep arriving while the fragment is shown.
		registerStatusReceiver(context);
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers only if onPause removed the receiver; right after onStart this is a no-op.
		registerStatusReceiver(context);
		// bindView2 runs before the callback so views reflect any login change missed while
		// paused; its Exceptions are printed and a NoSuchMethodError is ignored, so the callback
		// still runs.
		try {
			bindView2();
		} catch(Exception e) {
			e.printStackTrace();
		} catch(java.lang.NoSuchMethodError er){
			
		}
		
		
		runCallback();
	}

	public void runCallback() {
		// Public so callers can also run the callback outside onResume; does nothing when none is
		// set.
		if(callback != null) {
			callback.onDone();
		}
	}

	/**
	 * Passed by the three picker methods to their listener classes together with the pickers.
	 */
	protected interface DateCallback {
		void onDateSelected(Calendar cal);
	}

	/**
	 * Receives the field's text as typed; empty input arrives as an empty string, not null.
	 */
	public interface TextCallback {
		void onTextConfirmed(String text);
	}

	/**
	 * Receives 0 rather than null when the field cannot be parsed as a long.
	 */
	public interface LongCallback {
		void onLongConfirmed(Long value);
	}

	@Override
	public void onPause() {
		// Unregistering first stops status broadcasts from calling bindView2 on a paused fragment;
		// the PAGE_STOP log pairs with PAGE_START from onStart.
		unregisterStatusReceiver(context);

		// 输出页面日志
		EventLogger.getInstance(context).logPageEvent(pageName, EventType.PAGE_STOP, null);

		super.onPause();
	}

	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		// The default reports the key as unhandled; subclasses return true to consume it.
		return false;
	}

	public void hideKeyboard() {
		try {
			// Uses the activity's focused view for the window token; if no view has focus or there
			// is no activity, the resulting exception is swallowed and the soft input mode is left
			// unchanged too.
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		} catch(Exception e) {}
	}

	protected void hideKeyboardFrom(View view) {
		try {
			// Takes the token from the given view, which lets callers hide a keyboard opened for a
			// dialog window, whose focused view is not the activity's.
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		} catch(Exception e) {}
	}

	@Override
	public void onDestroy() {
		hideKeyboard();
		super.onDestroy();
	}

	protected void showDatePicker(final DateCallback callback) {
		// Starts the picker on today; MONTH is zero-based, so March gives 2, the same form
		// DatePicker.init takes.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		int month = Calendar.getInstance().get(Calendar.MONTH);
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

		DatePicker tp = new DatePicker(context);
		// Shows only the spinner fields, without the calendar grid.
		tp.setCalendarViewShown(false);

		tp.init(year, month, day, null);

		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);

		builder.setTitle(R.string.utilities_ui_alert_select_date);
		builder.setView(tp);
		// The picker itself goes to the listener so the selection can be read on confirm; the
		// dialog is not stored, so the fragment never dismisses it.
		builder.setNeutralButton(R.string.ok, new DatePickerClickListener(this, callback, tp));
		builder.create().show();
	}

	protected void showTimePicker(final DateCallback callback) {
		// HOUR_OF_DAY runs 0 to 23, matching the 24-hour view set below; 14:05 shows as 14 and 5.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int minute = Calendar.getInstance().get(Calendar.MINUTE);

		TimePicker tp = new TimePicker(context);
		tp.setIs24HourView(true);
		tp.setCurrentHour(hour);
		tp.setCurrentMinute(minute);

		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		// Build the dialog and set up the button click handlers
		builder.setTitle(R.string.utilities_ui_alert_select_time);
		builder.setView(tp);
		builder.setNeutralButton(R.string.ok, new TimePickerClickListener(this, callback, tp));
		builder.create().show();
	}

	protected void showDateTimePicker(final DateCallback callback) {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		int month = Calendar.getInstance().get(Calendar.MONTH);
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int minute = Calendar.getInstance().get(Calendar.MINUTE);

		// Inflate the date/time picker layout
		View dateTimeView = LayoutInflater.from(context).inflate(R.layout.dlg_user_date_time_picker, null);

		// Initialize the date picker and time picker
		DatePicker datePicker = (DatePicker) dateTimeView.findViewById(R.id.datePicker1);
		datePicker.init(year, month, day, null);
		TimePicker timePicker = (TimePicker) dateTimeView.findViewById(R.id.timePicker1);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);

		// Build the dialog and set up the button click handlers
		AlertDialog.Builder alertBuilder;
		alertBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);

		// Reuses the select-date title even though the dialog also picks a time.
		alertBuilder.setTitle(R.string.utilities_ui_alert_select_date);
		alertBuilder.setView(dateTimeView);
		// Both pickers are handed to the listener so the confirm handler has both selections.
		alertBuilder.setNeutralButton(R.string.ok, new DateTimePickerClickListener(this, callback, datePicker, timePicker));
		alertBuilder.create().show();
	}

	protected void showLongInput(String title, LongCallback callback) {
		// Shortcut with no initial value, no length limit and no tip.
		showLongInputDetailed(title, null, null, null, callback);
	}

	public void showLongInputValue(String title, Long init, LongCallback callback) {
		// Same as showLongInput but prefills the field with init.
		showLongInputDetailed(title, init, null, null, callback);
	}

	protected void showLongInputDetailed(final String title, Long init, Integer max, final String tip, final LongCallback callback) {
		// pad is 10dp inside the field and lpadding 20dp around it, both converted to pixels for
		// the screen density; the tip's bottom margin is half of that, 10dp.
		int pad = DensityUtils.dipToPx(context, 10.0f);
		EditText tv = new EditText(context);
		tv.setInputType(InputType.TYPE_CLASS_NUMBER);

		if(init != null) {
			// Prefills the decimal form, e.g. 42 becomes "42".
			tv.setText("" + init);
		}
		tv.setSingleLine();
		tv.setBackgroundResource(R.drawable.slc_genic_edittext_green);
		ThemeManager.applyTheme(context, tv);
		tv.setPadding(pad, pad, pad, pad);

		// max limits the number of characters, not the value: max 3 accepts up to "999". Setting
		// filters replaces any the EditText had.
		if(max != null) {
			InputFilter[] filtArray = new InputFilter[1];
			filtArray[0] = new InputFilter.LengthFilter(max);
			tv.setFilters(filtArray);
		}

		int lpadding = DensityUtils.dipToPx(context, 20.0f);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(lpadding, lpadding, lpadding, lpadding);

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		linearLayout.addView(tv, params);
		// The tip is a centered gray line below the field, unlike the text dialog, which shows its
		// tip as a hint inside the field.
		if(!TextUtils.isEmpty(tip)) {
			TextView tipTv = new TextView(context);
			tipTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.item_content_text_size));
			tipTv.setTextColor(context.getResources().getColor(R.color.font_body_gray));
			tipTv.setGravity(Gravity.CENTER);
			tipTv.setText(tip);
			LinearLayout.LayoutParams params1 =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.setMargins(lpadding, 0, lpadding, lpadding/2);
			linearLayout.addView(tipTv, params1);
		}
		
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);

		builder.setTitle(title);
		builder.setView(linearLayout);

		builder.setNeutralButton(R.string.ok, new LongInputClickListener(this, callback, tv));
		// Stored before show so LongInputClickListener can take the keyboard token from this
		// dialog's focused view.
		longInputDialog = builder.create();
		longInputDialog.show();
	}

	protected void showTextInput(String title, String init, String tip, TextCallback callback) {
		showTextInputDetailed(title, init, null, tip, callback);
	}

	public void showTextInputDetailed(String title, String init, Integer max, String tip, TextCallback callback) {
		int pad = DensityUtils.dipToPx(context, 10.0f);

		EditText tv = new EditText(context);
		tv.setInputType(InputType.TYPE_CLASS_TEXT);

		// A null init leaves the field empty, so the selection below is 0.
		tv.setText(init);
		// 设置光标
		// Puts the cursor at the end. For "abc", the selection is at 3.
		tv.setSelection(tv.getEditableText().toString().length());
		// The hint shows only while the field is empty, so with a non-empty init the tip stays
		// hidden until the text is cleared.
		if(tip != null) {
			tv.setHint(tip);
		}
		tv.setSingleLine();
		tv.setBackgroundResource(R.drawable.slc_genic_edittext_green);
		ThemeManager.applyTheme(context, tv);
		tv.setPadding(pad, pad, pad, pad);

		if(max != null) {
			InputFilter[] filtArray = new InputFilter[1];
			filtArray[0] = new InputFilter.LengthFilter(max);
			tv.setFilters(filtArray);
		}

		int lpadding = DensityUtils.dipToPx(context, 20.0f);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(lpadding, lpadding, lpadding, lpadding);

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.addView(tv, params);

		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);

		builder.setTitle(title);
		builder.setView(linearLayout);

		builder.setNeutralButton(R.string.ok, new TextInputClickListener(this, callback, tv));
		// Stored before show so TextInputClickListener can reach its focused view and clear the
		// field on confirm.
		textInputDialog = builder.create();
		textInputDialog.show();
	}

	public void showPasswordInput(String title, String init, String tip, TextCallback callback) {
		// Unlike the text dialog, there is no length limit and the cursor is not moved to the end.
		int pad = DensityUtils.dipToPx(context, 10.0f);

		EditText tv = new EditText(context);
		tv.setInputType(InputType.TYPE_CLASS_TEXT);
		tv.setText(init);
		if(tip != null) {
			tv.setHint(tip);
		}
		tv.setSingleLine();
		tv.setBackgroundResource(R.drawable.slc_genic_edittext_green);
		ThemeManager.applyTheme(context, tv);
		tv.setPadding(pad, pad, pad, pad);

		int lpadding = DensityUtils.dipToPx(context, 20.0f);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(lpadding, lpadding, lpadding, lpadding);

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.addView(tv, params);
		// 密码形式
		tv.setTransformationMethod(PasswordTransformationMethod.getInstance());

		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);

		builder.setTitle(title);
		builder.setView(linearLayout);

		builder.setNeutralButton(R.string.ok, new PasswordInputClickListener(this, callback, tv));
		textInputDialog = builder.create();
		textInputDialog.show();
	}

	protected void showPlainInput(String title, String init, TextCallback callback) {
		// Multi-line: setSingleLine is not called, and there is no hint or length limit.
		int pad = DensityUtils.dipToPx(context, 10.0f);

		EditText tv = new EditText(context);
		tv.setInputType(InputType.TYPE_CLASS_TEXT);
		tv.setText(init);
		tv.setBackgroundResource(R.drawable.slc_genic_edittext_green);
		ThemeManager.applyTheme(context, tv);
		tv.setPadding(pad, pad, pad, pad);

		int lpadding = DensityUtils.dipToPx(context, 20.0f);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(lpadding, lpadding, lpadding, lpadding);

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.addView(tv, params);

		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);

		builder.setTitle(title);
		builder.setView(linearLayout);

		builder.setNeutralButton(R.string.ok, new PlainInputClickListener(this, callback, tv));
		textInputDialog = builder.create();
		textInputDialog.show();
	}


	// Loading

	protected void showLoadingMessage(String msg) {
		// One LoadingDialog per fragment: a shown one is dismissed and shown again with the new
		// message, and it is created on first use.
		if(loadingDialog != null) {
			if(loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} else {
			loadingDialog = new LoadingDialog(context);
			if(loadingDialog == null) {
				return;
			}
		}

		loadingDialog.setMessage(msg);
		
		loadingDialog.show();
	}

	protected void showLoadingResId(int resId) {
		if(loadingDialog != null) {
			if(loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} else {
			loadingDialog = new LoadingDialog(context);
			if(loadingDialog == null) {
				return;
			}
		}
		// Same flow as showLoadingMessage but with a string resource.
		loadingDialog.setMessage(resId);
		
		loadingDialog.show();
	}

	public void showLoadingDialog() {
		// Dismissing first and showing again re-shows the reused dialog without setting a message.
		if(loadingDialog != null) {
			if(loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} else {
			loadingDialog = new LoadingDialog(context);
			if(loadingDialog == null) {
				return;
			}
		}
		loadingDialog.show();
	}

	public void hideLoadingDialog() {
		// Keeps the instance so the next show reuses it.
		if(loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/* New Progress */

	/**
	 * 显示进度条
	 * 
	 * @param activity 进度条所属 Activity
	 * @param containerId 进度条容器 view id
	 * @param isTransparent 是否透明
	 */
	public void showProgress(Activity activity, int containerId, boolean isTransparent) {
		// Ensures at most one progressDialog; the old one is dismissed, not hidden with animation.
		hideProgress();

		// A fresh builder for a transparent call has had no setBackground, so an earlier gray
		// background is not applied; a later non-transparent call reuses this builder and sets
		// gray on it.
		if(dialogFactory == null || isTransparent) {
			dialogFactory = new LoadingDialog2.LoadingDialogBuilder();
		}

		if(dialogFactory != null) {
			if(!isTransparent) {
				dialogFactory.setBackground(R.color.trans_gray);
			}

			// Keeps the result so hideProgress and dismissProgress can close it.
			progressDialog = dialogFactory.show(activity, containerId);
		}
	}

	public void hideProgress() {
		// Does nothing when nothing is shown; afterwards isProgressShowing returns false.
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 隐藏进度
	 * 
	 * @param isQuick true 不使用动画
	 */
	protected void dismissProgress(boolean isQuick) {
		if(progressDialog != null) {
			progressDialog.hide(isQuick);
			progressDialog = null;
		}
	}

	protected boolean isProgressShowing() {
		// True while a reference is held; isProgressVisible asks the dialog itself instead.
		return progressDialog != null ? true : false;
	}

	////////////////////////////////以下是ListLoadingView/////////////////////////////////////

	/**
	 * 显示列表loading效果
	 * 
	 * @param contentView 包含容器的 View
	 * @param containerId 容器 view的id
	 * @param overlayTransparent 是否透明
	 */
	protected void showProgressOverlay(View contentView, int containerId, boolean overlayTransparent) {
		// Removes any earlier list overlay first; if containerId is not found, nothing is shown
		// and both overlay fields stay null.
		hideOverlay();
		overlayContainer = (ViewGroup) contentView.findViewById(containerId);
		if(overlayContainer != null) {
			overlayView = ListLoadingView.attachTo(overlayContainer);

			if(!overlayTransparent) {
				// Only the non-transparent overlay is grayed and given a click listener, so only
				// it takes taps meant for the list below.
				overlayView.setBackgroundResource(R.color.trans_gray);
				overlayView.setOnClickListener(new OverlayClickListener(this));
			}
		}
	}
	
	/** showProgressOverlay under the name several pages call. */
	protected void showOverlay(View contentView, int containerId, boolean overlayTransparent) {
		showProgressOverlay(contentView, containerId, overlayTransparent);
	}

	/**
	 * 隐藏列表loading效果
	 */
	public void hideOverlay() {
		// Also works when nothing is shown: both fields are then already null and are only reset.
		if(overlayContainer != null && overlayView != null) {
			overlayContainer.removeView(overlayView);
		}

		overlayView = null;
		overlayContainer = null;
	}
	
	public boolean isProgressVisible() {
		// Unlike isProgressShowing, this asks the dialog; with no dialog held it is false.
		if(progressDialog != null) {
			return progressDialog.isVisible();
		}
		
		return false;
	}

	////////////////////////////////以上是ListLoadingView/////////////////////////////////////

	protected void showTip(Activity activity, int containerId, String message) {
		// One tip at a time: the shown tip is dismissed, and the reused factory gets the new
		// message.
		hideTip();
		
		if(tipDialogFactory == null) {
			tipDialogFactory = new TipDialog.TipDialogFactory();
		}

		if(tipDialogFactory != null) {
			tipDialogFactory.setMessage(message);
			tipDialog = tipDialogFactory.show(activity, containerId);
		}
	}

	protected void hideTip() {
		// Immediate dismissal; dismissTip instead hides with or without animation.
		if(tipDialog != null) {
			tipDialog.dismiss();
			tipDialog = null;
		}
	}

	protected void dismissTip(boolean isQuick) {
		if(tipDialog != null) {
			tipDialog.hide(isQuick);
			tipDialog = null;
		}
	}

	public void showToast(final String msg) {
		// Short toast; showLongToast uses the longer duration.
		ToastUtils.showShort(context, msg);
	}

	public void showToastResId(final int resId) {
		// Resolves the resource to text first; an unknown id throws Resources.NotFoundException.
		ToastUtils.showShort(context, context.getResources().getString(resId));
	}

	public void showLongToast(String text) {
		ToastUtils.showLong(context, text);
	}

	protected void showLongToastResId(int resId) {
		ToastUtils.showLong(context, context.getResources().getString(resId));
	}
	
	// 隐藏覆盖层
	public void dismissProgressOverlay() {
		if(progressOverlay != null) {
			try {
				// A failed removal is ignored and the field is still cleared, so the next
				// showProgressOverlay(int, int) can create a new overlay.
				progressOverlay.removeFromActivity(getActivity());
			} catch(Exception ex) {}
			progressOverlay = null;
		}
	}

	public void showProgressOverlay(int containerId, int loadingLayoutResId) {
		// A second call while one is shown does nothing, even with a different layout, and nothing
		// happens while detached from the activity.
		if(progressOverlay == null && getActivity() != null) {
			progressOverlay = new LoadFailedFragment();
			progressOverlay.showWithResId(getActivity(), containerId, loadingLayoutResId);
		}
	}

	public void showLoadFailed(ViewGroup contentView, int containerId, int loadingLayoutResId) {
		try{
		// Only one load-failed view at a time, created only while attached to an activity;
		// failures are logged with the exception message.
		if(loadFailedView == null && getActivity() != null) {
			loadFailedView = new LoadFailedView(context, null);
			loadFailedView.show(contentView, containerId, loadingLayoutResId);
		}
		}catch(Exception e){
			Logger.error(tag, e.getMessage());
		}
	}

	// 隐藏覆盖层
	public void hideLoadFailed(ViewGroup contentView) {
		try{
			if(loadFailedView != null) {
				// Failures of hide are ignored so the field is cleared anyway and showLoadFailed
				// can show a new view.
				try {
					loadFailedView.hide(contentView);
				} catch(Exception ex) {}
				loadFailedView = null;

			}
		}catch(Exception e){
			Logger.error(tag, e.getMessage());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// 关闭全部浮动
		dismissTip(true);
		dismissProgress(true);

		super.onSaveInstanceState(outState);
	}

	public interface VoidCallback {
		void onDone();
	}

	public void showConfirmRes(int msgResId, DialogInterface.OnClickListener okListener) {
		// The cancel button has no listener and only closes the dialog; a null okListener makes OK
		// close it too.
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage(msgResId);

		builder.setPositiveButton(R.string.ok, okListener);
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	public void showConfirm(String msg, DialogInterface.OnClickListener okListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage(msg);

		builder.setPositiveButton(R.string.ok, okListener);
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	protected void showTitledConfirm(String title, String msg, DialogInterface.OnClickListener okListener) {
		// Same as showConfirm with a title above the message.
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(title);
		builder.setMessage(msg);

		builder.setPositiveButton(R.string.ok, okListener);
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	public void showOkDialog(String msg, DialogInterface.OnClickListener okListener) {
		// Single OK button, no cancel.
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.ok, okListener);
		builder.create().show();
	}
	
	public void vibrate2(long milliseconds) {

		// milliseconds is the vibration length; the app needs the VIBRATE permission for this
		// call.
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(milliseconds);

	}


}
