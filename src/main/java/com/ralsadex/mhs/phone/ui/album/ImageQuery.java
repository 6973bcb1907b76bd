/*
 * Queries the media store for external images, newest first, and turns rows into ImageItem and
 * AlbumBucket objects. getImageCursor builds the query for all images or for one bucket and gives
 * null on a runtime failure. readImage maps the current cursor row and runs a separate
 * mini-thumbnail lookup. getImages and getBuckets walk a cursor through readImage and close it
 * when done. One shared instance holds the application context.
 */
package com.ralsadex.mhs.phone.ui.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.ralsadex.mhs.phone.ui.album.adapter.AlbumBucket;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images and their folders (buckets) from the media store, newest first. An
 * excluded path is left out; a missing media store gives empty results.
 */
public class ImageQuery {

    /**
     * The columns every cursor from this class carries; readImage and getBuckets look them up by
     * name.
     */
    private static final String[] COLUMNS = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
    private static final String ORDER = MediaStore.Images.Media.DATE_ADDED + " DESC";
    private static ImageQuery instance;

    private final Context context;

    private ImageQuery(Context context) {
        // The application context is kept instead of the one passed in, so the shared instance
        // holds no activity.
        this.context = context.getApplicationContext();
    }

    /** The shared instance; a null context returns it once it exists. */
    public static synchronized ImageQuery getInstance(Context context) {
        // Before the first creation, a null context returns null, so a context must be passed at
        // least once.
        if (instance == null && context != null) {
            instance = new ImageQuery(context);
        }
        return instance;
    }

    private ContentResolver resolver() {
        return context.getContentResolver();
    }

    /** The images of a bucket (-1: all images), newest first; null when the media store can't be read. */
    public Cursor getImageCursor(int bucketId) {
        try {
            // -1 queries with no selection. Any other id is passed as a bound argument to
            // BUCKET_ID=? rather than joined into the SQL.
            if (bucketId == -1) {
                return resolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, COLUMNS, null, null, ORDER);
            }
            return resolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, COLUMNS,
                    MediaStore.Images.Media.BUCKET_ID + "=?", new String[] { String.valueOf(bucketId) }, ORDER);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The image at the cursor's row, with its thumbnail when the media store has one. */
    public AlbumBucket.ImageItem readImage(Cursor cursor) {
        AlbumBucket.ImageItem item = new AlbumBucket.ImageItem();
        // The caller must have moved the cursor to a row. getColumnIndexOrThrow requires _ID and
        // DATA, which COLUMNS includes.
        item.id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
        item.imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        Cursor thumb = null;
        try {
            // One extra query per image. A missing or failed thumbnail leaves thumbnailPath null,
            // and the image is still returned.
            thumb = MediaStore.Images.Thumbnails.queryMiniThumbnail(resolver(), item.id,
                    MediaStore.Images.Thumbnails.MINI_KIND, new String[] { MediaStore.Images.Thumbnails.DATA });
            if (thumb != null && thumb.moveToFirst()) {
                item.thumbnailPath = thumb.getString(0);
            }
        } catch (RuntimeException e) {
            item.thumbnailPath = null;
        } finally {
            // The thumbnail cursor is closed on every path; the caller's cursor is left open.
            if (thumb != null) {
                thumb.close();
            }
        }
        return item;
    }

    public List<AlbumBucket.ImageItem> getImages(int bucketId, String excludePath) {
        List<AlbumBucket.ImageItem> images = new ArrayList<AlbumBucket.ImageItem>();
        Cursor cursor = getImageCursor(bucketId);
        if (cursor == null) {
            return images;
        }
        try {
            while (cursor.moveToNext()) {
                AlbumBucket.ImageItem item = readImage(cursor);
                // Rows without a path are dropped as well as the excluded one. Because equals is
                // called on the row's path, a null excludePath excludes nothing.
                if (item.imagePath != null && !item.imagePath.equals(excludePath)) {
                    images.add(item);
                }
            }
        } finally {
            cursor.close();
        }
        return images;
    }

    /** All images; withThumbnails is kept for callers, thumbnails are always looked up. */
    public List<AlbumBucket.ImageItem> getAllImages(boolean withThumbnails, String excludePath) {
        return getImages(-1, excludePath);
    }

    /** The buckets with their covers (the newest image of each); withImages also fills their images. */
    public List<AlbumBucket> getBuckets(boolean withImages, String excludePath) {
        // A LinkedHashMap keeps buckets in the order their newest image appears, so the result is
        // ordered by each bucket's newest image.
        Map<Integer, AlbumBucket> buckets = new LinkedHashMap<Integer, AlbumBucket>();
        Cursor cursor = getImageCursor(-1);
        if (cursor == null) {
            return new ArrayList<AlbumBucket>();
        }
        try {
            int bucketCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
            int nameCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(bucketCol);
                AlbumBucket bucket = buckets.get(id);
                AlbumBucket.ImageItem item = null;
                // Without withImages, only a bucket's first accepted row goes through readImage.
                // Later rows of a known bucket skip it and its thumbnail query.
                if (bucket == null || withImages) {
                    item = readImage(cursor);
                    // An excluded or pathless row never becomes a cover. Example: if bucket 7's
                    // newest image is excludePath, its second-newest image becomes the cover.
                    if (item.imagePath == null || item.imagePath.equals(excludePath)) {
                        continue;
                    }
                }
                if (bucket == null) {
                    // item is non-null here, because a new bucket always passed through readImage
                    // above.
                    bucket = new AlbumBucket(cursor.getString(nameCol));
                    bucket.bucketId = id;
                    bucket.coverImagePath = item.imagePath;
                    bucket.coverThumbPath = item.thumbnailPath;
                    if (withImages) {
                        bucket.images = new ArrayList<AlbumBucket.ImageItem>();
                    }
                    buckets.put(id, bucket);
                }
                if (withImages) {
                    bucket.images.add(item);
                }
            }
        } finally {
            cursor.close();
        }
        return new ArrayList<AlbumBucket>(buckets.values());
    }

    /** The buckets with their covers; withImages as in getBuckets. */
    public List<AlbumBucket> getBucketList(boolean withImages, String excludePath) {
        return getBuckets(withImages, excludePath);
    }
}
