/*
 * Handles clicks for ModifyEmailFragment by view id. The title-bar back button and the cancel
 * button both close the hosting activity, and the save button reads the email and password fields.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

import com.ralsadex.mhs.phone.modules.R;

class ModifyEmailClickListener implements View.OnClickListener {
    final ModifyEmailFragment fragment;

    ModifyEmailClickListener(ModifyEmailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.title_bar_back) {
            fragment.getActivity().finish();
        }
        else if (vid == R.id.save_btn) {
            String save_email = fragment.emailInput.getText().toString();
            String save_password = fragment.passwordInput.getText().toString();
        }
        else if (vid == R.id.cancel_btn) {
            fragment.getActivity().finish();
        }
    }
}
