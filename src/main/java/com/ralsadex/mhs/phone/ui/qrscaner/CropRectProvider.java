/*
 * Converts the on-screen framing rect into a crop rect in preview-image coordinates, allowing for
 * the preview being rotated 90 degrees from the screen. The first computed crop is cached and
 * returned on every later call, whatever preview size is passed. When the framing provider gives
 * null, the full preview rect is returned and nothing is cached.
 */
package com.ralsadex.mhs.phone.ui.qrscaner;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.WindowManager;

import com.ralsadex.mhs.phone.ui.qrscaner.decoder.QRDecoder;

class CropRectProvider implements QRDecoder.ViewfinderProvider {
	CropRectProvider(CaptureManager captureManager){
		this.captureManager = captureManager;
		this.cropRect = null;
	}
	private final CaptureManager captureManager;
	
	private Rect cropRect = null;
	
	public String getLabel() {
		return null;
	}
	
	public Rect calculateCropRect(Point preview) {
		if (preview == null) {
			return null;
		}
		
		if (this.cropRect != null) {
			return this.cropRect;
		}
		
		Point display = new Point();
		((WindowManager) captureManager.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(display);
		Rect rect = new Rect(0, 0, preview.x, preview.y);
		Rect framingRect = this.captureManager.framingRectProvider.getFramingRect(this.captureManager.context);

		if ((framingRect != null) && (preview != null)) {
			// Screen x scales with preview height and screen y with preview width because the axes
			// are swapped. A 1080x1920 display with a 1920x1080 preview gives both ratios as 1.
			double ratX = (double) preview.y / (double) display.x;
			double ratY = (double) preview.x / (double) display.y;
			rect.left = (int) (framingRect.left * ratX);
			rect.right = (int) (framingRect.right * ratX);
			rect.top = (int) (framingRect.top * ratY);
			rect.bottom = (int) (framingRect.bottom * ratY);

			// 预览图像相对屏幕旋转了90度，转换坐标并四边各留20像素余量
			int tmp = rect.top;
			// With ratios of 1, a framing rect of (240,528,840,1128) becomes top 1080-840-20=220,
			// right 1128+20=1148, bottom 1080-240+20=860, left 528-20=508.
			rect.top = preview.y - rect.right - CaptureManager.CROP_PADDING;
			rect.right = rect.bottom + CaptureManager.CROP_PADDING;
			rect.bottom = preview.y - rect.left + CaptureManager.CROP_PADDING;
			rect.left = tmp - CaptureManager.CROP_PADDING;
			// The padding can push edges outside the image, so each edge is clamped to the preview
			// bounds.
			rect.top = Math.max(rect.top, 0);
			rect.right = Math.min(rect.right, preview.x);
			rect.bottom = Math.min(rect.bottom, preview.y);
			rect.left = Math.max(rect.left, 0);
			this.cropRect = rect;
		}
		
		return rect;
	}
}
