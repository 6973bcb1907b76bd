/*
 * Shows consultation entries as rows of doctor name, hospital and department. The data comes only
 * from setDoctors, and a null list gives an empty list instead of an error.
 */
package com.ralsadex.mhs.phone.emr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.R;

import java.util.List;

public class DoctorAdapter extends BaseAdapter {

  /** 列表数据。 */
  private List<EMR.Consultation> doctors;

  private Context context;

  public void setDoctors(List<EMR.Consultation> doctors) {
    // Kept by reference; call notifyDataSetChanged afterwards so the list redraws.
    this.doctors = doctors;
  }

  public DoctorAdapter(Context context) {
    this.context = context;
  }

  @Override
  public int getCount() {
    return doctors != null ? doctors.size() : 0;
  }

  @Override
  public Object getItem(int position) {
    return doctors != null ? doctors.get(position) : null;
  }

  @Override
  public long getItemId(int position) {
    // The row id is doctorId's intValue widened to long, or 0 when no list is set.
    return doctors != null ? doctors.get(position).doctorId.intValue() : 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    DoctorViewHolder holder;
    if (convertView == null) {
      convertView = (ViewGroup) View.inflate(context, R.layout.list_item_doctor, null);
      holder = new DoctorViewHolder();
      holder.nameView = (TextView) convertView.findViewById(R.id.txt_doctor_name);
      holder.hospitalView = (TextView) convertView.findViewById(R.id.txt_hospital_name);
      holder.deptView = (TextView) convertView.findViewById(R.id.txt_dept_name);
      convertView.setTag(holder);
    } else {
      holder = (DoctorViewHolder) convertView.getTag();
    }

    // A non-null list is guaranteed here, since the list asks only for positions below getCount,
    // which is 0 without a list.
    EMR.Consultation item = (EMR.Consultation) getItem(position);
    holder.nameView.setText(item.doctorName);
    holder.hospitalView.setText(item.hospitalName);
    holder.deptView.setText(item.deptName);
    return convertView;
  }

  class DoctorViewHolder {
    public TextView nameView;
    public TextView hospitalView;
    public TextView deptView;
  }
}
