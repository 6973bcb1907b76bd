/*
 * Handler owned by NotificationMgr that ends a timed alert. The manager sends MSG_STOP_SOUND or
 * MSG_STOP_VIBRATE, either delayed or at once, and this stops the shared MediaPlayer or cancels
 * the vibrator. Any other code gets only the base class's handling.
 */
package com.ralsadex.mhs.phone.notification;

import android.content.Context;
import android.os.Message;
import android.os.Vibrator;

import com.ralsadex.mhs.phone.messaging.ConfigLoader;

class NotificationHandler extends ConfigLoader {

    final NotificationMgr manager;

    NotificationHandler(NotificationMgr manager,Object context){

        super(context);
        this.manager=manager;
    }
    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case NotificationMgr.MSG_STOP_SOUND: // 停止提示音
                this.manager.mediaPlayer.stop();
                break;
            case NotificationMgr.MSG_STOP_VIBRATE: // 停止振动
                Vibrator vibrator = (Vibrator) this.manager.context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.cancel();
                break;
            default:
                break;
        }
    }
}
