/*
 * Receives tag images loaded for RecommendDocsAdapter rows and, when a bitmap arrived, has the
 * adapter resize the target view to it; a null bitmap leaves the view as it is.
 */
package com.ralsadex.mhs.phone.ui.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ralsadex.mhs.android.tools.ImageLoader;

class RecommendImageCallback implements ImageLoader.LoadCallback {

    final RecommendDocsAdapter owner;

    RecommendImageCallback(RecommendDocsAdapter adapter) {
        owner = adapter;
    }

    @Override
    public void onImageLoaded(ImageView imageView, String url, Bitmap bmp) {
        if (bmp != null) {
            owner.resizeImage(imageView, bmp);
        }
    }
}
