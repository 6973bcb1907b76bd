/*
 * Process-wide singleton over the "hlth_ctr_config" SharedPreferences file, where every value,
 * longs and booleans included, is kept as a string and parsed on read. The handle comes from the
 * first Context passed to any method and is cached for all later calls.
 */
package com.ralsadex.mhs.phone.healthcenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

public class HlthCtrPrefs {
    private static final String TAG = HlthCtrPrefs.class.getSimpleName();

    private SharedPreferences prefs;

    private static HlthCtrPrefs instance = null;
    private static Toast toast = null;

    public static HlthCtrPrefs getInstance() {
        if (instance == null) {
            instance = new HlthCtrPrefs();
        }
        return instance;
    }

    public void saveString(Context context, String key, String val) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("hlth_ctr_config", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, val);
        // commit writes to disk synchronously, and its success flag is not checked.
        editor.commit();
    }

    public String getString(Context context, String key, String defaultval) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("hlth_ctr_config", Context.MODE_PRIVATE);
        }
        return prefs.getString(key, defaultval);
    }
    public long getLong(Context context, String key, long defaultval) {
        long ret = -1;
        if (prefs == null) {
            prefs = context.getSharedPreferences("hlth_ctr_config", Context.MODE_PRIVATE);
        }
        try {
            // The default is turned to text so a missing key parses back to it. Stored text that
            // is not a number, such as "abc", makes this return -1 instead of defaultval.
            ret = Long.valueOf(prefs.getString(key, String.valueOf(defaultval)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean getBoolean(Context context, String key, boolean defaultVal) {
        boolean ret = false;
        if (prefs == null) {
            prefs = context.getSharedPreferences("hlth_ctr_config", Context.MODE_PRIVATE);
        }
        try {
            // Boolean.valueOf yields true only for "true" in any letter case, so any other stored
            // text reads as false.
            ret = Boolean.valueOf(prefs.getString(key, String.valueOf(defaultVal)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
