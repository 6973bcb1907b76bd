package com.ralsadex.mhs.phone.ui.album.adapter;

import android.content.Context;

import com.ralsadex.mhs.android.tools.ThumbnailCache;

/**
 * A grid where a tap picks one image at once.
 */
public class SingleSelectAdapter extends AlbumAdapter {
    public SingleSelectAdapter(Context context, boolean camera, ThumbnailCache mediaCache) {
        super(context, camera, mediaCache);
    }
}
