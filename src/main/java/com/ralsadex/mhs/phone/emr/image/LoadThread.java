/*
 * Decodes one image for ImageLoader.loadImage off the calling thread.
 */
package com.ralsadex.mhs.phone.emr.image;

import android.graphics.Bitmap;
import android.os.Handler;

class LoadThread extends Thread {
	
	final String path;
	final int sampleSize;
	final String cacheKey;
	final Handler handler;
	final ImageLoader.ImageCallback callback;
	final ImageLoader loader;
	
	LoadThread(ImageLoader loader, 
			ImageLoader.ImageCallback callback, 
			String path, int sampleSize, 
			String cacheKey, 
			Handler handler) {
		this.loader = loader;
		this.callback = callback;
		this.path = path;
		this.sampleSize = sampleSize;
		this.cacheKey = cacheKey;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		// The image key serves as the directory and path as the file name; if the file is missing
		// or cannot be decoded, nothing is cached and the callback never fires.
		Bitmap bitmap = ImageLoader.loadLocalImage(callback.getImageKey(), path, sampleSize);
		if (bitmap != null) {
			loader.cacheAndNotify(cacheKey, bitmap, handler, callback);
		}
	}
}
