/*
 * Shows toasts for a verbose update check: one when the server reports no newer version and one on
 * timeout. Other statuses, such as an available update, are ignored here.
 */
package com.ralsadex.mhs.phone.update;

import android.content.Context;
import android.widget.Toast;

import com.ralsadex.mhs.phone.umupdate.R;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

final class UpdateResponseListener implements UmengUpdateListener 
{

	final Context context;
	
	UpdateResponseListener(Context context) 
	{
		this.context = context;
	}


	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) 
	{
		// UpdateHelper.checkUpdate registers this listener only when verbose is true. This matches
		// the toast it shows itself when the 12-hour window skips the check.
		switch (updateStatus)
		{
		case UpdateStatus.No: // has no update
		    Toast.makeText(context, context.getString(R.string.umeng_common_is_new_version), Toast.LENGTH_LONG).show();
			break;
		
		case UpdateStatus.Timeout: // time out
			Toast.makeText(context, context.getString(R.string.umeng_common_time_out), Toast.LENGTH_LONG).show();
			break;
		}

	}

}
