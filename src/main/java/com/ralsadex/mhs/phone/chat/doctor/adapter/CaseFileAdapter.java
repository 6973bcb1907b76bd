/*
 * Binds case-file beans to the platform's two-line list row: the summary on the first line, the
 * creation day as year-month-day on the second. Row ids come from the bean's own id, so a list
 * keyed by id follows files instead of positions.
 */
package com.ralsadex.mhs.phone.chat.doctor.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.mhs.phone.http.bean.casefile.CaseFileBean;
import com.ralsadex.mhs.phone.ui.adapter.BaseListAdapter;

import java.util.List;

/**
 * Rows of a patient's case files: the question asked and the day the file was made.
 */
public class CaseFileAdapter extends BaseListAdapter<CaseFileBean> {

    public CaseFileAdapter(Context context, List<CaseFileBean> items) {
        super(context, items);
    }

    @Override
    public long getItemId(int position) {
        return dataList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The rows are plain two-line platform rows, so text1 and text2 are the only views set
            // on each bind.
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        CaseFileBean item = dataList.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getSummary());
        Long time = item.getCreateTime();
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                time == null ? "" : DateFormat.format("yyyy-MM-dd", time));
        return convertView;
    }
}
