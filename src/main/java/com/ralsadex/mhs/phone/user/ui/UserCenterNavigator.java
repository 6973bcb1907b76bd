/*
 * Starts the user-center screens from static helpers. Most helpers open WrapperActivity and name
 * the fragment to show under ExtraKeys.classKey. The rest start a dedicated activity or
 * OnlineWebViewer with a title and URL, or go through a Fragment so that the result returns to
 * that fragment. Extra keys here are plain strings, so the receiving screens must read the same
 * names.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.http.bean.order.AppointmentInfo;
import com.ralsadex.mhs.phone.ui.OnlineWebViewer;
import com.ralsadex.mhs.phone.ui.WrapperActivity;
import com.ralsadex.mhs.phone.ui.patternlock.CreateGesturePasswordActivity;
import com.ralsadex.mhs.phone.ui.patternlock.UnlockGesturePasswordActivity;

public class UserCenterNavigator {

    public static void openLogin(Context context) {
        // The login screen is a standalone activity and is started with no extras.
        Intent intent = new Intent(context, UserCenterLoginActivity.class);
        context.startActivity(intent);
    }
    
    public static void openRegister(Context context) {

        Intent intent = new Intent(context, WrapperActivity.class);

        // Passing a Class object works because Class is Serializable, so putExtra stores it as a
        // serializable extra.
        intent.putExtra(ExtraKeys.classKey, RegisterFragment.class);

        context.startActivity(intent);

    }

    // 请输入您收到的验证码, 以验证您的身份
    public static void openUserVerify(Context context) {
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, UserVerifyFragment.class);

        context.startActivity(intent);
    }

    public static void openForgotPassword(Context context) {
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, ForgotPasswordFragment.class);

        context.startActivity(intent);
    }

    public static void openResetPassword(Context context, String name) {
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, ForgotPwdSecondFragment.class);
        // The account name travels under the key USERNAME, and the reset screen has to read it by
        // that exact name.
        intent.putExtra("USERNAME", name);

        context.startActivity(intent);
    }

    public static void openChangePassword(Context context) {
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, ChangePwdFragment.class);

        context.startActivity(intent);
    }

    public static void openModifyEmail(Context context) {
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, ModifyEmailFragment.class);
        context.startActivity(intent);
    }

    public static void openBindPhone(Context context) {
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, PhoneModifyFragment.class);
        context.startActivity(intent);
    }

    public static void openAccount(Context context) {
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, AccountFragment.class);
        context.startActivity(intent);
    }

    public static void openFavorites(Context context) {
        // Returns here when LoginChecker.check returns false, so nothing is opened for a user who
        // fails the login check.
        if (!LoginChecker.check(context)) {
            return;
        }

        Intent intent = new Intent(context, MyFavoritesActivity.class);
        intent.putExtra("index", 0);

        context.startActivity(intent);
    }

    public static void openSystemSettings(Context context) {
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, UserCenterSystemFragment.class);

        context.startActivity(intent);
    }

    public static void openOrderList(Context context) {

        // The order list opens its own activity directly, not through WrapperActivity.
        Intent intent = new Intent(context, UserOrderListV2.class);
        context.startActivity(intent);
    }

    public static void openAbout(Context context) {
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, AboutFragment.class);
        context.startActivity(intent);
    }

    public static void openUserInfo(Context context) {
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, UserInfoFragment.class);
        context.startActivity(intent);
    }

    public static void openPersonalInfo(Context context) {
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, PersonalInfoFragment.class);

        context.startActivity(intent);
    }

    public static void openVersionInfo(Context context) {
        Intent intent = new Intent(context, UserCenterVersionInfoAct.class);

        context.startActivity(intent);
    }

    public static void openLicense(Context context) {
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, LicenseFragment.class);

        context.startActivity(intent);
    }

    public static void openMessageList(Context context) {
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, MessageListFragment.class);

        context.startActivity(intent);
    }

    public static void openActivityList(Context context) {
        // Without a current user there is no userId for the URL, so the call returns without
        // opening anything.
        UserInfo user = UserMgr.getCurrentUser();
        if (user == null) {
            return;
        }

        // The query carries the user's id and a fixed roleType of 0; for example, userId 42 ends
        // the query with userId=42&roleType=0.
        String url = "http://api.service.example:80/1/activity/list?userId=" + user.userId + "&roleType=0";

        Intent intent = new Intent(context, OnlineWebViewer.class);
        intent.putExtra(OnlineWebViewer.KEY_TITLE, "活动奖品");
        intent.putExtra(OnlineWebViewer.KEY_URL, url);
        context.startActivity(intent);
    }

    /**
     * The url argument is shown as given; LoginResultHandler passes in the code string it
     * received.
     */
    public static void openLotteryActivity(Context context, String url) {
        Intent intent = new Intent(context, OnlineWebViewer.class);
        intent.putExtra(OnlineWebViewer.KEY_TITLE, "抽奖活动");
        intent.putExtra(OnlineWebViewer.KEY_URL, url);
        context.startActivity(intent);
    }

    /** 打开消息详情 */
	public static void openMessageDetail(Context context, String title, long time, String message, int type, long id, long cid) {
		Intent intent = new Intent(context, UserCenterMessageDetail.class);
		// NEW_TASK lets this start from a non-activity context. CLEAR_TOP closes any screens above
		// an existing detail instance instead of stacking another copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("NAME", title);
		intent.putExtra("TIME", time);
		intent.putExtra("MSG", message);
		intent.putExtra("TYPE", type);
		intent.putExtra("ID", id);
		intent.putExtra("CID", cid);
		context.startActivity(intent);
	}

    public static void openRecords(Context context){
    	Intent intent = new Intent(context, WrapperActivity.class);
		intent.putExtra(ExtraKeys.classKey, RecordFragment.class);
		context.startActivity(intent);
    }
    
    public static void openCreateGesturePassword(Fragment fragment, int requestCode) {

        // Started through the fragment, so the result arrives in that fragment's onActivityResult
        // with requestCode.
        Intent intent = new Intent(fragment.getActivity(), CreateGesturePasswordActivity.class);

        fragment.startActivityForResult(intent, requestCode);

    }

    public static void openUnlockGesturePassword(Fragment fragment, int requestCode, String pwd) {

        Intent intent = new Intent();
        // Opened by action, not by class. setPackage limits resolution to this app's own package,
        // so only an activity of this app can receive the intent.
        intent.setAction("com.ralsadex.mhs.phone.ACTION_USER_UNLOCK");
        intent.setPackage(fragment.getActivity().getPackageName());
        // The stored password is handed over under UnlockGesturePasswordActivity.KEY_PASSWORD.
        intent.putExtra(UnlockGesturePasswordActivity.KEY_PASSWORD, pwd);

        fragment.startActivityForResult(intent, requestCode);

    }
    
    public static void openFeedback(Context context) {
		// Applies the same login gate as openFavorites.
		if (!LoginChecker.check(context)) {
			return;
		}
		Intent intent = new Intent(context, WrapperActivity.class);
		intent.putExtra(ExtraKeys.classKey, FeedbackFragment.class);
		context.startActivity(intent);
	}
    
    /** 打开 订单详情页面 */
	public static void openOrderDetailForResult(Context context , AppointmentInfo order, Fragment fragment, int requestCode){
		Intent intent = new Intent(context, WrapperActivity.class);
		intent.putExtra(ExtraKeys.classKey, OrderDetailFragment.class);
		// The order object goes in as an extra, so AppointmentInfo has to be a type that putExtra
		// accepts, such as Serializable or Parcelable.
		intent.putExtra("order", order);
		// context is used only to build the intent; the result goes back to the given fragment
		// under requestCode.
		fragment.startActivityForResult(intent, requestCode);
	}
	
	/** 打开 订单详情页面 */
	public static void openOrderDetail(Context context , int type, long id){
		Intent intent = new Intent(context, WrapperActivity.class);
		intent.putExtra(ExtraKeys.classKey, OrderDetailFragment.class);
		// Passes the id and type under the keys id and stype instead of an AppointmentInfo object.
		intent.putExtra("id", id);
		intent.putExtra("stype", type);
		context.startActivity(intent);
	}
}
