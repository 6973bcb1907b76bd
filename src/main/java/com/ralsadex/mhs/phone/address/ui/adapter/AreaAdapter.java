/*
 * Shows areas as simple text rows, one per Area, each with an optional icon. Items and row ids
 * come straight from the list passed in or set later.
 */
package com.ralsadex.mhs.phone.address.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mhs.phone.http.bean.address.Area;
import com.ralsadex.mhs.phone.modules.R;

import java.util.List;

public class AreaAdapter extends BaseAdapter {
    private static final String TAG = "UCAreaAdapter";
    private Context context;
    private LayoutInflater inflater;
    private List<Area> areas;
    private boolean showIcon = true;


    public AreaAdapter(Context context, List<Area> areas) {
        this.context = context;
        this.areas = areas;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return areas != null ? areas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the area's own id, so item click listeners receive the area id rather than
        // the position.
        return areas.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_list_view_simple_text_item, null);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.vTextView);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.vImageView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Visibility is set on every call so recycled rows follow the current showIcon; GONE also
        // frees the icon's space.
        if (showIcon) {
            viewHolder.imageView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imageView.setVisibility(View.GONE);
        }
        viewHolder.textView.setText(areas.get(position).name);
        return convertView;

    }

    public List<Area> getAreas() {
        return areas;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged; the caller must refresh the view.
     */
    public void setAreas(List<Area> areas) {
        this.areas = areas;
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    class ViewHolder {
        public TextView textView;
        public ImageView imageView;
    }
}
