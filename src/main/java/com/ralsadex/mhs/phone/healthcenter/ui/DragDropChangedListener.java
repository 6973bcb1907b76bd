/*
 * Saves the new order of the selected health items after a drag. The item types are joined into a
 * slash-delimited string under healthItemIds, the same preference HealthItemsSetupFragment reads
 * to rebuild its lists.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.healthcenter.HlthCtrPrefs;
import com.ralsadex.mhs.phone.healthcenter.bean.ListItem;

import java.util.List;

// 拖拽排序回调类（对选择之后的项目进行排序）
class DragDropChangedListener implements
		com.ralsadex.mhs.phone.healthcenter.view.DragDropListView.OnSortingChangedListener {
	DragDropChangedListener(HealthItemsSetupFragment fragment) {
		this.fragment = fragment;
	}
	final HealthItemsSetupFragment fragment;
	@Override
	public void onSortingChanged(List<ListItem> items) 
	{
		if (items != null)
		{
			String sels = "/";
			
			for (ListItem item : items) 
			{
				// Types 0, 8 and 9 in that order give "/0/8/9/". An empty list saves just "/", and
				// a null list saves nothing.
				sels += item.itemType + "/";
			}
			
			Logger.d("0807", "new healthItemIds=" + sels);
			HlthCtrPrefs.getInstance().saveString(fragment.activity, "healthItemIds", sels);
		}
	}
}
