/*
 * Opens the exam-booking page by starting WrapperActivity with IKangExamFragment's class as an
 * extra, but only when LoginChecker reports a logged-in user; otherwise nothing is started here.
 */
package com.ralsadex.mhs.phone.ikang;

import android.content.Context;
import android.content.Intent;

import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.ui.WrapperActivity;

public class IKangLauncher {
	private static final String TAG = "IKangUISwitcher";

	public static void launch(Context context) {
		if (LoginChecker.check(context)) {  // 判断是否已经登录
			Intent intent = new Intent(context, WrapperActivity.class);
			intent.putExtra(ExtraKeys.classKey, IKangExamFragment.class);
			context.startActivity(intent);    // 启动 体检预约页
		}
	}
}
