/*
 * Lets the user pick and order health items. The chosen ids live in one preference string,
 * healthItemIds, such as "/0/8/9/"; every add, remove or reorder rewrites it, and LoadItemsTask
 * then rebuilds both lists from it. Adding comes through this fragment's onClick, removing through
 * RemoveItemClickListener and reordering through DragDropChangedListener. The loading dialog shown
 * before the first load is dismissed when each load finishes.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.HlthCtrPrefs;
import com.ralsadex.mhs.phone.healthcenter.adapter.HealthDragAdapter;
import com.ralsadex.mhs.phone.healthcenter.adapter.HealthItemAdapter;
import com.ralsadex.mhs.phone.healthcenter.bean.ListItem;
import com.ralsadex.mhs.phone.healthcenter.view.DragDropListView;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class HealthItemsSetupFragment extends FragmentHelper implements  View.OnClickListener
{
    private DragDropListView dragDropListView = null;
	private HealthItemAdapter availableAdapter;//可添加项目的适配器
	private HealthDragAdapter addedAdapter;//已添加项目的适配器
	private List<ListItem> selectedItems = null;//已经选择的项目
	private ViewGroup availableLayout = null;//可添加项目区域
	private ViewGroup addedLayout = null;//已添加项目区域
	private ListView availableListView = null;//可添加项目列表
	private LoadingDialog loadingHelper;//加载提示框

	/**
	 * Field initialisers run before onCreate, so both listeners exist when onCreate and initViews
	 * attach them.
	 */
	private View.OnClickListener itemClickListener = new RemoveItemClickListener(this) ;//移除已添加项目
	
	
	
	private DragDropListView.OnSortingChangedListener sortingListener = 
	                                                                    new DragDropChangedListener(this);//已添加项目拖拽排序后保存顺序

	
	public void setCallback(ItemsChangedListener callback)
	{
		this.listener = callback;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	// Assigned before super.onCreate so it is already set while the base class's onCreate
    	// runs.
    	tag = HealthItemsSetupFragment.class.getSimpleName();
    	super.onCreate(savedInstanceState);
    	loadingHelper = new LoadingDialog(activity);
    	
    	availableAdapter = new HealthItemAdapter(activity);//可添加项目的适配器
    	// This fragment handles the add button of each available row; rows of the added list go to
    	// RemoveItemClickListener instead.
    	availableAdapter.setOnBtnClickListener(this);
    	addedAdapter = new HealthDragAdapter(activity);//已添加项目的适配器
    	addedAdapter.setOnBtnClickListener(itemClickListener);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
    	rootView = inflater.inflate(R.layout.frg_hlth_items_setup, container, false);
    	initViews(rootView);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		//在后台线程中加载项目
		loadingHelper.show();
		new LoadItemsTask().execute();
	}
	
	private void initViews(View rootView)
	{
		TitleBarHelper.setTitle(rootView, R.string.title_health_items_setup);
		TitleBarHelper.setLeftButtonListener(rootView, new CloseClickListener(this));
		
		addedLayout = (ViewGroup) rootView.findViewById(R.id.layAddedItems);
		availableLayout = (ViewGroup) rootView.findViewById(R.id.layAvailableItems);
		
		//配置已添加
		dragDropListView = (DragDropListView) rootView.findViewById(R.id.listView1);
		dragDropListView.setOnSortingChangedListener(sortingListener);
		dragDropListView.setCacheColorHint(0);
		dragDropListView.setAdapter(addedAdapter);
		
		//配置可添加
		availableListView = (ListView) rootView.findViewById(R.id.listView2);
		availableListView.setAdapter(availableAdapter);
	}
	
	@Override
	public void onClick(View v) 
	{
		if (v.getId() == R.id.btn_selected)
		{
			// The row's tag carries its item type as an Integer; a missing or non-Integer tag
			// throws here.
			int itemType = (Integer) v.getTag();
			
			// "/0/8/9/" is the default when nothing is saved; LoadItemsTask and
			// RemoveItemClickListener use the same default.
			String sels = HlthCtrPrefs.getInstance().getString(activity, "healthItemIds", "/0/8/9/");
			
			// Matching with a slash on each side compares whole ids, so 1 does not match inside
			// "/10/". Adding 3 to "/0/8/9/" saves "/0/8/9/3/", while adding 8 changes nothing.
			if (sels.indexOf("/" + itemType + "/") == -1)
			{
				sels += itemType + "/";
				HlthCtrPrefs.getInstance().saveString(activity, "healthItemIds", sels);
			}
			new LoadItemsTask().execute();
		}
	}
	
	/**
	 * Builds one list: the saved ids come first, in saved order and marked selected, then every
	 * other index of health_items in ascending order. onPostExecute splits it back by isSelected.
	 */
	class LoadItemsTask extends AsyncTask<Integer, Void, List<ListItem>>
	{
		/**
		 * 根据保存的项目编号生成已选项目，其余项目作为可添加项目
		 */
		@Override
		protected List<ListItem> doInBackground(Integer... params) 
		{
			List<ListItem> items = new ArrayList<ListItem>();
			
			String names[] = activity.getResources().getStringArray(R.array.health_items);
			
			String pushedStr = HlthCtrPrefs.getInstance().getString(activity, "healthItemIds", "/0/8/9/");
			
			// The leading slash makes the first element empty, hence the loop from 1. "/0/8/9/"
			// splits to "", "0", "8", "9", because split drops trailing empty strings.
			String ids[] = pushedStr.split("/");
			
			for (int i=1; i<ids.length; i++)
			{
				try
				{
					// A non-numeric token is logged and skipped. The id indexes names directly, so
					// it must be below the array's length.
					int id = Integer.parseInt(ids[i]);
					
					ListItem item = new ListItem();
					item.itemName = names[id];
					item.itemType = id;
					item.isSelected = true;
					
					items.add(item);
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
			}
			
			for (int i=0; i<names.length; i++)
			{
				// Uses the same whole-id match, so a selected index is never listed again as
				// available.
				if (pushedStr.indexOf("/" + i + "/") == -1)
				{
					ListItem item = new ListItem();
					item.itemName = names[i];
					item.itemType = i;
					
					items.add(item);
				}
			}
			
			
			return items;
		}
		
		@Override
		protected void onPostExecute(List<ListItem> result) 
		{
			// An empty result leaves both adapters unchanged, but the dialog is still dismissed.
			if (result != null && result.size() > 0)
			{
				selectedItems = new ArrayList<ListItem>();
				List<ListItem> availableItems = new ArrayList<ListItem>();
				for (ListItem item : result) {
					if (item.isSelected) {
						selectedItems.add(item);
					}else{
						availableItems.add(item);
					}
				}
				// A section is hidden when its list is empty; for example, when every item is
				// selected, the available area is GONE.
				if (selectedItems.size() > 0) {
					addedLayout.setVisibility(View.VISIBLE);
				}else{
					addedLayout.setVisibility(View.GONE);
				}
				addedAdapter.setItems(selectedItems);
				addedAdapter.notifyDataSetChanged();
				
				if (availableItems.size() > 0) {
					availableLayout.setVisibility(View.VISIBLE);
				}else{
					availableLayout.setVisibility(View.GONE);
				}
				availableAdapter.setItems(availableItems);
				availableAdapter.notifyDataSetChanged();
				
			}
			loadingHelper.dismiss();
		}
	}
	 
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}
	
	public interface ItemsChangedListener
	{
		public void onChanged();
	}
	private ItemsChangedListener listener;
}
