/*
 * Adapts the groups array to one text row per group, showing each group's name. A null array shows
 * no rows. The array is filled in from outside, since the field is package-visible.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The rows of the group popup: each group's name.
 */
class PopupMenuAdapter extends BaseAdapter {
    private final Context context;
    ConsultApi.ConsultListResult.ConsultGroupInfo[] groups;

    PopupMenuAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.length;
    }

    @Override
    public Object getItem(int position) {
        return groups[position];
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow the order of the array, not the groups.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only its name text is set again.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(groups[position].name);
        return view;
    }
}
