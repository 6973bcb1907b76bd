/*
 * Opens BusinessFinishFragment inside WrapperActivity. It passes the fragment class under
 * ExtraKeys.classKey, together with the three extras that applyIntentArgs reads back.
 */
package com.ralsadex.mhs.phone.chat.business;

import android.content.Context;
import android.content.Intent;

import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.ui.WrapperActivity;

/**
 * 跳转到购买完成页面
 */
public class BusinessPayLauncher {
	private final static String TAG = "BusinessPayUISwitch";

	public static void launch(Context context, int doctorType, int serviceType, long consultationId) {
		Intent intent = new Intent(context, WrapperActivity.class);
		intent.putExtra(ExtraKeys.classKey, BusinessFinishFragment.class);
		// These keys must match applyIntentArgs exactly, including "dcotor_type".
		intent.putExtra("stype", serviceType);
		intent.putExtra("dcotor_type", doctorType);
		intent.putExtra("id", consultationId);
		context.startActivity(intent);
	}
}
