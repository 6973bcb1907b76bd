package com.ralsadex.mhs.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Gates for pages that need a signed-in user or a nickname. The check* methods open the login
 * page, or ask to set the nickname, when the gate is closed.
 */
public class LoginChecker {

	/** A user signed in under a name of their own (not the anonymous session). */
	public static boolean isLoggedIn(Context context) {
		UserInfo user = UserMgr.getCurrentUser(context);
		return user != null && user.userId != null && user.userId > 0
				&& !TextUtils.isEmpty(user.name) && !"anonymous".equalsIgnoreCase(user.name);
	}

	/** True when signed in; else opens the login page and returns false. */
	public static boolean checkLogin(Context context) {
		if (isLoggedIn(context)) {
			return true;
		}
		start(context, ActionResolver.getAction(context, ".action.user.LOGIN"));
		return false;
	}

	public static boolean check(Context context) {
		return checkLogin(context);
	}

	public static boolean isLoginValid(Context context) {
		return checkLogin(context);
	}

	/**
	 * True when the user has a nickname; else asks (title, message) whether to set it now, and OK
	 * opens the nickname page. Returns false then.
	 */
	public static boolean checkNickname(final Context context, String title, String message) {
		UserInfo user = UserMgr.getCurrentUser(context);
		if (user != null && !TextUtils.isEmpty(user.nickname)) {
			return true;
		}
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						start(context, ActionResolver.getAction(context, ".action.user.NICKNAME"));
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
		return false;
	}

	public static boolean confirmSetNickname(Context context, String title, String message) {
		return checkNickname(context, title, message);
	}

	public static boolean confirmNicknameSet(Context context, String title, String message) {
		return checkNickname(context, title, message);
	}

	public static boolean showConfirm(Context context, String title, String message) {
		return checkNickname(context, title, message);
	}

	public static boolean confirm(Context context, String title, String message) {
		return checkNickname(context, title, message);
	}

	private static void start(Context context, String action) {
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
