/*
 * Posts drink and medicine reminder notifications and picks the ticker, title, text and tap target
 * from the runtime type of the Parcelable it is given. The reminder type also serves as the
 * notification id, so a new reminder of one kind cancels and replaces the previous one of that
 * kind. It also holds looping sound playback on one shared MediaPlayer, a repeating vibration
 * pattern, and a dismiss action that reaches NotificationDismissReceiver both as a local broadcast
 * and through the notification's delete intent. Stopping sound or vibration is queued as a message
 * to ReminderHandler instead of being done directly.
 */
package com.ralsadex.mhs.phone.healthapps.common;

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
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcelable;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.ActionResolver;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.healthapps.bean.DrinkConfig;
import com.ralsadex.mhs.phone.healthapps.ui.DrinkingActivity;
import com.ralsadex.mhs.phone.healthapps.ui.HealthAppActivity;
import com.ralsadex.mhs.phone.http.bean.healthapps.Drink;
import com.ralsadex.mhs.phone.http.bean.healthapps.MedicineRemind;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.notification.NotificationMgr;

import java.io.IOException;

public class Reminder {
    
    private static final String      TAG            = "Reminder";
    
    /**
     * These type values double as notification ids in postNotification.
     */
    public static final int          TYPE_MEDICINE  = 100;
    
    public static final int          TYPE_DRINK     = 200;
   
    public static final int          TYPE_OTHER     = 400;
    
    
    /**
     * Message codes read by ReminderHandler; they share number space with nothing else, even
     * though MSG_STOP_SOUND equals TYPE_MEDICINE.
     */
    static final int         MSG_STOP_SOUND = 100;
    static final int         MSG_STOP_VIBRATE = 101;
    
    private static Reminder          instance       = null;
    
    Context                          context        = null;
    MediaPlayer                      player         = new MediaPlayer();
    
    private Handler                  handler        = new ReminderHandler(this);
    
    private NotificationDismissReceiver dismissReceiver = new NotificationDismissReceiver();
    
    /**
     * The first caller's context is kept for the life of the process; later calls return the same
     * instance and ignore their ctx.
     */
    public static Reminder getInstance(Context ctx) {
        if (instance == null) {
            instance = new Reminder(ctx);
        }
        
        return instance;
    }
    
    private Reminder(Context ctx) {
        this.context = ctx;
    }
    
    
    
    
    /**
     * The stop happens later, when the handler processes the message, not within this call.
     */
    private void sendStopSoundMessage() {
        handler.sendEmptyMessage(MSG_STOP_SOUND);
    }
    
    
    private void sendStopVibrateMessage() {
        handler.sendEmptyMessage(MSG_STOP_VIBRATE);
    }
    
    
    /**
     * Send intent to notification dismiss receiver.
     * 
     */
    public void sendDismissBroadcast() {
        // ActionResolver builds the action from this suffix; the same suffix is used for
        // registration and for the delete intent, so the three must stay equal for the receiver to
        // match.
        Intent dismissIntent = new Intent(ActionResolver.getAction(context, ".remind.ACTION_NOTIFICATION_DISMISS"));
        LocalBroadcastManager.getInstance(context).sendBroadcast(dismissIntent);
    }
    
    /**
     * Register notification dismiss receiver, locally and with the context.
     * 
     */
    public void registerDismissReceiver() {
        // Registering twice lets the one receiver get both local broadcasts from
        // sendDismissBroadcast and system broadcasts from the notification's delete PendingIntent.
        LocalBroadcastManager.getInstance(context).registerReceiver(dismissReceiver, new IntentFilter(ActionResolver.getAction(context, ".remind.ACTION_NOTIFICATION_DISMISS")));
        context.registerReceiver(dismissReceiver, new IntentFilter(ActionResolver.getAction(context, ".remind.ACTION_NOTIFICATION_DISMISS")));
    }
    
