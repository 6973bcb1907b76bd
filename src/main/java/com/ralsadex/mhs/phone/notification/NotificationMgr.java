/*
 * Keeps a list of notification items, each pairing a template with an int id, and posts them to
 * the system notification service. When a template does not use system defaults, it also plays its
 * own looping sound and vibration for the template's interval. A caller registers a template with
 * addNotification, keeps the returned handle, and calls show, which runs alertItem and then
 * postNotification. The delete and tap intents on each posted notification come back as broadcasts
 * to NotificationReceiver, which stops the alert and calls the template's onDismiss or onClick.
 * The receiver exists only while the list is non-empty, and the timed stops run through
 * NotificationHandler, which reaches mediaPlayer and context directly.
 */
package com.ralsadex.mhs.phone.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.ActionResolver;
import com.ralsadex.mhs.phone.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 通知消息管理类。
 * <p>屏蔽通知消息机制，直接用此类的addNotification()添加通知消息。在添加通知消息时，设置通知消息的显示内容和处理方式。
 * <p>本类维护所添加的通知消息一直到通知消息消失。
 * <p>此类使用单例模式。
 * <p>当添加或删除通知消息时，会动态注册或取消广播接收器。
 * <p>可用 {@link com.ralsadex.mhs.phone.notification.NotificationMgr.NotificationHandle } 对象状态。
 * <p>用addNotification()添加通知消息、removeNotification()删除通知消息、clearAll()删除所有通知消息。
 * 
 */
public class NotificationMgr {
	private static final String TAG = "NotificationMgr";
	static final int MSG_STOP_SOUND = 100;
	static final int MSG_STOP_VIBRATE = 101;
	/**
	 * Extra keys shared by the PendingIntents built here and NotificationReceiver, which reads
	 * them back to find the item and check the sender package.
	 */
	private static String EXTRA_ID = "notificationid";
	private static String EXTRA_DATA = "notificationdata";
	private static String EXTRA_PACKAGE = "notification_packagename";
	private static final String CHANNEL_ID = "notifications";
	private static NotificationMgr instance = null;
	Context context = null;
	/**
	 * One player serves every alert, so a new alert resets whatever sound is still playing.
	 */
	MediaPlayer mediaPlayer = new MediaPlayer();
	private Handler handler = null;
	/**
	 * Never advanced, so every id search starts here and freed ids get reused.
	 */
	private int nextId = 200;
	/**
	 * Kept in ascending id order by addNotification and guarded by locking the list itself;
	 * findItem and dismissAllNotified take only this lock.
	 */
	private List<NotificationItem> items = new ArrayList<NotificationMgr.NotificationItem>();
	private NotificationReceiver receiver = null;

	private NotificationMgr(Context context){
		this.context = context;
		this.handler = new NotificationHandler(this, this);
	}

	/**
	 * Keeps the context from the first call for all later work; contexts passed to later calls are
	 * ignored.
	 */
	public static synchronized NotificationMgr getInstance(Context context){
		if (instance == null){
			instance = new NotificationMgr(context);
		}
		return instance;
	}

	public void clearAll(){
		unregisterReceiver();
		synchronized (this.items) {
			this.items.clear();
		}
	}

	public synchronized NotificationHandle addNotification(NotificationTemplate template) {
		int i;
		int id;
		NotificationHandle handle;

		synchronized (this.items){
			// 取从nextId开始的第一个未使用的id
			id = this.nextId;
			// Walks the sorted ids while they match 200, 201, 202 and so on. For example, ids
			// [200, 201, 203] stop at i = 2 with id 202, and inserting at index 2 keeps the list
			// sorted. An empty list yields id 200 at index 0.
			for (i = 0; i < this.items.size() && id == this.items.get(i).getId(); i++, id++);
			this.items.add(i, new NotificationItem(id, template));
			handle = new NotificationHandle(id);
		}
		// Re-registered after each add so the new id's suffixed actions join the intent filter.
		registerReceiver();
		return handle;
	}

