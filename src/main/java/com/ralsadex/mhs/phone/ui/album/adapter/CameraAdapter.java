package com.ralsadex.mhs.phone.ui.album.adapter;

import android.content.Context;

import com.ralsadex.mhs.android.tools.ThumbnailCache;

/**
 * The single-pick grid over a media store cursor, with the camera tile when asked for.
 */
public class CameraAdapter extends SingleSelectAdapter {
    public CameraAdapter(Context context, boolean camera, ThumbnailCache mediaCache) {
        super(context, camera, mediaCache);
    }
}
