/*
 * Backs the picker grid with images from either a list or a media store cursor, never both at
 * once: setting one drops the other, and a replaced cursor is closed. Grid positions map to image
 * indexes by subtracting one when the camera tile is on. getView shows the tile or loads the
 * image's thumbnail through the shared cache. Subclasses override bindCheck to show a selection
 * mark.
 */
package com.ralsadex.mhs.phone.ui.album.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralsadex.mhs.android.tools.ThumbnailCache;
import com.ralsadex.mhs.phone.ui.album.ImageQuery;
import com.ralsadex.mhs.phone.utilities.R;

import java.util.List;

/**
 * The picker's grid: an optional camera tile at position 0, then the images of a list or of a
 * media store cursor.
 */
public class AlbumAdapter extends BaseAdapter {
    protected final Context context;
    protected final LayoutInflater inflater;
    protected final ThumbnailCache mediaCache;
    private final boolean camera;
    private List<AlbumBucket.ImageItem> images;
    /**
     * Owned by the adapter once set: it is closed when replaced by another cursor or by a list.
     */
    private Cursor cursor;

    public AlbumAdapter(Context context, boolean camera, ThumbnailCache mediaCache) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.camera = camera;
        this.mediaCache = mediaCache;
    }

    public boolean hasCamera() {
        return camera;
    }

    public void setImages(List<AlbumBucket.ImageItem> images) {
        this.images = images;
        if (this.cursor != null) {
            this.cursor.close();
        }
        this.cursor = null;
    }

    public void setCursor(Cursor cursor) {
        // Setting the same cursor again doesn't close it, which would otherwise leave the adapter
        // reading a closed cursor.
        if (this.cursor != null && this.cursor != cursor) {
            this.cursor.close();
        }
        this.cursor = cursor;
        this.images = null;
    }

    /** The number of images, without the camera tile. */
    public int getImageCount() {
        if (cursor != null) {
            // A cursor, when present, takes priority as the source. With neither source, the count
            // is 0.
            return cursor.getCount();
        }
        return images == null ? 0 : images.size();
    }

    /** The image at an image index (not counting the camera tile), or null. */
    public AlbumBucket.ImageItem getImage(int index) {
        if (index < 0 || index >= getImageCount()) {
            return null;
        }
        if (cursor != null) {
            // Each call moves the cursor and runs readImage, thumbnail query included, so rows are
            // read on demand and not cached.
            return cursor.moveToPosition(index) ? ImageQuery.getInstance(context).readImage(cursor) : null;
        }
        return images.get(index);
    }

    @Override
    public int getCount() {
        // Example: 5 images with the camera tile give 6 grid cells.
        return getImageCount() + (camera ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // Example: with the camera tile, position 3 is image index 2, and position 0 gives null
        // for the tile.
        return camera ? (position == 0 ? null : getImage(position - 1)) : getImage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are reused, so both branches below set the check view's visibility again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_item_album_image, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.album_item_image);
        ImageView checkView = (ImageView) convertView.findViewById(R.id.album_item_check);
        if (camera && position == 0) {
            imageView.setImageResource(R.drawable.album_camera_tile);
            checkView.setVisibility(View.GONE);
            return convertView;
        }
        AlbumBucket.ImageItem item = (AlbumBucket.ImageItem) getItem(position);
        if (item != null) {
            // bg_add_pic_rect is the placeholder handed to the cache along with the thumbnail and
            // image paths.
            mediaCache.loadThumbnail(imageView, item.thumbnailPath, item.imagePath, R.drawable.bg_add_pic_rect);
        }
        bindCheck(checkView, item);
        return convertView;
    }

    /** Shows whether the item is chosen; a plain grid shows no mark. */
    protected void bindCheck(ImageView checkView, AlbumBucket.ImageItem item) {
        checkView.setVisibility(View.GONE);
    }
}
