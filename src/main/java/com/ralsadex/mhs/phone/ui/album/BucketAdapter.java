/*
 * Fills the bucket list shown in BucketPopupWindow, reading the buckets, inflater, context,
 * thumbnail cache, default thumbnail and current bucket straight from the popup's fields. Each row
 * shows the bucket name in the theme color, its cover thumbnail when one is known, and a check
 * mark on the bucket whose id matches the popup's current bucket.
 */
package com.ralsadex.mhs.phone.ui.album;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.album.adapter.AlbumBucket;
import com.ralsadex.mhs.phone.utilities.R;

class BucketAdapter extends BaseAdapter {

    final BucketPopupWindow popup;

    BucketAdapter(BucketPopupWindow popup) {
        super();
        this.popup = popup;
    }

    @Override
    public int getCount() {
        // Zero rows while the popup has no bucket list.
        return popup.buckets == null ? 0 : popup.buckets.size();
    }

    @Override
    public Object getItem(int position) {
        return popup.buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BucketPopupWindow.BucketViewHolder holder;
        if (convertView == null) {
            convertView = popup.inflater.inflate(R.layout.list_item_album_bucket_choose, null);
            holder = new BucketPopupWindow.BucketViewHolder();
            convertView.setTag(holder);
            holder.nameView = (TextView) convertView.findViewById(R.id.list_item_album_bucket_name);
            // The theme color is applied only when a row is inflated, so recycled rows keep the
            // color they got then.
            holder.nameView.setTextColor(ThemeManager.getColor(popup.context, "title_bar_bg",
                    popup.context.getResources().getColor(R.color.title_bar_bg)));
            holder.thumbView = (ImageView) convertView.findViewById(R.id.list_item_album_bucket_thumb);
            holder.checkView = (ImageView) convertView.findViewById(R.id.list_item_album_bucket_check);
        } else
            holder = (BucketPopupWindow.BucketViewHolder)convertView.getTag();
        AlbumBucket bucket = popup.buckets.get(position);
        holder.nameView.setText(bucket.name);
        // A transparent drawable clears any cover left from a recycled row before the new one
        // loads.
        holder.thumbView.setImageDrawable(new ColorDrawable(0));
        if (!TextUtils.isEmpty(bucket.coverThumbPath) || !TextUtils.isEmpty(bucket.coverImagePath)) {
            // The bucket is stored as the view tag before the thumbnail load, which runs when
            // either the thumbnail path or the full image path is known.
            holder.thumbView.setTag(bucket);
            popup.mediaCache.loadThumbnail(holder.thumbView, bucket.coverThumbPath, bucket.coverImagePath, popup.defaultThumb);
        }

        // INVISIBLE rather than GONE keeps the check mark's space, so the rows stay aligned.
        if (popup.currentBucket != null && bucket.bucketId == popup.currentBucket.bucketId) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else
            holder.checkView.setVisibility(View.INVISIBLE);

        return convertView;
    }
}
