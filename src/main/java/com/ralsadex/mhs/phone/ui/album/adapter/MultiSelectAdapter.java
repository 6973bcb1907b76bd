package com.ralsadex.mhs.phone.ui.album.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.mhs.android.tools.ThumbnailCache;

/**
 * The multi-pick grid over a media store cursor: a tap on an image marks or unmarks it; the
 * camera tile is left to the grid's item click.
 */
public class MultiSelectAdapter extends SelectableAdapter {

    public MultiSelectAdapter(Context context, boolean camera, ThumbnailCache mediaCache, int limit) {
        super(context, camera, mediaCache, limit);
    }

    @Override
    public void setCursor(Cursor cursor) {
        clearSelection();
        super.setCursor(cursor);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (hasCamera() && position == 0) {
            view.setOnClickListener(null);
            view.setClickable(false);
        } else {
            final AlbumBucket.ImageItem item = (AlbumBucket.ImageItem) getItem(position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(item);
                }
            });
        }
        return view;
    }
}
