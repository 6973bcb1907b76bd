/*
 * Wraps Umeng's update and online-config agents. checkUpdate limits server checks to one per 12
 * hours unless forced, and registers the listeners for download, dialog buttons and, on verbose
 * checks, the response. Per-version flags live in shared preferences, keyed by the app's
 * versionCode. One set is written when the user answers the update dialog and read by
 * isUpdateNotified; resetForcedUpgradeFlag writes another. showForcedUpgradeDialog shows the
 * blocking dialog whose single button exits or checks again.
 */
package com.ralsadex.mhs.phone.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.ralsadex.mhs.phone.umupdate.R;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.Calendar;

public class UpdateHelper
{
	private static final String UPDATE_PREF_NAME = "app_update";

	private static final String UPDATE_PREFS = "update";
	
	private static final String LAST_TIME_KEY = "last_time";
	
	private static final String FORCED_UPGRADE_KEY = "foredupgrade";
	
	
	public static void checkUpdate(Context context, boolean force, boolean verbose)
	{
		// Online parameters are refreshed on every call, even when the throttle below returns
		// early.
		OnlineConfigAgent.getInstance().updateOnlineConfig(context);
		if(!force)
		{
			// 检查更新
			// 每 12小时
			SharedPreferences prefs = context.getSharedPreferences(UPDATE_PREFS, Context.MODE_PRIVATE);
			long lastTime = prefs.getLong(LAST_TIME_KEY, 0);
			long current = Calendar.getInstance().getTimeInMillis();
			long interval = 12 * 60 * 60 * 1000;
			// 12 hours is 43,200,000 ms. The absolute difference also measures a stored time later
			// than now by its distance, so a last check 1,000,000 ms ahead of now gives a diff of
			// 1,000,000, inside the window.
			long diff = Math.abs(current - lastTime);
			if(diff < interval)
			{
				// Inside the window no server check is made; only a verbose check tells the user
				// there is no new version.
				if(verbose)
				{
					Toast.makeText(context, context.getString(R.string.umeng_common_is_new_version), Toast.LENGTH_LONG).show();
				}
				return;
			}
			else
			{
				// The time is saved before the request is made, so a failed check still starts a
				// new 12-hour window.
				SharedPreferences.Editor e = prefs.edit();
				e.putLong(LAST_TIME_KEY, current);
				e.commit();
			}
		}
		
		// The update request is issued first, then the download and dialog listeners are set.
		// UpdateResponseListener is attached only for verbose checks.
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.update(context);
		UmengUpdateAgent.setDownloadListener(new UpdateDownloadListener(context));
		UmengUpdateAgent.setDialogListener(new UpdateDialogButtonListener(context));
		if(verbose)
		{
			UmengUpdateAgent.setUpdateListener(new UpdateResponseListener(context));
		}
	}
	
    /**
     * True once UpdateDialogButtonListener has stored the flag for the installed versionCode. A
     * missing key or any exception gives false.
     */
    public static boolean isUpdateNotified(Context context)
    {
    	boolean value = false;
    	try
    	{
	    	SharedPreferences prefs = context.getSharedPreferences("update_version", Context.MODE_PRIVATE);
	    	value = prefs.getBoolean("version" + getVersionCodeText(context), false);
    	}
    	catch (Exception e){}
    	
    	return value;
    }


	/**
	 * clear() drops every entry in app_update, including flags of earlier versions, before this
	 * version's foredupgrade flag is set, so only the current version's flag remains.
	 */
	static void resetForcedUpgradeFlag(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(UPDATE_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		e.clear();
		e.putBoolean(FORCED_UPGRADE_KEY + getVersionCodeText(context), true);
		e.commit();
	}
	
	
	/**
	 * The dialog cannot be cancelled and has a single positive button, so it closes only through
	 * the ExitOrUpdateDialogListener action.
	 */
	public static void showForcedUpgradeDialog(Context context, boolean isExitMode)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("注意");
		builder.setMessage("新版本有重大升级，需要更新才能保证应用正常使用，请进行升级！");
		builder.setCancelable(false);
		//设置确定按钮
		builder.setPositiveButton("确定", new ExitOrUpdateDialogListener(isExitMode, context));
		
		builder.show();
	}

	/**
	 * Returns versionCode as a decimal string, for example 42 becomes "42", or an empty string if
	 * the package lookup fails.
	 */
	public static String getVersionCodeText(Context context) 
	{
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		String version = "";
		try
		{
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
			version = "" + packInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Same lookup as getVersionCodeText, but returns the number and falls back to 1 on failure.
	 */
	public static Integer getVersionCode(Activity activity) 
	{
		PackageManager packageManager = activity.getPackageManager();
		Integer version = 1;
		
		try 
		{
			PackageInfo packInfo = packageManager.getPackageInfo(activity.getPackageName(),0);
			version = packInfo.versionCode;
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		
		return version;
	}
}
