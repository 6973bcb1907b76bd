/*
 * Runs an ImageCallback with the Drawable that ImageLoader.cacheAndNotify puts in message.obj, on
 * the thread whose looper this handler was built on; with a null callback the message is dropped.
 */
package com.ralsadex.mhs.phone.emr.image;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

class CallbackHandler extends Handler {
	
	final ImageLoader.ImageCallback callback;
	final ImageLoader loader;
	
	CallbackHandler(ImageLoader loader, ImageLoader.ImageCallback callback) {
		this.loader = loader;
		this.callback = callback;
	}
	
	@Override
	public void handleMessage(Message message) {
		if (callback != null) {
			callback.onImageLoaded((Drawable) message.obj);
		}
	}
}
