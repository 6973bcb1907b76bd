/*
 * Static entry points that start WrapperActivity, with ExtraKeys.classKey naming the fragment
 * class to host and the extras that screen needs. A process-wide enabled flag is set by
 * startHomeFlagged, cleared by disable and set either way by setEnabled.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.content.Context;
import android.content.Intent;

import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.healthcenter.bean.ListItem;
import com.ralsadex.mhs.phone.healthcenter.ui.scan.DeviceListFragment;
import com.ralsadex.mhs.phone.ui.WrapperActivity;

public class HealthCtrUiSwitch 
{
    private static final String TAG = HealthCtrUiSwitch.class.getSimpleName();    

    /**
     * Static, so the value lasts for the life of the process; isEnabled is its only reader here.
     */
    private static boolean enabled = false;
    
    /**
     * 是否已启动
     */
    public static boolean isEnabled() {
    	return enabled;
    }
    
    public static void disable() {
    	enabled = false;
    }
    
    /**
     * set Enabled
     */
    public static void setEnabled(boolean value) {  
    	enabled =  value;
    }
    
    /**
     * Opens DeviceListFragment, with dataType sent under the key "deviceType". For putExtra to
     * accept item, ListItem must be Serializable or Parcelable.
     */
    public static void startDeviceSearch(Context context,
            int dataType, int enterType, ListItem item) {
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, DeviceListFragment.class);
        intent.putExtra("deviceType", dataType);
        intent.putExtra("enterType", enterType);
        intent.putExtra("item", item);

        context.startActivity(intent);
    }
    
    /**
     * content is passed under the key "content".
     */
    public static void startTextContent(Context context, String content) {
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, SuggestionFragment.class);
        intent.putExtra("content", content);

        context.startActivity(intent);
    }
    
    public static void startFragmentWithContent(Context context, String content) {
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, HealthItemsSetupFragment.class);
        intent.putExtra("content", content);
        
        context.startActivity(intent);
    }    
    
    /**
     * 启动首页Fragment，并设置为enabled状态
     * @param context
     */
    public static void startHomeFlagged(Context context) { 	
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, HealthCenterEntryFragment.class);
        // Set before startActivity, so the flag is already true when the entry screen is created.
        enabled = true;
        context.startActivity(intent);
    }
}
