/*
 * Opens WrapperActivity to host one of the slim screens. Each method puts a fragment's Class
 * object into the intent under ExtraKeys.classKey, where it travels as a Serializable extra, and
 * then starts the activity from the given context. The three methods differ only in which fragment
 * class they pass.
 */
package com.ralsadex.mhs.phone.slim;

import android.content.Context;
import android.content.Intent;

import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.ui.WrapperActivity;

public class ActivityLauncher {
    public static void startSetSlim(Context context) {
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, SetSlimFragment.class);
        context.startActivity(intent);
    }

    public static void startRecordWeight(Context context) {
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, RecordWeightFragment.class);
        context.startActivity(intent);
    }
    
    public static void startFatScale(Context context) {
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, FatScaleFragment.class);
        context.startActivity(intent);
    }
}
