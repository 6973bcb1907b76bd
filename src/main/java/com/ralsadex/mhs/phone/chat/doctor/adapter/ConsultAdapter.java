package com.ralsadex.mhs.phone.chat.doctor.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalroza.consultantionsdk.api.model.ConsultMessage;

import java.util.List;

/**
 * Rows of consultations: the question and the time of its latest message. type tells the list it
 * serves (2: search results for keyword).
 */
public class ConsultAdapter extends BaseAdapter {

    private final Context context;
    private final List<ConsultMessage> items;
    final int type;
    final String keyword;

    public ConsultAdapter(Context context, List<ConsultMessage> items, int type, String keyword) {
        this.context = context;
        this.items = items;
        this.type = type;
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ConsultMessage item = items.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getDescription());
        long time = item.recentMessageTime > 0 ? item.recentMessageTime : item.getSubmitTime();
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                time > 0 ? DateFormat.format("yyyy-MM-dd HH:mm", time) : "");
        return convertView;
    }
}
