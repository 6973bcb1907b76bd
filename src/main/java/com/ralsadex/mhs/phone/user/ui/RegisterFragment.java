/*
 * Registration screen that collects an account name and password, requires the license box to be
 * checked and submits through UserHttpService. Its views, api and checkPassword are
 * package-visible so RegisterClickListener2 can use them; that listener handles the license link,
 * the submit button and the password eye toggle. RegisterBackListener closes the activity, and
 * bindView2 applies theme colors to the license text and checkbox.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.RegexUtils;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

/**
 * 用户注册
 */
public class RegisterFragment extends PhoneFragment  {

    EditText nameInput;

    EditText passwordInput;

    Button submitButton;

    CheckBox licenseCheckBox;

    TextView licenseText;

    ImageView eyeView;

    /**
     * Created in initApi right after the views are set up, before any click can reach the submit
     * path.
     */
    UserHttpService api;

    /**
     * One listener instance is shared by the submit button, the license text and the eye icon, and
     * it tells them apart by view identity.
     */
    private View.OnClickListener clickListener = new RegisterClickListener2(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageName = AppConfig.PageIds.REGISTER;
        View root = inflater.inflate(R.layout.frg_user_center_register, container, false);
        initViews(root);
        initApi();

        return root;
    }

    private void initViews(View view) {
        TitleBarHelper.setTitle(view, R.string.user_register);
        TitleBarHelper.setBackListener(view, new RegisterBackListener(this));

        nameInput = (EditText)view.findViewById(R.id.username_text);
        passwordInput = (EditText)view.findViewById(R.id.editText2);
        submitButton = (Button)view.findViewById(R.id.button1);
        submitButton.setOnClickListener(clickListener);
        licenseCheckBox = (CheckBox)view.findViewById(R.id.checkBox1);

        licenseText = (TextView)view.findViewById(R.id.user_center_register_licence);
        // Draws the license text underlined.
        licenseText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        licenseText.setOnClickListener(clickListener);

        eyeView = (ImageView)view.findViewById(R.id.vEye);
        eyeView.setOnClickListener(clickListener);
    }

    private void initApi() {
        api = new UserHttpService(getActivity());
    }

    /**
     * Returns true only for a password 6 to 20 characters long that matches RegexUtils.PASSWORD,
     * and shows one message for the first rule that fails. For example, a 5-character password
     * gets the length message and never reaches the regex check.
     */
    final boolean checkPassword(String str) {
        if (TextUtils.isEmpty(str)) {
            showToastResId(R.string.user_register_alert_need_name_password);
            return false;
        }
        if (str.length() < 6 || str.length() > 20) {
            showToastResId(R.string.user_center_account_change_pwd_alert_len);
            return false;
        }

        if (!RegexUtils.matches(RegexUtils.PASSWORD, str)) {
            showToastResId(R.string.user_center_account_change_pwd_set);
            return false;
        }
        return true;
    }

    @Override
    public void bindView2() {
        // The license link takes the title bar theme color before the base class binding runs.
        int color = ThemeManager.getInstance(context).getColor(context, "title_bar_bg");
        licenseText.setTextColor(color);
        ThemeManager.applyTheme(context, licenseCheckBox);
        super.bindView2();
    }

}
