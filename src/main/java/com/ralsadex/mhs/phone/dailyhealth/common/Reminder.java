/*
 * Singleton that posts health reminder notifications and can play a looping sound and a repeating
 * vibration. showNotification goes through postNotification, and each helper derives the id,
 * title, ticker and tap target from the parcelable's runtime type; only Walk produces content.
 * Swiping the notification away fires the dismiss action, which NotificationDismissReceiver
 * receives and ignores. The context from the first getInstance call is kept for the object's
 * lifetime, and the mediaPlayer field is replaced after each playback completes.
 */
package com.ralsadex.mhs.phone.dailyhealth.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcelable;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ralsadex.mhs.android.tools.AppInstallUtils;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.ActionResolver;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.dailyhealth.R;
import com.ralsadex.mhs.phone.healthapps.ui.HealthDetialActivity;
import com.ralsadex.mhs.phone.db.dao.WalkDao;
import com.ralsadex.mhs.phone.http.bean.healthapps.Walk;
import com.ralsadex.mhs.phone.notification.NotificationMgr;

import java.io.IOException;

/**
 * 健康指标提醒
 */
public class Reminder {
	private static final String TAG = "Reminder";
	/**
	 * These message codes are posted to handler by postStopSoundMessage and
	 * postStopVibrateMessage.
	 */
	static final int MSG_STOP_SOUND = 100;
	static final int MSG_STOP_VIBRATE = 101;
	/**
	 * This is created lazily by getInstance; later calls return the same object and ignore their
	 * context argument.
	 */
	private static Reminder instance = null;

	/**
	 * Within this class only WALK_REMINDER_TYPE is used, as the notification id for Walk
	 * reminders.
	 */
	public static final int REMINDER_TYPE_A = 100;
	public static final int REMINDER_TYPE_B = 200;
	public static final int WALK_REMINDER_TYPE = 300;
	public static final int REMINDER_TYPE_D = 400;

	Context context = null;
	/**
	 * 提醒动作符合条件时播放铃声的MediaPlayer对象
	 */
	MediaPlayer mediaPlayer = new MediaPlayer();

	private Handler handler = new ReminderHandler(this);
	private NotificationDismissReceiver dismissReceiver = new NotificationDismissReceiver();

	private Reminder(Context context) {
		this.context = context;
	}

	public static Reminder getInstance(Context context) {
		if (instance == null) {
			instance = new Reminder(context);
		}
		return instance;
	}

	private void postStopSoundMessage() {
		handler.sendEmptyMessage(MSG_STOP_SOUND);
	}

	private void postStopVibrateMessage() {
		handler.sendEmptyMessage(MSG_STOP_VIBRATE);
	}

