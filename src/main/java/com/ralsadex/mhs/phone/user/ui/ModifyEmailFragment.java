/*
 * Builds the change-email screen. It inflates the layout, sets the title, and wires the back, save
 * and cancel buttons to one shared ModifyEmailClickListener, which tells them apart by view id.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarUtils;

/**
 * 修改绑定的邮箱
 * 
 */
public class ModifyEmailFragment extends PhoneFragment {

    private Button saveButton;
    private Button cancelButton;

    /**
     * Package-private so ModifyEmailClickListener can read the typed values when save is clicked.
     */
    EditText emailInput;
    EditText passwordInput;

    /**
     * Created along with the fragment, so it already exists when initViews hands it to the title
     * bar and the buttons.
     */
    private View.OnClickListener clickListener = new ModifyEmailClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_user_modify_email, container, false);

        initViews(view);
        return view;
    }

    private void initViews(View view) {
        TitleBarUtils.setTitle(view, R.string.user_title_modify_email);
        TitleBarUtils.setBackListener(view, clickListener);

        saveButton = (Button) view.findViewById(R.id.save_btn);
        saveButton.setOnClickListener(clickListener);

        cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(clickListener);

        emailInput = (EditText) view.findViewById(R.id.email_text);
        passwordInput = (EditText) view.findViewById(R.id.password_text);
    }
}
