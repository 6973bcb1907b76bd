/*
 * Binds consultation records to the platform's two-line list row: the description first, then the
 * date and time to the minute. The row id is the consultation's own id.
 */
package com.ralsadex.mhs.phone.chat.doctor.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalroza.consultantionsdk.api.model.ConsultMessage;
import com.ralsadex.mhs.phone.ui.adapter.BaseListAdapter;

import java.util.List;

/**
 * Rows of consultations: the question and the time of its latest message. type tells the list it
 * serves (2: search results for keyword).
 */
public class ConsultAdapter extends BaseListAdapter<ConsultMessage> {

    final int type;
    final String keyword;

    public ConsultAdapter(Context context, List<ConsultMessage> items, int type, String keyword) {
        super(context, items);
        this.type = type;
        this.keyword = keyword;
    }

    @Override
    public long getItemId(int position) {
        // The consultation id serves as the row id, so a list keyed by id follows consultations
        // across reloads.
        return dataList.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ConsultMessage item = dataList.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getDescription());
        // A positive latest-message time is used first. Otherwise the submit time is used, and
        // when that is also 0 or less the second line is left blank.
        long time = item.recentMessageTime > 0 ? item.recentMessageTime : item.getSubmitTime();
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                time > 0 ? DateFormat.format("yyyy-MM-dd HH:mm", time) : "");
        return convertView;
    }
}
