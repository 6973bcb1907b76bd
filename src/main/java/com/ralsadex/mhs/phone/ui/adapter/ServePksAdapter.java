/*
 * Adapter over a list of ComboItem entries. The count is the list size, or zero while no list is
 * set, items are looked up by position, and the position itself serves as the item id.
 */
package com.ralsadex.mhs.phone.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralsadex.mhs.phone.http.bean.combo.ComboItem;

import java.util.List;

/**
 * 医生服务包
 */

public class ServePksAdapter extends BaseAdapter {

    private static final String TAG = "ServePksAdapter";

    private Context context;

    private List<ComboItem> items;

    public ServePksAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return null;
    }

    /**
     * Replaces the list by reference; the adapter does not notify its view of the change.
     */
    public void setItems(List<ComboItem> items) {
        this.items = items;
    }

}
