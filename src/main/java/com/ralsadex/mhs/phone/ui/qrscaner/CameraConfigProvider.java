/*
 * Answers the camera layer's configuration queries using the owning CaptureManager's context and
 * framing provider. The preview size is chosen from the camera's advertised size list by comparing
 * each aspect ratio with the screen's. If no entry parses, the screen size rounded down to a
 * multiple of 8 is used instead. Display orientation is fixed at 90 degrees, and the focus area
 * comes from the framing provider's preview-space rect, or null when there is no provider.
 */
package com.ralsadex.mhs.phone.ui.qrscaner;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.WindowManager;

import com.ralsadex.mhs.phone.ui.qrscaner.camera.CameraManager;

import java.util.List;

class CameraConfigProvider implements CameraManager.CameraConfigurator {
	
	CameraConfigProvider(CaptureManager captureManager){
		this.captureManager = captureManager;
	}
    private final CaptureManager captureManager;
	
	public int getDisplayOrientation() {
		return 90;
	}
	
	public int[] findBestFpsRange(List<int[]> ranges) {
		return null;
	}
	
	public Point findBestPreviewSize(Camera.Parameters params) {
		Point screen = new Point();
		((WindowManager) this.captureManager.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(screen);
		
		Point preview = null;
		// The value is a comma-separated list such as "1920x1080,1280x720". The singular key is
		// tried when the plural one is absent.
		String valuesStr = params.get("preview-size-values");
		if (valuesStr == null) {
			valuesStr = params.get("preview-size-value");
		}
		if (valuesStr != null) {
			preview = findBestPreviewSize(valuesStr, screen);
		}

		if (preview == null) {
			// Shifting right and then left by 3 clears the low three bits, so a width of 1085
			// becomes 1080 and 1920 stays 1920.
			int alignedX = screen.x >> 3;
			int alignedY = screen.y >> 3;
			preview = new Point((alignedX << 3), (alignedY << 3));
		}
		return preview;
	}
		
	//根据预览图像大小与屏幕大小比例选择最接近的预览图像
	private Point findBestPreviewSize(CharSequence sizeStr, Point screen) {
		int bestX = 0;
		int bestY = 0;
		// Height over width is compared with the camera's width over height because the preview is
		// rotated. A 1080x1920 portrait screen gives 1.777, which is an exact match for a
		// 1920x1080 camera size.
		float screenAspectRatio = (float) screen.y / (float) screen.x;
		// Starting at 100 lets almost any parseable size become the first candidate.
		float diff = 100.0f;
		String[] sizeStrArray = CaptureManager.SIZE_SEPARATOR.split(sizeStr);
		if ((sizeStrArray == null) || (sizeStrArray.length < 1)) {
			return null;
		}
		
		// The list is walked from its end, and an exact ratio match stops the search at once.
		// Because the comparison is strict, ties keep the candidate found first in this reversed
		// order.
		for (int i = sizeStrArray.length - 1; i >= 0; --i) {
			String sizeString = sizeStrArray[i].trim();
			int dimPosition = sizeString.indexOf('x');
			// Entries without an 'x' or with non-numeric parts are skipped rather than ending the
			// search.
			if (dimPosition < 0) {
				continue;
			}
			int newX, newY;
			try {
				newX = Integer.parseInt(sizeString.substring(0, dimPosition));
				newY = Integer.parseInt(sizeString.substring(dimPosition + 1));
			} catch (NumberFormatException nfe) {
				continue ;
			}
			
			float newDiff = Math.abs((float) newX / (float) newY - screenAspectRatio);
			//exact match!
			if (newDiff == 0.0f) {
				bestX = newX;
				bestY = newY;
				break;
			} 
			//find closest match
			if (newDiff < diff) {
				bestX = newX;
				bestY = newY;
				diff = newDiff;
			}
		}
		// Null tells the caller that nothing usable was parsed, which selects the screen-size
		// fallback.
		if (bestX > 0 && bestY > 0) {
			return new Point(bestX, bestY);
		}
		return null;
	}
	
	public Rect calculateFocusArea(Point preview) {
		if (this.captureManager.framingRectProvider != null) {
			return this.captureManager.framingRectProvider.getFramingRectInPreview(this.captureManager.context, preview);
		}
		return null;
	}
}
