/*
 * Builds the bind-phone screen by inflating its layout and attaching one shared click listener to
 * the modify, send-code and get-code buttons and to the title-bar back control. It also creates
 * the HTTP client that listener uses. After a code request, the fragment's countdown state keeps
 * the send-code button disabled for COUNTDOWN_SECONDS, driven by a timer task and a handler that
 * update it each second.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.util.Timer;

/**
 * 绑定手机
 */
public class PhoneModifyFragment extends PhoneFragment {
	EditText	phoneEdit;
	EditText	verifyCodeEdit;
    UserHttpService httpClient;
	private Button getCodeButton;
	private Button modifyButton;
	Button sendCodeButton;
	
	static final int COUNTDOWN_SECONDS = 60;
	
	/**
	 * Remaining seconds. CountdownHandler decrements it on each tick and resets it to
	 * COUNTDOWN_SECONDS once it falls below 1.
	 */
	int  countdown = COUNTDOWN_SECONDS;
	
	/**
	 * 按钮控件的点击事件监听器
	 */
	private View.OnClickListener clickListener = new PhoneClickListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pageName = AppConfig.PageIds.MODIFY_PHONE;
		View view = inflater.inflate(R.layout.frg_user_modify_phone, container, false);
		
		bindViews(view);
		createHttpClient();
		return view;
	}
	
	private void createHttpClient() {
		httpClient = new UserHttpService(getActivity());
	}

	/**
	 * 初始化界面的所有控件
	 */
	private void bindViews(View view) {
		modifyButton = (Button) view.findViewById(R.id.vModify);
		modifyButton.setOnClickListener(clickListener);
		phoneEdit = (EditText) view.findViewById(R.id.vPhone);
		verifyCodeEdit = (EditText) view.findViewById(R.id.vVerifyCode);
		sendCodeButton = (Button) view.findViewById(R.id.vSendVerifyCode);
		sendCodeButton.setOnClickListener(clickListener);
		getCodeButton = (Button) view.findViewById(R.id.vGetVerifyCode);
		getCodeButton.setOnClickListener(clickListener);
		
		TitleBarHelper.setTitle(view, R.string.user_center_account_phone);
		TitleBarHelper.setBackClickListener(view, clickListener);
	}
	
	/**
	 * 开始倒计时
	 */
	final void startCountdown() {
		// Disables the button, then a new Timer runs CountdownTask at once and every 1000 ms after
		// that. The first tick therefore shows 59 right away. The handler cancels this timer when
		// the count runs out, and each call creates its own timer.
		sendCodeButton.setEnabled(false);
        
        final  Timer timer = new Timer();
        final CountdownHandler handler = new CountdownHandler(this, timer);
        timer.schedule(new CountdownTask(this,handler), 0, 1000);
	}

	/**
	 * 应用主题：设置发送验证码按钮的背景
	 */
	@Override
	public void bindView2() {
		// Applies the themed background to the send-code button before delegating to the
		// superclass.
		sendCodeButton.setBackgroundDrawable( ThemeManager.getInstance(context).getDrawable(context, "slc_master_color_btn_bg"));
		super.bindView2();
	}
}
