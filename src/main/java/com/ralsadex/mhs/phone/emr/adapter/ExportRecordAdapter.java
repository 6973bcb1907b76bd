package com.ralsadex.mhs.phone.emr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.model.ExportRecordItem;

/**
 * The diseases to export (EMRExportRecords): a row holds a check box tagged with the disease id;
 * the row itself carries its ViewHolder and the click listener.
 */
public class ExportRecordAdapter extends EmrBaseAdapter {

	public ExportRecordAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExportRecordItem item = (ExportRecordItem) getItem(position);
		View row = inflater.inflate(R.layout.list_item_export_record, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.checkBox = (CheckBox) row.findViewById(R.id.chk_record);
		holder.checkBox.setTag(item.getId());
		holder.checkBox.setOnCheckedChangeListener(checkedChangeListener);
		((TextView) row.findViewById(R.id.txt_disease_name)).setText(item.getName());
		((TextView) row.findViewById(R.id.txt_update_time)).setText(item.getCreateDate());
		row.setTag(holder);
		row.setOnClickListener(clickListener);
		return row;
	}

	public static class ViewHolder {
		public CheckBox checkBox;
	}
}