	/**
	 * Returns true whether or not the id was found; the receiver is dropped once the last item
	 * goes.
	 */
	public synchronized boolean removeNotification(int id){
		synchronized (this.items) {
			int i = 0;
			for (NotificationItem item : this.items){
				if (item.getId() == id){
					// Removing inside the for-each works only because the loop breaks right after.
					this.items.remove(i);
					break;
				}
				i++;
			}

			if (this.items.size() < 1){
				unregisterReceiver();
			}
			return true;
		}
	}

	/**
	 * Does nothing for an unknown id.
	 */
	public synchronized void alertItem(int id, ArrayList<? extends Parcelable> pendingData){
		NotificationItem item = findItem(id);
		if (item == null){
			return;
		}
		// Read before posting, because postNotification sets the flag to true; this is what limits
		// a non-repeatable item to alerting on its first show.
		boolean wasNotified = item.isNotified();
		if (postNotification(id, pendingData)){
			// Templates that use defaults get sound and vibration from the notification itself, so
			// the manager adds none.
			if ((!wasNotified || item.getTemplate().isRepeatable()) && !item.getTemplate().isUseDefaults()){
				long seconds = item.getTemplate().getIntervalSeconds();
				AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
				
				// Silent mode gets neither, normal mode gets both sound and vibration, and vibrate
				// mode gets vibration only.
				if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT){
					if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL){
						try{
							Uri uri = getDefaultRingtoneUri();
							playSoundUri(uri);
						}catch (Exception e){
							e.printStackTrace();
						}
						// Scheduled even if playback threw; with the default interval of 3
						// seconds, the stop is sent after 3000 ms.
						this.handler.sendEmptyMessageDelayed(MSG_STOP_SOUND, seconds * 1000);
					}
					if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL
							|| audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE){
						startVibration();
						this.handler.sendEmptyMessageDelayed(MSG_STOP_VIBRATE, seconds * 1000);
					}
				}
			}
		}
	}

	/**
	 * Always builds a new receiver, because it unregisters first and the null check then passes.
	 * The filter holds the two base actions plus each current id's suffixed form.
	 */
	private void registerReceiver() {
		unregisterReceiver();
		if (this.receiver == null){
			this.receiver = new NotificationReceiver();
			String action = ActionResolver.getAction(context, ".remind.ACTION_NOTIFICATION_DISMISS");
			String pendingAction = ActionResolver.getAction(context, ".remind.ACTION_NOTIFICATION_PENDING");
			IntentFilter intentfilter = new IntentFilter(action);
			intentfilter.addAction(pendingAction);
			for(NotificationItem item : this.items){
				intentfilter.addAction(action + item.getId());
				intentfilter.addAction(pendingAction + item.getId());
			}
			
			// Registered both with the local broadcast manager, which sendDismissBroadcast uses,
			// and with the context, which the notification's PendingIntents reach;
			// unregisterReceiver undoes both.
			LocalBroadcastManager.getInstance(context).registerReceiver(receiver,intentfilter);
			if (Build.VERSION.SDK_INT >= 33){
				// The notification's intents come from this app only.
				this.context.registerReceiver(this.receiver, intentfilter, Context.RECEIVER_NOT_EXPORTED);
			}else{
				this.context.registerReceiver(this.receiver, intentfilter);
			}
		}
	}
	
	private void unregisterReceiver() {
		if (this.receiver != null){
			LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
			this.context.unregisterReceiver(this.receiver);
			this.receiver = null;
		}
	}
	
	private NotificationItem findItem(int id) {
		synchronized (this.items) {
			NotificationItem retItem = null;
			for (NotificationItem item : this.items){
				if (item.getId() == id){
					retItem = item;
					break;
				}
			}
			return retItem;
		}
	}
	
	/**
	 * Immediate forms of the timed stops, sent when the receiver handles a dismiss or a tap.
	 */
	private void scheduleStopSound(){
		this.handler.sendEmptyMessage(MSG_STOP_SOUND);
	}
	
	private void scheduleStopVibrate(){
		this.handler.sendEmptyMessage(MSG_STOP_VIBRATE);
	}

	/**
	 * Cancels through the same path as a swipe, since the id-suffixed action reaches
	 * NotificationReceiver, which clears the tray entry and calls onDismiss. It sends nothing
	 * while no receiver is registered. It carries no pending data, so onDismiss then gets null.
	 */
	protected void sendDismissBroadcast(int id){
		if (this.receiver != null){
			try{
				String action = ActionResolver.getAction(context, ".remind.ACTION_NOTIFICATION_DISMISS") + id;
				Intent intent = new Intent(action);
				intent.putExtra(EXTRA_ID, id);
				intent.putExtra(EXTRA_PACKAGE, context.getPackageName());
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			}catch (Exception e){}
		}
	}
	
	/** The app's notification channel, created on first use: Android 8+ drops a notification that has none. */
	public static String channelId(Context context){
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The SDK check comes first, so getNotificationChannel, which exists only from API 26, is
		// never called on older systems.
		if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null){
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
		}
		return CHANNEL_ID;
	}

	/**
	 * Returns false for an unknown id or when no Notification could be built; on success it marks
	 * the item as notified.
	 */
	private boolean postNotification(int id, ArrayList<? extends Parcelable> pendingData){
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Any entry already shown under this id is cleared first, even when the item turns out to
		// be missing.
		manager.cancel(id);
		
		boolean retValue = true;
		NotificationItem item = findItem(id);
		if (item == null){
			retValue = false;
		}else{
			Notification.Builder builder = (Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, channelId(context)) : new Notification.Builder(context))
			.setAutoCancel(item.getTemplate().isAutoCancel(context, pendingData))
			.setDeleteIntent(createDismissIntent(id, pendingData))
			.setContentIntent(createContentIntent(id, pendingData));

			// Uses the same first-time-or-repeatable rule as alertItem, here applied to the system
			// default sound and vibration.
			if (!item.isNotified() || item.getTemplate().isRepeatable()){
				if (item.getTemplate().isUseDefaults()){
					builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
				}
			}

			// A CustomViewTemplate supplies the whole layout, so ticker, title, text and icons are
			// skipped.
			if (item.getTemplate() instanceof CustomViewTemplate
					){
				RemoteViews views = ((CustomViewTemplate)item.getTemplate()).getContentView(this.context);
				builder.setContent(views);
			}else{
				String text = item.getTemplate().getTicker(this.context, pendingData);
				if (!TextUtils.isEmpty(text)){
					builder.setTicker(text);
				}
				builder.setContentTitle(item.getTemplate().getTitle(this.context, pendingData))
				.setContentText(item.getTemplate().getText(this.context, pendingData));

				// A resource id of zero or less means no icon, and the setter is skipped.
				if (item.getTemplate().getSmallIconRes(this.context, pendingData) > 0){
					builder.setSmallIcon(item.getTemplate().getSmallIconRes(this.context, pendingData));
				}
				if (item.getTemplate().getLargeIconRes(this.context, pendingData) > 0){
					Bitmap icon = BitmapFactory.decodeResource(this.context.getResources(), item.getTemplate().getLargeIconRes(this.context, pendingData));
					if (icon != null){
						builder.setLargeIcon(icon);
					}
				}
			}

			Notification notification = null;
			try{
				// build() is tried only above API 15. Below that, or if it throws, the older
				// getNotification() is used, and a null from both makes the method return false.
				if (Build.VERSION.SDK_INT > 15){
					notification = builder.build();
				}
			}catch (Exception e){}

			if (notification == null){
				try {
					notification = builder.getNotification();
				}catch (Exception e){}
			}

			if (notification == null){
				retValue = false;
			}else{
				manager.notify(id, notification);
				// Stores the pending data so that dismissAllNotified can pass it to onDismiss
				// later.
				item.setNotified(true, pendingData);
			}

		}
		return retValue;
	}

	/**
	 * Runs when a dismiss broadcast names no known item. It calls onDismiss with each shown item's
	 * stored data and clears that item's flag.
	 */
	private void dismissAllNotified(Context context){
		synchronized (this.items) {
			for (int i = this.items.size() - 1; i >= 0; i--){
				NotificationItem item = this.items.get(i);
				if (item.isNotified()){
					ArrayList<? extends Parcelable> pd = item.getPendingData();
					item.getTemplate().onDismiss(context, pd);
					item.setNotified(false, null);
				}
			}
		}
	}

	/**
	 * reset() returns the shared player to idle, so a new source can be set even while an earlier
	 * alert is still playing.
	 */
	private synchronized void playSoundAsset(AssetFileDescriptor afd){
		try{
			this.mediaPlayer.reset();
			this.mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			this.mediaPlayer.setLooping(true);
			this.mediaPlayer.prepare();
			this.mediaPlayer.start();
		}catch (IllegalArgumentException e){
			Logger.error(TAG, "", e);
		}catch (SecurityException e){
			Logger.error(TAG, "", e);
		}catch (IllegalStateException e){
			Logger.error(TAG, "", e);
		}catch (IOException e){
			Logger.error(TAG, "", e);
		}

		this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.stop();
			}
		});
		
		// With looping on, completion normally never fires. Returning false from onError makes
		// MediaPlayer call onCompletion, so an error also ends in stop().
		this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mp.stop();
				return false;
			}
		});
	}

	/**
	 * Follows the same steps as playSoundAsset, but takes its source from a Uri; the loop ends
	 * only when MSG_STOP_SOUND stops the player.
	 */
	protected synchronized void playSoundUri(Uri uri){
		try {
			this.mediaPlayer.reset();
			this.mediaPlayer.setDataSource(this.context, uri);
			this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			this.mediaPlayer.setLooping(true);
			this.mediaPlayer.prepare();
			this.mediaPlayer.start();
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
		this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.stop();
			}
		});
		
		this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mp.stop();
				return false;
			}
		});
	}

	private void startVibration(){
		// Off 1000 ms, on 500, off 1000, on 500; repeat index 0 loops the whole pattern until
		// MSG_STOP_VIBRATE cancels it.
		long pattern[] = {1000, 500, 1000, 500};
		Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(pattern, 0);

	}

	/**
	 * Builds the delete intent the receiver turns into onDismiss.
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	private PendingIntent createDismissIntent(int id, ArrayList<? extends Parcelable> pendingData){
		// The id suffix gives each item its own action, so these PendingIntents stay distinct per
		// id despite sharing request code 0. FLAG_UPDATE_CURRENT refreshes only the extras of the
		// same id, and the suffixed action matches an entry registerReceiver added.
		String action = ActionResolver.getAction(this.context, ".remind.ACTION_NOTIFICATION_DISMISS") + id;
		Intent intent = new Intent(action);
		intent.putExtra(EXTRA_ID, id);
		
		ArrayList<Parcelable> pd = (ArrayList<Parcelable>)pendingData;
		intent.putParcelableArrayListExtra(EXTRA_DATA, pd);
		intent.putExtra(EXTRA_PACKAGE, this.context.getPackageName());
		PendingIntent pendingIntent = 
				PendingIntent.getBroadcast(
						this.context, 
						0, 
						intent, 
						PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
		return pendingIntent;
	}

	/**
	 * Tap counterpart of createDismissIntent, built the same way under the pending action; the
	 * receiver turns it into onClick.
	 */
	@SuppressWarnings({ "deprecation", "unchecked" })
	private PendingIntent createContentIntent(int id, ArrayList<? extends Parcelable> pendingData){
		String action = ActionResolver.getAction(this.context, ".remind.ACTION_NOTIFICATION_PENDING") + id;
		Intent intent = new Intent(action);
		intent.putExtra(EXTRA_ID, id);

		ArrayList<Parcelable> pd = (ArrayList<Parcelable>)pendingData;
		intent.putParcelableArrayListExtra(EXTRA_DATA, pd);

		intent.putExtra(EXTRA_PACKAGE, this.context.getPackageName());
		PendingIntent pendingIntent = 
				PendingIntent.getBroadcast(
						this.context, 
						0, 
						intent, 
						PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));

		return pendingIntent;
	}

	/**
	 * The user's current notification sound, which alertItem plays in a loop.
	 */
	protected Uri getDefaultRingtoneUri(){
		return RingtoneManager.getActualDefaultRingtoneUri(
				this.context, RingtoneManager.TYPE_NOTIFICATION);
	}

	/**
	 * Holds only the item id. Each call looks up the singleton and acts on whatever item has that
	 * id, which may be a later item reusing a freed id.
	 */
	public static class NotificationHandle {
		protected int id = -1;

		protected NotificationHandle(int id){
			this.id = id;
		}
		
		public void show(Context context, ArrayList<? extends Parcelable> pendingData){
			NotificationMgr.getInstance(context).alertItem(this.id, pendingData);
		}
		
		/**
		 * Goes through a broadcast rather than cancelling directly, so the receiver also stops
		 * sound and vibration and calls onDismiss.
		 */
		public void cancel(Context context){
			NotificationMgr.getInstance(context).sendDismissBroadcast(this.id);
		}

		public void remove(Context context){
			NotificationMgr.getInstance(context).removeNotification(this.id);
		}
		
		public boolean isNotified(Context context){
			NotificationMgr manager = NotificationMgr.getInstance(context);
			NotificationItem item = manager.findItem(this.id);
			if (item == null){
				return false;
			}else{
				return item.isNotified();
			}
		}
	}

	/**
	 * Per-id record; notified and pendingData are always set together, and pendingData holds what
	 * was last posted.
	 */
	class NotificationItem {
		private int id = 0;
		private boolean notified = false;
		private ArrayList<? extends Parcelable> pendingData = null;
		private NotificationTemplate template;

		public NotificationItem(int id, NotificationTemplate template){
			this.id = id;
			this.template = template;
		}
		
		public NotificationTemplate getTemplate() {
			return template;
		}
		
		public int getId(){
			return id;
		}

		public boolean isNotified() {
			return notified;
		}

		public void setNotified(boolean notified, ArrayList<? extends Parcelable> pendingData) {
			this.notified = notified;
			this.pendingData = pendingData;
		}
		
		public ArrayList<? extends Parcelable> getPendingData(){
			return this.pendingData;
		}
	}
	
	public class NotificationReceiver extends BroadcastReceiver {
		/**
		 * Acts only on intents whose package extra matches this app, and stops any sound and
		 * vibration before acting. Actions are matched by containing the base action, so both the
		 * bare and the id-suffixed forms are handled.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			int id = -1;
			ArrayList<? extends Parcelable> pendingData = null;
			String pkg = null;

			if (intent != null){
				id = intent.getIntExtra(EXTRA_ID, -1);
				pendingData = intent.getParcelableArrayListExtra(EXTRA_DATA);
				pkg = intent.getStringExtra(EXTRA_PACKAGE);
			}

			if (NotificationMgr.this.context != null
					&& !TextUtils.isEmpty(pkg)
					&& pkg.equalsIgnoreCase(NotificationMgr.this.context.getPackageName())){
				NotificationItem item = null;
				// -1 is the default when the id extra is missing, so no lookup is tried.
				if (-1 != id){
					item = NotificationMgr.this.findItem(id);
				}
				
				NotificationMgr.this.scheduleStopSound();
				NotificationMgr.this.scheduleStopVibrate();
				if (intent.getAction().indexOf(ActionResolver.getAction(NotificationMgr.this.context, ".remind.ACTION_NOTIFICATION_DISMISS")) >= 0){
					if (item != null){
						if (item.isNotified()){
							NotificationManager manager = (NotificationManager)NotificationMgr.this.context.getSystemService(Context.NOTIFICATION_SERVICE);
							manager.cancel(id);
						}
						item.setNotified(false, null);
						item.getTemplate().onDismiss(context, pendingData);
					}else{
						// A dismiss without a known item clears every shown item instead.
						NotificationMgr.this.dismissAllNotified(context);
					}					
				}else if (intent.getAction().indexOf(ActionResolver.getAction(NotificationMgr.this.context, ".remind.ACTION_NOTIFICATION_PENDING")) >= 0){
					if (item != null){
						// A tap also counts as the notification going away, so the flag is cleared
						// before onClick runs with the application context.
						item.setNotified(false, null);
						item.getTemplate().onClick(context.getApplicationContext(), pendingData);
					}
				}
			}
		}
	}
}
