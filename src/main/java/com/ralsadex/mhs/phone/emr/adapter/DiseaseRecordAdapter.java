/*
 * Lists disease records with their diagnosis and formatted creation time. Once setRecords receives
 * a non-null list, count, items and ids all come from that list. Otherwise they come from the
 * EmrBaseAdapter list given through setItems, and rows that are DiseaseRecordItem objects show
 * their description and creation date directly.
 */
package com.ralsadex.mhs.phone.emr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.TimeUtils;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.bean.EmrRecord;
import com.ralsadex.mhs.phone.emr.model.DiseaseRecordItem;

import java.util.List;

/**
 * 病历记录列表Adapter。
 */
public class DiseaseRecordAdapter extends EmrBaseAdapter {

  /**
   * When non-null, takes precedence over the base class item list for count, items and ids.
   */
  private List<EmrRecord> records;
  private Context context;

  public void setRecords(List<EmrRecord> records) {
    // Stored by reference; passing null switches the adapter back to the base class items.
    this.records = records;
  }

  public DiseaseRecordAdapter(Context context) {
    super(context);
    this.context = context;
  }

  @Override
  public int getCount() {
    // Without course records it lists the review screen's rows given through setItems.
    return records != null ? records.size() : super.getCount();
  }

  @Override
  public Object getItem(int position) {
    return records != null ? records.get(position) : super.getItem(position);
  }

  @Override
  public long getItemId(int position) {
    // Rows from the base class list all get id 0.
    return records != null ? records.get(position).id : 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    DiseaseViewHolder holder;
    if (convertView == null) {
      convertView = (ViewGroup) View.inflate(context, R.layout.list_item_disease_record, null);
      holder = new DiseaseViewHolder();
      holder.diseaseName = (TextView) convertView.findViewById(R.id.txt_disease_name);
      holder.updateTime = (TextView) convertView.findViewById(R.id.txt_update_time);
      convertView.setTag(holder);
    } else {
      holder = (DiseaseViewHolder) convertView.getTag();
    }

    // The type check lets one row layout serve both data sources; any other object is cast to
    // EmrRecord.
    if (getItem(position) instanceof DiseaseRecordItem) {
      DiseaseRecordItem row = (DiseaseRecordItem) getItem(position);
      holder.diseaseName.setText(row.getDescription());
      holder.updateTime.setText(row.getCreateDate());
      return convertView;
    }
    EmrRecord item = (EmrRecord) getItem(position);
    holder.diseaseName.setText(item.diagnose);
    // The raw createTime is turned into display text by TimeUtils.
    holder.updateTime.setText(TimeUtils.formatTime(item.createTime));
    return convertView;
  }

  class DiseaseViewHolder {
    public TextView diseaseName;
    public TextView updateTime;
    public CheckBox checkBox;

  }
}
