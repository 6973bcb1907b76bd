package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for Umeng update's UmengUpdateAgent (the SDK and its update server are not served).
 * A check asks no server: it reports the version a test offered with setOfferedUpdate, else
 * UpdateStatus.No. An offered version is shown in the update dialog (when auto popup is on),
 * whose buttons go to the dialog listener; nothing is downloaded.
 */
public class UmengUpdateAgent {

	private static boolean updateOnlyWifi = true;
	private static boolean autoPopup = true;
	private static UmengUpdateListener updateListener;
	private static UmengDialogButtonListener dialogListener;
	private static UmengDownloadListener downloadListener;
	private static UpdateResponse offered;

	/** The version the next checks report (null: none). For tests. */
	public static void setOfferedUpdate(UpdateResponse response) {
		offered = response;
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static boolean isUpdateOnlyWifi() {
		return updateOnlyWifi;
	}

	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
		dialogListener = listener;
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
		downloadListener = listener;
	}

	public static void update(Context context) {
		UpdateResponse response = offered;
		if (updateListener != null) {
			updateListener.onUpdateReturned(response != null && response.hasUpdate ? UpdateStatus.Yes : UpdateStatus.No,
					response);
		}
		if (response != null && response.hasUpdate && autoPopup) {
			showUpdateDialog(context, response);
		}
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int id = which == DialogInterface.BUTTON_POSITIVE ? UpdateStatus.Update
						: which == DialogInterface.BUTTON_NEUTRAL ? UpdateStatus.Ignore : UpdateStatus.NotNow;
				if (dialogListener != null) {
					dialogListener.onClick(id);
				}
			}
		};
		try {
			new AlertDialog.Builder(context).setTitle(response.version).setMessage(response.updateLog)
					.setPositiveButton(android.R.string.ok, click)
					.setNeutralButton(android.R.string.no, click)
					.setNegativeButton(android.R.string.cancel, click).show();
		} catch (RuntimeException e) {
			// not a window context
		}
	}
}
