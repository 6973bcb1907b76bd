/*
 * Handles the try button of GenderGuideFragment: it swaps the button for a spinning image and
 * records in shared preferences that the gender step was done, along with the app version code. A
 * changed choice is written to the local configuration and, for a logged-in bound user, sent to
 * the server with SaveSexCallback. Either way the activity then finishes with RESULT_OK.
 */
package com.ralsadex.mhs.phone.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.ralsadex.mhs.android.tools.AppUtils;
import com.ralsadex.mhs.phone.R;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.http.UserHttpService;

class GuideSubmitListener implements View.OnClickListener {
    final GenderGuideFragment owner;

    GuideSubmitListener(GenderGuideFragment genderGuideFragment) {
        this.owner = genderGuideFragment;
    }

    @Override
    public void onClick(View v) {
        this.owner.tryImageView.startAnimation(AnimationUtils.loadAnimation(this.owner.context, R.anim.anim_welcom_ring_rotate));
        this.owner.tryImageView.setVisibility(View.VISIBLE);
        this.owner.tryButton.setVisibility(View.INVISIBLE);
        // commit() writes synchronously, before the activity finishes.
        SharedPreferences sharedGuide = this.owner.context.getSharedPreferences("CHOOSE_SEX", Context.MODE_PRIVATE);
        if (sharedGuide != null) {
            SharedPreferences.Editor editor = sharedGuide.edit();
            editor.putBoolean("choose_sex", true);
            editor.putInt("choose_version_", AppUtils.getVersionCode(this.owner.context));
            editor.commit();
        }
        UserInfo userInfo = UserMgr.getCurrentUser();
        // owner.male is unboxed here, so a gender must have been chosen before submit; an
        // unchanged choice skips every save and only finishes.
        if (userInfo.male != this.owner.male.booleanValue()) {
            userInfo.male = this.owner.male;
            // The local copy is saved before any network call, so it is kept even when no request
            // is made.
            UserMgr.saveConfigure(this.owner.context);
            if (userInfo != null && userInfo.loggedIn && userInfo.isBound) {
                // The choice is sent as "0" for male and "1" for female.
                new UserHttpService(this.owner.context).saveProfile(userInfo.userId, this.owner.male.booleanValue() ? "0" : "1", null, null, null, null, new SaveSexCallback(this));
            }
            // Both paths finish with RESULT_OK.
            this.owner.getActivity().setResult(Activity.RESULT_OK);
            this.owner.getActivity().finish();
            return;
        }
        this.owner.getActivity().setResult(Activity.RESULT_OK);
        this.owner.getActivity().finish();
    }
}
