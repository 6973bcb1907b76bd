/*
 * Static helpers that read the utdid through UtdidHelper and pass it, with the app key and secret,
 * to the AidManager from getInstance for a direct or callback-based lookup.
 */
package com.ut.device;

import android.content.Context;

import com.b.a.a.AidManager;
import com.b.a.d.UtdidHelper;

public class UTDevice {
    public static String getUtdid(Context context) {
        return UtdidHelper.getUtdid(context);
    }

    public static String getAid(String appKey, String appSecret, Context context) {
        return AidManager.getInstance(context).getAid(appKey, appSecret, getUtdid(context));
    }

    /**
     * The utdid is still fetched on the calling thread, as an argument, before AidManager gets the
     * callback.
     */
    public static void getAidAsync(String appKey, String appSecret, Context context, AidCallback aidCallback) {
        AidManager.getInstance(context).getAidAsync(appKey, appSecret, getUtdid(context), aidCallback);
    }
}
