/*
 * Connects camera callbacks to the capture pipeline. When the preview starts, it asks
 * CaptureManager to create the decoder. Each later preview frame is handed to that decoder, and
 * frames with no data, or that arrive before the decoder exists, are dropped.
 */
package com.ralsadex.mhs.phone.ui.qrscaner;

import android.hardware.Camera;

import com.ralsadex.mhs.phone.ui.qrscaner.camera.CameraManager;

/**
 * 相机事件回调<br>
 * 预览开始后启动解码，并将捕获的帧数据传递给帧解码器
 * 
 */
class CameraEventAdapter implements CameraManager.PreviewListener {
	CameraEventAdapter(CaptureManager captureManager){
		this.captureManager = captureManager;
	}

	private final CaptureManager captureManager;
	
	public void onPreviewFrame(Camera cameraDevice, int format, String formatName, Camera.Size previewSize, byte[] data) {
		if ((data != null) && (this.captureManager.frameDecoder != null)) {
			this.captureManager.frameDecoder.requestDecode(format, formatName, previewSize, data);
		}
	}
	
	public void onCameraOpened(Camera cameraDevice) {
	}
	
	public void onPreviewStopped(Camera cameraDevice) {
	}
	
	public void onPreviewStarted(Camera cameraDevice) {
		this.captureManager.startDecoding();
	}
}
