/*
 * Supplies the key given at construction to ImageLoader and shows each loaded drawable in the
 * ImageView with FIT_CENTER scaling, unless the view was retagged for another load.
 */
package com.ralsadex.mhs.phone.emr.image;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * 封装ImageLoader.getImageKey接口功能,同时在回调时将加载到的图像Drawable投影到指定ImageView
 * 
 */
public class ImageViewCallback implements com.ralsadex.mhs.phone.emr.image.ImageLoader.ImageCallback {
	
	private ImageView view;
	/**
	 * 用于检测加载完成的图像是否与目标一致的Key
	 */
	private String key = "";
	private String tag;
	
	public ImageViewCallback(ImageView view, String key) {
		this.view = view;
		this.key = key;
	}
	
	public ImageViewCallback(ImageView view, String key, String tag) {
        this.view = view;
        this.key = key;
        this.tag = tag;
		if (!TextUtils.isEmpty(tag)) {
			this.view.setTag(tag);
		}
    }
	
	@Override
	public String getImageKey() {
		return this.key;
	}
	
	@Override
	public void onImageLoaded(Drawable imageDrawable) {
		String viewTag = (String) this.view.getTag();  //可能为NULL!!!
		// Example: a callback tagged "a" sets the view tag to "a"; a later callback tagged "b"
		// reuses the view and sets "b"; when the first load ends, "b" differs from "a" and its
		// image is dropped. Untagged callbacks always apply.
		if (TextUtils.isEmpty(viewTag) || TextUtils.isEmpty(tag) || viewTag.equalsIgnoreCase(tag)) {
        	this.view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        	this.view.setImageDrawable(imageDrawable);
		}
	}
	
}
