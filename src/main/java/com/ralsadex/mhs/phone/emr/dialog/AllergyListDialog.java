/*
 * Popup that lists the allergens from the allergy_items string array, minus those the caller
 * already has, and lets the user tick some to add. setRecords or setAllergies stores the current
 * selection keyed by allergen index and starts LoadAllergyTask. That task filters the array off
 * the UI thread and hands the rest to the adapter. Confirm turns the adapter's checked entries
 * into EMR.Allergy objects for OnSelectListener. An entry's id is its index in the array, which is
 * also the key used for filtering.
 */
package com.ralsadex.mhs.phone.emr.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.adapter.SelectableListAdapter;
import com.ralsadex.mhs.phone.emr.model.RecordEntry;
import com.ralsadex.mhs.phone.ui.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 显示系统配置的过敏列表 包含确认提交事件
 *  
 */
public class AllergyListDialog extends BaseDialog
							implements View.OnClickListener { 

	private String	TAG	 = AllergyListDialog.class.getSimpleName();
	// 确认按钮的选择监听器
	private OnSelectListener listener;

	private TextView titleView = null;
	private EMR.Allergy tempRecord = null;
	
	private SelectableListAdapter adapter; 
	/**
	 * Keys are indexes into allergy_items; LoadAllergyTask hides every index present here.
	 */
	private HashMap<Integer, RecordEntry> selectedAllergies;
	
	public AllergyListDialog(Context context,View anchor) {
		super(context,anchor);

		contentView = View.inflate(this.context, R.layout.dlg_popup_window, null);
	
		adapter = new SelectableListAdapter(this.context);
		adapter.setMode(2); 
		
		initViews();
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * 初始化控件和监听事件
	 */
	private void initViews() {
		 
        // layBody中加入listview
        LinearLayout layBody = (LinearLayout) contentView.findViewById(R.id.layDlgBody);
		ListView listView = new ListView(context);
		listView.setVerticalScrollBarEnabled(false);
		listView.setAdapter(adapter);
		// -1 is MATCH_PARENT for width and height, so the list fills the body.
		layBody.addView(listView, new LinearLayout.LayoutParams(-1, -1));

		titleView = (TextView) contentView.findViewById(R.id.txtDlgTitle);
		titleView.setText(context.getResources().getString(R.string.title_history_allergy));
		Button btnCancel = (Button) contentView.findViewById(R.id.btnNegative);
		btnCancel.setOnClickListener(this);

		Button btnOk = (Button) contentView.findViewById(R.id.btnPositive);
		btnOk.setOnClickListener(this);
		//获取并显示底部按键条
		contentView.findViewById(R.id.btnPositiveView).setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnNegative) {
			dismiss();
		} else if (id == R.id.btnPositive) {
			// Confirming does not dismiss the dialog. The listener gets a new list, possibly
			// empty, with allergenId set to the array index and name set to the text.
			List<EMR.Allergy> checkups = new ArrayList<EMR.Allergy>();
			
			List<RecordEntry> items = adapter.getSelectedItems();
			if (items != null) {
				for (RecordEntry item : items) {
					tempRecord = new EMR.Allergy();
					tempRecord.allergenId = item.getId();
					tempRecord.name = item.getName();
					checkups.add(tempRecord);
				}
			}
			
			if (listener != null) {
				listener.onSelect(checkups);
			}
		}
	}
	
	/**
	 * Every record.allergenId must be non-null. Each call replaces the current selection and reloads the
	 * list in the background.
	 */
	public void setRecords(List<EMR.Allergy> allRecords) {
		selectedAllergies = new HashMap<Integer, RecordEntry>();
		if (allRecords != null) {
			for (EMR.Allergy record : allRecords) {
				RecordEntry item = new RecordEntry();
				item.setId(record.allergenId.intValue());
				item.setName(record.name); 
				selectedAllergies.put(item.getId(), item);
			}
		}
		LoadAllergyTask loadTask = new LoadAllergyTask();
		loadTask.execute();
	}
	/**
	 * Same as setRecords, but takes entries whose id is already the allergen index; a null list
	 * leaves the map empty, so every allergen is listed.
	 */
	public void setAllergies(List<RecordEntry> items){
		selectedAllergies = new HashMap<Integer, RecordEntry>();
		if(items!=null){
			for(RecordEntry item :items ){
				selectedAllergies.put(item.getId(), item);
			}
		}
		LoadAllergyTask loadTask = new LoadAllergyTask();
		loadTask.execute();
	}
	
	/**
	 * 加载配置的过敏列表并除掉已选的
	 */
	class LoadAllergyTask extends AsyncTask<Void, Void, ArrayList<RecordEntry>>{
		@Override
		protected ArrayList<RecordEntry> doInBackground(Void... params) {
			// Runs off the UI thread; it reads selectedAllergies but does not change it.
			return loadItems(params);
		}

		@Override
		protected void onPostExecute(ArrayList<RecordEntry> result) {
			// onPostExecute runs on the UI thread, so the adapter's items are replaced and redrawn
			// there.
			showItems(result);
		}
		
		protected ArrayList<RecordEntry> loadItems(Void... params){
			String[] allergies = context.getResources().getStringArray(R.array.allergy_items);
			ArrayList<RecordEntry> list = new ArrayList<RecordEntry>();
			for(int i=0;i<allergies.length;i++){
				// Example: with four array entries and keys {1, 3} selected, the list holds
				// entries 0 and 2, with ids 0 and 2.
				if((selectedAllergies==null||!selectedAllergies.containsKey(i))){
					RecordEntry item = new RecordEntry();
					item.setId(i);
					item.setName(allergies[i]);
					list.add(item);
				}
			}
			
			return list; 
		}
		
		protected void showItems(ArrayList<RecordEntry> result) {
			adapter.setItems(result); 
			adapter.notifyDataSetChanged();
		}
	}

	/***
	 * 选择栏点击后回调函数
	 */
	public interface OnSelectListener {
		/**
		 * 点击后返回选择的checkup
		 */
		public void onSelect(List<EMR.Allergy> checkups);
	}

 
}