    /**
     * Unregister notification dismiss receiver.
     * 
     */
    public void unregisterDismissReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(dismissReceiver);
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this must follow registerDismissReceiver.
        context.unregisterReceiver(dismissReceiver);
    }
    
    
    /**
     * Show reminder.
     * 
     * @param parcelable
     */
    public void showReminder(Parcelable parcelable) {
        // A null reminder is ignored and nothing is posted.
        if (parcelable != null)
            postNotification(parcelable);
    }
    
    
    /**
     * Post notification.
     * 
     * @param parcelable
     */
    private void postNotification(Parcelable parcelable) {
        // An unrecognised Parcelable gives -1, and it is still posted under id -1 with null texts
        // and no tap target.
        int type = getReminderType(parcelable);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling the same id first makes the new reminder replace any notification of the same
        // kind still shown.
        notificationManager.cancel(type);
        
        // setDefaults(3) is DEFAULT_SOUND (1) plus DEFAULT_VIBRATE (2). Auto-cancel removes the
        // notification on tap, and the delete intent fires the dismiss broadcast when the user
        // clears it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationMgr.channelId(context))
        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
        .setSmallIcon(R.drawable.ic_launcher)
        .setTicker(getTickerText(parcelable))
        .setContentTitle(getTitleText(parcelable))
        .setContentText(getInfoText(parcelable))
        .setAutoCancel(true)
        .setDefaults(3)
        .setDeleteIntent(createDismissIntent())
        .setContentIntent(createContentIntent(parcelable));
       
        Notification noti = builder.build();
        notificationManager.notify(type, noti);
    }
    
    /**
     * Play sound.
     * 
     * @param afd
     */
    private synchronized void playAsset(AssetFileDescriptor afd) {
        // reset puts the shared player back into its idle state, so a new data source can be set
        // whatever it was doing before. Looping keeps it playing until something stops it. Any
        // failure is logged and swallowed.
        try {
            player.reset();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            player.setLooping(true);
            player.prepare();
            player.start();
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "", e);
        } catch (SecurityException e) {
            Logger.error(TAG, "", e);
        } catch (IllegalStateException e) {
            Logger.error(TAG, "", e);
        } catch (IOException e) {
            Logger.error(TAG, "", e);
        }
        
        // Listeners are attached after the try block, even when preparation failed, and each call
        // replaces the ones set before.
        player.setOnCompletionListener(new ReminderCompletionListener(this));
        player.setOnErrorListener(new ReminderErrorListener(this));
    }
    
    /**
     * Play sound.
     * 
     * @param uri
     */
    protected synchronized void playUri(Uri uri) {
        // The steps are the same as playAsset, but the source is a Uri resolved through the
        // context, and different listener classes are installed at the end.
        try {
            player.reset();
            player.setDataSource(context, uri);
            player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            player.setLooping(true);
            player.prepare();
            player.start();
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "", e);
        } catch (SecurityException e) {
            Logger.error(TAG, "", e);
        } catch (IllegalStateException e) {
            Logger.error(TAG, "", e);
        } catch (IOException e) {
            Logger.error(TAG, "", e);
        }
        
        player.setOnCompletionListener(new ReminderCompletionToastListener(this));
        player.setOnErrorListener(new ReminderErrorHandler(this));
    }
    
    
    /**
     * Vibrate.
     * 
     */
    private void vibrateRepeatedly() {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Repeat index 0 restarts the whole pattern: 1000 ms off, 500 on, 1000 off, 500 on, and
        // again. Vibration therefore goes on until the vibrator is cancelled.
        long[] duration = {1000, 500, 1000, 500};// index0为刚开始不震动的时间。
        vibrator.vibrate(duration, 0);
    }
    
    
    
    
    
    
    
    
    /**
     * Create dismiss intent.
     * 
     * @return PendingIntent
     */
    private PendingIntent createDismissIntent() {
        // With request code 0 and FLAG_UPDATE_CURRENT, every notification reuses one matching
        // PendingIntent instead of creating a new one each time.
        Intent intent = new Intent(ActionResolver.getAction(context, ".remind.ACTION_NOTIFICATION_DISMISS"));
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    
    
    /**
     * This is the one instance registered both locally and with the context in
     * registerDismissReceiver.
     */
    public class NotificationDismissReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            
        }
       
    }
    
    /**
     * Get ringtone uri.
     * 
     * @return Uri
     */
    protected Uri getRingtoneUri() {
        UserInfo user = UserMgr.getCurrentUser(context);
        // A non-empty user.ringtone is taken as the ringtone URI string. Otherwise the system default
        // notification sound is used.
        return TextUtils.isEmpty(user.ringtone) ? RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(user.ringtone);
    }
    
    
    /**
     * Get reminder type.
     * @param parcelable
     * @return reminder type, or -1 if unknown
     */
    private int getReminderType(Parcelable parcelable) {
        // Drink and MedicineRemind are the only types recognised here; anything else stays -1.
        int type = -1;
        
        if (parcelable instanceof Drink) {
            type = TYPE_DRINK;
        } else if (parcelable instanceof MedicineRemind) {
            type = TYPE_MEDICINE;
        }
        
        return type;
    }
    
    
    
    /**
    * Create content intent.
    * @param parcelable
    * @return PendingIntent
    */
    private PendingIntent createContentIntent(Parcelable parcelable){
        // Drink opens the drinking screen, MedicineRemind the medicine reminder list.
        // whichFragment only goes into the debug log.
        Intent intent = null;
        int whichFragment = -1;
        
        if (parcelable instanceof Drink) {
            whichFragment = HealthAppActivity.WHICH_DRINKING;
            intent = new Intent(context,DrinkingActivity.class);
        } else if (parcelable instanceof MedicineRemind) {
            whichFragment = HealthAppActivity.WHICH_MEDICINE_REMIND;
            intent = CommonUtils.buildHealthAppIntent(context, HealthAppActivity.WHICH_MEDICINE_REMIND, null);
        }
        
        Logger.debug(TAG, "parcel = " + parcelable + ", whichFragment=" + whichFragment);
        // Unrecognised types get no tap target, and the builder receives null.
        if (intent == null) {
            return null;
        }
        // FLAG_CANCEL_CURRENT cancels an existing PendingIntent that matches this intent before
        // creating a new one, so an older notification of the same kind no longer opens anything.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }
    
    
    /**
     * Get ticker text.
     *@param parcelable
     *@return ticker text
     */
    private String getTickerText(Parcelable parcelable){
        // An unrecognised non-null type falls through and returns null.
        String text = null;
        
        if (parcelable == null) {
            text = "";
        } else if (parcelable instanceof Drink) {
            text = this.context.getString(R.string.notification_ticker_drinking_remind);
        } else if(parcelable instanceof MedicineRemind){
            text = this.context.getString(R.string.notification_ticker_medicine_remind);
        }
        
        return text;
    }
    
    
    /**
    * Get title text.
    * @param parcelable
    * @return title text
    */
    private String getTitleText(Parcelable parcelable){
        String text = null;
        
        if (parcelable == null) {
            text = "";
        } else if (parcelable instanceof Drink) {
            text = this.context.getString(R.string.notification_title_drinking_remind);
        } else if(parcelable instanceof MedicineRemind){
            text = this.context.getString(R.string.notification_title_medicine_remind);
        }
        
        return text;
    }
    
    
    /**
    * Get information text.
    * @param parcelable
    * @return information text
    */
    private String getInfoText(Parcelable parcelable){
        String text = null;
        
        if (parcelable == null) {
            text = "";
        } else if (parcelable instanceof Drink) {
            Drink rm = (Drink) parcelable;
            // The daily target comes from the current user's profile through DrinkConfig, and the
            // amount already drunk is the sum of the reminder's history. For example, a target of
            // 2000 and a history of 1500 gives 500; a history above the target gives a negative
            // number.
            int volume = CommonUtils.computeDailyTarget(DrinkConfig.load(context,UserMgr.getCurrentUser(context)));
            int leftToDrink = volume - CommonUtils.sumHistory(rm.getHistory());
            text = String.format(context.getString(R.string.notification_info_drinking_remind), ""+leftToDrink);
        } else if(parcelable instanceof MedicineRemind){
            text = this.context.getString(R.string.notification_title_medicine_remind);
        }
        
        return text;
       
    }
    
    
}