	public void sendDismissBroadcast() {
		// This goes through LocalBroadcastManager, so only receivers registered locally in this
		// process receive it.
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ActionResolver.getAction(context, ".remind.ACTION_NOTIFICATION_DISMISS")));
	}

	/**
	 * The same receiver is registered twice: locally for sendDismissBroadcast, and on the context
	 * for the notification delete PendingIntent, which arrives as a system broadcast.
	 * Unregistering must undo both, and context.unregisterReceiver throws IllegalArgumentException
	 * if the receiver was not registered.
	 */
	public void registerDismissReceiver() {
		LocalBroadcastManager.getInstance(context).registerReceiver(dismissReceiver, new IntentFilter(ActionResolver.getAction(context, ".remind.ACTION_NOTIFICATION_DISMISS")));
		IntentFilter filter = new IntentFilter(ActionResolver.getAction(context, ".remind.ACTION_NOTIFICATION_DISMISS"));
		context.registerReceiver(dismissReceiver, filter);
	}

	public void unregisterDismissReceiver() {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(dismissReceiver);
		context.unregisterReceiver(dismissReceiver);
	}

	public void showNotification(Parcelable parcelable) {
		// 只显示通知, 不提示音.
		postNotification(parcelable);
	}

	// 创建并显示通知
	private void postNotification(Parcelable parcelable) {
		// A Walk maps to 300 and any other type maps to -1. Cancelling first replaces any
		// notification already showing under that id.
		int notificationId = getNotificationId(parcelable);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(notificationId);
		// Both icons come from the same resource id. The content text is null for every type, and
		// the content intent is null for types other than Walk. With auto-cancel the notification
		// is removed when tapped.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationMgr.channelId(context)).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), this.getNotificationIcon())).setSmallIcon(this.getNotificationIcon())
				.setContentText(this.getNotificationContentText(parcelable)).setContentTitle((CharSequence) this.getNotificationTitle(parcelable)).setTicker((CharSequence) this.getNotificationTicker(parcelable)).setAutoCancel(true).setDefaults(3)
				.setDeleteIntent(this.createDismissIntent()).setContentIntent(this.createContentIntent(parcelable));
		Notification notification = builder.build();
		nm.notify(notificationId, notification);
	}

	private int getNotificationIcon() {
		int icon = 0;
		icon = AppInstallUtils.getAppIconResId(context);
		// A result of zero or below means no usable app icon, so the launcher drawable is used
		// instead.
		if (0 >= icon) {
			icon = R.drawable.ic_launcher;
		}

		return icon;
	}

	/**
	 * The file descriptor is read only within the asset's offset and length. Exceptions are logged
	 * and the method returns normally. Playback loops on the notification stream until it is
	 * stopped.
	 */
	private synchronized void playAsset(AssetFileDescriptor asset) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength());

			mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			mediaPlayer.setLooping(true);
			mediaPlayer.prepare();
			mediaPlayer.start();
		}
		catch (IllegalArgumentException e) {
			Logger.error(TAG, "", e);
		}
		catch (SecurityException e) {
			Logger.error(TAG, "", e);
		}
		catch (IllegalStateException e) {
			Logger.error(TAG, "", e);
		}
		catch (IOException e) {
			Logger.error(TAG, "", e);
		}
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// The released player is replaced, so code must read the mediaPlayer field again
				// rather than keep an old reference.
				mediaPlayer.release();
				mediaPlayer = new MediaPlayer();
			}
		});

		mediaPlayer.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mediaPlayer.reset();
				// Returning false makes MediaPlayer call the completion listener next, which
				// releases and replaces the player.
				return false;
			}
		});
	}

	/**
	 * Same sequence as playAsset, but the data source is a content Uri resolved through context.
	 */
	protected synchronized void playUri(Uri uri) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(context, uri);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			mediaPlayer.setLooping(true);
			mediaPlayer.prepare();
			mediaPlayer.start();
		}
		catch (IllegalArgumentException e) {
			Logger.error(TAG, "", e);
		}
		catch (SecurityException e) {
			Logger.error(TAG, "", e);
		}
		catch (IllegalStateException e) {
			Logger.error(TAG, "", e);
		}
		catch (IOException e) {
			Logger.error(TAG, "", e);
		}

		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mediaPlayer.release();
				mediaPlayer = new MediaPlayer();
			}
		});
		mediaPlayer.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mediaPlayer.reset();
				return false;
			}
		});
	}

	private void vibrateRepeatedly() {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// One cycle lasts 1000+500+1000+500 = 3000 ms.
		long[] pattern = {
			1000, 500, 1000, 500
		};    // 停止 开启 停止 开启
		vibrator.vibrate(pattern, 0);   // 从下标0开始循环重复上面的pattern, 写-1则不重复
	}

	/**
	 * Request code 0 with FLAG_UPDATE_CURRENT means every reminder shares one broadcast
	 * PendingIntent, and its extras are updated in place.
	 */
	private PendingIntent createDismissIntent() {
		Intent notificationIntent = new Intent(ActionResolver.getAction(context, ".remind.ACTION_NOTIFICATION_DISMISS"));
		return PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	protected Uri getRingtoneUri() {
		UserInfo ui = UserMgr.getCurrentUser(context);
		// The user's ringtone field holds the chosen sound as a Uri string; empty means use the
		// system default notification sound.
		if (TextUtils.isEmpty(ui.ringtone)) {
			// Sets the custom notification sound to the default notification sound
			return RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
		}
		return Uri.parse(ui.ringtone);
	}

	/**
	 * This id feeds both cancel and notify.
	 */
	private int getNotificationId(Parcelable parcelable) {
		int type = -1;
		if (parcelable instanceof Walk) {
			type = WALK_REMINDER_TYPE;
		}
		return type;
	}

	private PendingIntent createContentIntent(Parcelable parcelable) {
		Intent notificationIntent = null;
		if (parcelable instanceof Walk) {
			notificationIntent = new Intent(context, HealthDetialActivity.class);
			// The extra is the id of the current Walk record returned by WalkDao.
			notificationIntent.putExtra("extra_which_page", WalkDao.getInstance(context).getCurrentWalk().getId());
		}

		Logger.info(TAG, "parcel = " + parcelable + ", whichFragment=" + -1);
		if (notificationIntent == null) {
			return null;
		}
		// FLAG_CANCEL_CURRENT cancels the earlier PendingIntent with request code 0 before
		// creating a new one.
		return PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	private String getNotificationContentText(Parcelable parcelable) {
		// The Walk branch is empty, so the result is null for every input.
		if (parcelable instanceof Walk) {
		}
		return null;
	}

	/**
	 * 获得notification的Title
	 */
	private String getNotificationTitle(Parcelable parcelable) {
		String title = null;
		if (parcelable instanceof Walk) {
			// Title and ticker are set only for Walk; every other type gets null.
			title = context.getString(R.string.notification_title_long_rest);
		}
		return title;
	}

	/**
	 * 获得Notification的Ticker
	 */
	private String getNotificationTicker(Parcelable parcelable) {
		String tickerText = null;
		if (parcelable instanceof Walk) {
			tickerText = context.getString(R.string.notification_ticker_long_rest);
		}

		return tickerText;
	}

	/**
	 * onReceive is empty, so dismiss broadcasts arrive here but cause no action.
	 */
	public class NotificationDismissReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}
}
