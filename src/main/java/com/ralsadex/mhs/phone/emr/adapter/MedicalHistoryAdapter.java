/*
 * Renders medication records as rows with a date, medicine name, manufacturer, an efficacy label
 * and optional notes. The records are given through the base class setItems, and each one is cast
 * to EMR.Allergy. Each row gets the base class long-click listener once, when it is inflated. The
 * holder set as the row's tag stores the record id, so that listener can read it.
 */
package com.ralsadex.mhs.phone.emr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.R;

/**
 * 用药记录列表。
 */
public class MedicalHistoryAdapter extends EmrBaseAdapter {

  /**
   * 实例化新的对象 MedicalHistoryAdapter。
   * 
   * @param context
   */
  public MedicalHistoryAdapter(Context context) {
    super(context);
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    MedicalHistoryViewHolder holder;
    if (view == null) {
      view = (ViewGroup) inflater.inflate(R.layout.list_item_med_history, null);
      // Bound only at inflation, so setLongClickListener must be called before the list builds its
      // rows.
      view.setOnLongClickListener(longClickListener);
      holder = new MedicalHistoryViewHolder();
      holder.dateLabel = (TextView) view.findViewById(R.id.txt_date_label);
      holder.description = (TextView) view.findViewById(R.id.txt_description);
      holder.medicineName = (TextView) view.findViewById(R.id.txt_medicine_name);
      holder.vendorName = (TextView) view.findViewById(R.id.txt_vendor_name);
      holder.efficiency = (TextView) view.findViewById(R.id.txt_efficiency);

      view.setTag(holder);
    } else {
      holder = (MedicalHistoryViewHolder) view.getTag();
    }

    // Every item passed to setItems must be an EMR.Allergy, or this cast throws
    // ClassCastException.
    EMR.Allergy dr = (EMR.Allergy) getItem(position);

    // Both holder ids take the record's id.
    holder.itemId = dr.id;
    holder.sourceId = dr.id;
    holder.dateLabel.setText(dr.createDate);
    holder.medicineName.setText(dr.medicineName);

    // Fills the manufacturer label's format string with the vendor name.
    holder.vendorName.setText(String.format(context.getString(R.string.label_manufacturer_),
        dr.vendorName));

    // Levels 0, 1 and 2 pick the useless, effective and side-effect labels; any other level leaves
    // whatever text the row already had.
    switch (dr.level) {
      case 0:
        holder.efficiency.setText(String.format(
            context.getString(R.string.label_medicine_effect_),
            context.getString(R.string.label_medicine_useless)));
        break;
      case 1:
        holder.efficiency.setText(String.format(
            context.getString(R.string.label_medicine_effect_),
            context.getString(R.string.label_medicine_effective)));
        break;
      case 2:
        holder.efficiency.setText(String.format(
            context.getString(R.string.label_medicine_effect_),
            context.getString(R.string.label_medicine_sideeffect)));
        break;
    }

    // Notes show only for a non-null, non-empty detail; otherwise the view is hidden so a recycled
    // row loses the old notes.
    if (dr.detail != null && dr.detail.length() > 0) {
      holder.description.setText(String.format(context.getString(R.string.label_additional_notes_),
          dr.detail));
      holder.description.setVisibility(View.VISIBLE);
    } else {
      holder.description.setVisibility(View.GONE);
    }

    return view;
  }

  /**
   * Public and static so code outside this adapter can cast a row's tag to it and read the ids.
   */
  public static class MedicalHistoryViewHolder {
    public TextView dateLabel;
    public TextView description;

    public TextView medicineName;
    public TextView vendorName;
    public TextView efficiency;

    /**
     * Both ids stay 0 until a row is bound.
     */
    public int itemId = 0;
    public int sourceId = 0;
  }
}
