/*
 * Hides the soft keyboard when the password box reports its Done action.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.Logger;

class LoginEditorActionListener implements TextView.OnEditorActionListener {
	final LoginFragment fragment;

	LoginEditorActionListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Only Done is consumed; any other action returns false, so the editor's default handling
		// still runs.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			//隐藏键盘
			InputMethodManager imEM = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imEM.hideSoftInputFromWindow(v.getWindowToken(), 0);

			// Returning true tells the editor the action was handled.
			handled = true;
			Logger.debug("----------", "edit done");
		}
		return handled;
	}
}
