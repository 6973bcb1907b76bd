package com.ralsadex.mhs.android.tools;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;

/**
 * Thumbnails for the album picker: shows the default first, then the small image, taken from
 * the system's thumbnail file when there is one and from the full image otherwise. Loads share
 * the {@link ImageLoader} memory cache; {@link #release()} ends this cache's use.
 */
public class ThumbnailCache {

	private ImageLoader loader = new ImageLoader();

	private static String pick(String thumbPath, String imagePath) {
		if (!TextUtils.isEmpty(thumbPath) && new File(thumbPath).isFile()) {
			return thumbPath;
		}
		return imagePath;
	}

	public void loadThumbnail(ImageView view, String thumbPath, String imagePath, int defaultResId) {
		if (view == null) {
			return;
		}
		if (defaultResId != 0) {
			view.setImageResource(defaultResId);
		}
		load(view, thumbPath, imagePath);
	}

	public void loadThumbnail(ImageView view, String thumbPath, String imagePath, Drawable defaultThumb) {
		if (view == null) {
			return;
		}
		view.setImageDrawable(defaultThumb);
		load(view, thumbPath, imagePath);
	}

	public void loadThumbnail(ImageView view, String thumbPath, String imagePath, Bitmap defaultThumb) {
		if (view == null) {
			return;
		}
		view.setImageBitmap(defaultThumb);
		load(view, thumbPath, imagePath);
	}

	public void loadThumbnail(ImageView view, String thumbPath, String imagePath) {
		load(view, thumbPath, imagePath);
	}

	private void load(ImageView view, String thumbPath, String imagePath) {
		if (loader != null) {
			loader.loadImage(view, pick(thumbPath, imagePath), ImageLoader.SizeType.SIZE_TYPE_SMALLER);
		}
	}

	/** Stops loading through this cache. */
	public void release() {
		loader = null;
	}
}
