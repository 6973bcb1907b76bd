/*
 * Runs the verify-code step. On first resume it asks the server to send a code by email or SMS,
 * according to the user's login type. Each send reply starts a 60-second lockout on the resend
 * button, driven by a Timer and CountdownHandler2. Clicks go to VerifyButtonListener: a code is
 * checked with activate, then submitVerifyCode logs the user in and LoginResultHandler finishes
 * the screen. Package-private fields are shared with these helper classes.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarUtils;

import java.util.Timer;

/**
 * 请输入您收到的验证码, 以验证您的身份
 * 
 */
public class UserVerifyFragment extends PhoneFragment {

    static final int COUNTDOWN_SECONDS = 60;

    private Button verifyButton;
    private Button getCodeButton;

    /** 重发短信或邮件 */
    Button fetchAgainButton;

    /** 验证码 */
    EditText codeInput;

    /** 验证邮箱或手机号码 */
    private TextView sentToText;
    
    /**
     * Shared counter that CountdownHandler2 decrements and resets to COUNTDOWN_SECONDS when a
     * countdown ends.
     */
    int countdown = COUNTDOWN_SECONDS;

    UserHttpService httpClient;
    UserInfo currentUser;
    /**
     * Set on the first onResume, so the code is sent once per fragment instance and not again each
     * time the screen returns to the front.
     */
    private boolean requested;

    public UserVerifyFragment() {
        super();
        requested = false;
        currentUser = UserMgr.getCurrentUser(context);
    }
    
    private View.OnClickListener clickListener = new VerifyButtonListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageName = AppConfig.PageIds.USER_VERIFY;

        View view = inflater.inflate(R.layout.frg_user_center_verify, container, false);

        initViews(view);
        // Created during onCreateView, before onResume needs it to send the first code.
        createHttpClient();

        return view;
    }

    private void initViews(View view) {
        TitleBarUtils.setTitle(view, R.string.user_verify_sms);
        TitleBarUtils.setBackListener(view, clickListener);

        codeInput = (EditText) view.findViewById(R.id.vVerifyCode);
        verifyButton = (Button) view.findViewById(R.id.vVerify);
        verifyButton.setOnClickListener(clickListener);

        getCodeButton = (Button) view.findViewById(R.id.vGetCode);
        getCodeButton.setOnClickListener(clickListener);

        fetchAgainButton = (Button) view.findViewById(R.id.user_center_verify_fetch_again);
        fetchAgainButton.setOnClickListener(clickListener);

        sentToText = (TextView) view.findViewById(R.id.user_center_verify_sended);
    }

    private void createHttpClient() {
        httpClient = new UserHttpService(getActivity());
    }

    @Override
    public void onResume() {
        if (!requested) {
            requested = true;

            sendVerifyCode();

            String sended = getResources().getString(R.string.user_verify_send_to);
            sentToText.setText(sended + currentUser.name);
        }
        super.onResume();
    }

    final void sendVerifyCode() {
        showLoadingDialog();
        // Email users go through sendVerifyCode and all others through requestVerifyCode; both
        // result handlers start the countdown when the reply arrives.
        if (currentUser.loginType == UserInfo.LoginType.email) {
            httpClient.sendVerifyCode(currentUser.name, new EmailCodeResultHandler(this));
        }
        else {
            httpClient.requestVerifyCode(currentUser.name, new SmsCodeResultHandler(this));
        }

    }

    /**
     * 60秒倒计时
     */
    final void startCountdown() {
        fetchAgainButton.setEnabled(false);
        Timer timer = new Timer();

        // The handler is created on the calling thread, so its ticks run there while the Timer
        // thread only posts messages.
        CountdownHandler2 handler = new CountdownHandler2(this, timer);
        CountdownTask2 task = new CountdownTask2(this, handler);

        timer.schedule(task, 0, 1000);// 立即开始, 每隔1秒执行一次
    }

    /**
     * 验证通过后登录, 最终步骤
     */
    final void submitVerifyCode(String code) {
        // Reads the current user again instead of using the field captured at construction.
        UserInfo currentUser = UserMgr.getCurrentUser(context);

        showLoadingDialog();
        httpClient.login(0, currentUser.name, currentUser.loginPassword, new LoginResultHandler(this, code));
    }

    @Override
    public void bindView2() {
        try {
            Drawable back = ThemeManager.getInstance(context).getDrawable(context, "slc_master_color_btn_bg");
            fetchAgainButton.setBackgroundDrawable(back);
        }
        catch (Exception e) {
        }
        catch (NoSuchMethodError e) {
        }

        super.bindView2();
    }
}
