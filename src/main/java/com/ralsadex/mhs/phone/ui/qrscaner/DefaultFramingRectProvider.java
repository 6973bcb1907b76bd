/*
 * Supplies a square framing rect sized from the screen width, and no preview-space rect. With this
 * provider, CameraConfigProvider's focus area is therefore null.
 */
package com.ralsadex.mhs.phone.ui.qrscaner;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.WindowManager;

/**
 * 默认定义的取景大小
 * 
 */
public class DefaultFramingRectProvider implements CaptureManager.FramingRectProvider {
    
	public Rect getFramingRect(Context context) {
		Rect rect = null;
		if (context != null) {
			try {
				Point screen = new Point();
				((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(screen);
				// On a 1080x1920 screen the side is 600 and left is 240, and top is
				// (1920-600)*2/5=528, giving (240,528,840,1128), set a little above center. The
				// result is null for a null context or any exception.
				int side = screen.x * 5 / 9;
				int left = (screen.x - side) / 2;
				int top = (screen.y - side) * 2 / 5;
				rect = new Rect(left, top, left + side, side + top);
			} catch (Exception e) {
				// ignore
			}
		}
		return rect;
	}

	public Rect getFramingRectInPreview(Context context, Point previewSize) {
		return null;
	}
}
