/*
 * Lists EMR.DiseaseRecord treatments, one recycled row each, with the ViewHolder kept as the row
 * tag. Each row shows a caption of code and name, the extra field as frequency, the notes field as
 * dosage, and the summary as an optional additional-notes line. Every row shares the listener
 * given to setClickListener.
 */
package com.ralsadex.mhs.phone.emr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.R;

import java.util.ArrayList;
import java.util.List;

public class MedicineAdapter extends BaseAdapter {

    private List<EMR.DiseaseRecord> items = null;
    private Context context = null;
    private View.OnClickListener clickListener;

    public MedicineAdapter(Context context) {
        this.context = context;
        items = new ArrayList<EMR.DiseaseRecord>();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The list reference is stored as given and must not be null, since getCount and getItem use
     * it without a check; callers refresh the view themselves.
     */
    public void setItems(List<EMR.DiseaseRecord> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return items.get(i).id;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            ViewGroup row = (ViewGroup) View.inflate(context, R.layout.list_item_med_treatment, null);

            viewHolder = new ViewHolder();
            viewHolder.medicineName = (TextView) row.findViewById(R.id.txt_medicine_name);
            viewHolder.frequency = (TextView) row.findViewById(R.id.txt_frequency);
            viewHolder.dosage = (TextView) row.findViewById(R.id.txt_dosage);
            viewHolder.notes = (TextView) row.findViewById(R.id.txt_notes);

            row.setTag(viewHolder);

            convertView = row;
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, so a listener changed after rows exist also reaches recycled rows.
        convertView.setOnClickListener(clickListener);

        EMR.DiseaseRecord medInfo = (EMR.DiseaseRecord) getItem(i);

        // Set medicine data.
        StringBuffer caption = new StringBuffer(medInfo.code)
            .append(" (")
            .append(medInfo.name)
            .append(")");

        // For code 12 and name Vitamin C the caption reads 12 (Vitamin C).
        viewHolder.medicineName.setText(caption.toString());
        viewHolder.frequency.setText(medInfo.extra);
        viewHolder.dosage.setText(medInfo.notes);

        // Only a non-empty summary shows this line, formatted into the label_additional_notes_
        // string; otherwise it is GONE, so a recycled row never shows the previous item's notes.
        if (medInfo.summary != null && medInfo.summary.length() > 0) {
            viewHolder.notes.setText(String.format(context.getString(R.string.label_additional_notes_), medInfo.summary));
            viewHolder.notes.setVisibility(View.VISIBLE);
        } else {
            viewHolder.notes.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        public TextView medicineName;
        public TextView frequency;
        public TextView dosage;
        public TextView notes;
    }
}
