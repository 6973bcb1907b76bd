package com.ralsadex.mhs.phone.ui.album.adapter;

import java.util.List;

/**
 * A folder of images in the media store (bucketId -1 holds all images), with its cover and,
 * once loaded, its images.
 */
public class AlbumBucket {
    public int bucketId = -1;
    public String name;
    public String coverImagePath;
    public String coverThumbPath;
    public List<ImageItem> images;

    public AlbumBucket(String name) {
        this.name = name;
    }

    /**
     * One image: its file and, when the media store has one, its thumbnail file.
     */
    public static class ImageItem {
        public long id;
        public String imagePath;
        public String thumbnailPath;
    }
}
