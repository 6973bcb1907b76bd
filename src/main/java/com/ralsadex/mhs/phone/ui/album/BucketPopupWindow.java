/*
 * Shows the album buckets in a ListView inside a focusable popup three fifths of the screen tall.
 * A tap records the bucket as current, refreshes the rows, dismisses the popup and then reports
 * the bucket to the listener. The row adapter is built with this object.
 */
package com.ralsadex.mhs.phone.ui.album;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.ThumbnailCache;
import com.ralsadex.mhs.phone.ui.album.adapter.AlbumBucket;
import com.ralsadex.mhs.phone.utilities.R;

import java.util.List;

/**
 * The list of buckets that pops up over the picker's bottom bar; a tap picks a bucket and
 * closes it.
 */
class BucketPopupWindow {

    interface PopupListener {
        void onPopupSelection(PopupWindow window, AlbumBucket selectedBucket);
    }

    static class BucketViewHolder {
        TextView nameView;
        ImageView thumbView;
        ImageView checkView;
    }

    final Context context;
    final LayoutInflater inflater;
    /**
     * Kept as given; list positions index straight into it, so it must match what the adapter
     * shows.
     */
    final List<AlbumBucket> buckets;
    final ThumbnailCache mediaCache;
    final int defaultThumb = R.drawable.bg_add_pic_rect;
    /**
     * The bucket treated as chosen; null until setSelectedBucket runs.
     */
    AlbumBucket currentBucket;
    private final PopupWindow window;
    private final BucketAdapter adapter;

    BucketPopupWindow(Context context, List<AlbumBucket> buckets, ThumbnailCache mediaCache,
            final PopupListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.buckets = buckets;
        this.mediaCache = mediaCache;
        this.adapter = new BucketAdapter(this);
        ListView list = new ListView(context);
        list.setBackgroundColor(0xFFFFFFFF);
        list.setAdapter(adapter);
        window = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDisplayMetrics().heightPixels * 3 / 5, true);
        // Colour 0 gives a transparent background. Together with setOutsideTouchable, this lets a
        // touch outside dismiss the popup.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlbumBucket bucket = BucketPopupWindow.this.buckets.get(position);
                setSelectedBucket(bucket);
                hidePopup();
                if (listener != null) {
                    listener.onPopupSelection(window, bucket);
                }
            }
        });
    }

    void setSelectedBucket(AlbumBucket bucket) {
        currentBucket = bucket;
        // Rows are redrawn so they reflect the new current bucket.
        adapter.notifyDataSetChanged();
    }

    boolean isPopupShowing() {
        return window.isShowing();
    }

    void showPopup(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    void hidePopup() {
        window.dismiss();
    }
}
