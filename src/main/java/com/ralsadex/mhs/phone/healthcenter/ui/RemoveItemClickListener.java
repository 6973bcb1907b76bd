/*
 * Removes one item type from the saved healthItemIds string, saves the result and reloads the
 * setup fragment's lists with a new LoadItemsTask.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.healthcenter.HlthCtrPrefs;

//移除添加监听
class RemoveItemClickListener implements View.OnClickListener
{
	RemoveItemClickListener(HealthItemsSetupFragment fragment) {
		this.fragment = fragment;
	}
	final HealthItemsSetupFragment fragment;
	@Override
	public void onClick(View v) 
	{
		int itemType = (Integer)v.getTag();
		String item = "/" + itemType + "/";
		String sels = HlthCtrPrefs.getInstance().getString(fragment.activity, "healthItemIds", "/0/8/9/");
		
		Logger.log(sels + " - " + item);
		
		int pos = sels.indexOf(item);
		
		if (pos > -1)
		{
			// The cut resumes one character before the match ends, so the shared slash stays:
			// removing 8 from "/0/8/9/" joins "/0" and "/9/" into "/0/9/". An absent id leaves the
			// string unchanged, but it is still saved and reloaded.
			String newSels = sels.substring(0, pos)
							+ sels.substring(pos + item.length() - 1, sels.length());
			
			 
			sels = newSels;
		}
		
		Logger.log(sels);
		HlthCtrPrefs.getInstance().saveString(fragment.activity, "healthItemIds", sels);
		
		fragment.new LoadItemsTask().execute();
	}
	
	
}
