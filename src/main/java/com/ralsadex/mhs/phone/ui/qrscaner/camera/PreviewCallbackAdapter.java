/*
 * Hands each raw camera preview frame to every CameraManager.PreviewListener, along with the
 * preview format code, format name and size that CameraManager stored during configuration, by
 * reading the manager's package-private fields.
 */
package com.ralsadex.mhs.phone.ui.qrscaner.camera;

import android.hardware.Camera;

/**
 * Camera.PreviewCallback that forwards every frame to the manager's listeners.
 */

class PreviewCallbackAdapter implements Camera.PreviewCallback
{
    final CameraManager manager;
    
    PreviewCallbackAdapter(CameraManager manager)
    {
        this.manager = manager;
    }
    
    @Override
    public void onPreviewFrame(byte[] frameData, Camera camera)
    {
        // Listeners run in registration order on the camera's callback thread, and each receives
        // the same frameData array.
        for(CameraManager.PreviewListener callback : manager.listeners)
        {
            callback.onPreviewFrame(camera,
                    manager.previewFormat,
                    manager.previewFormatName,
                    manager.previewSize,
                    frameData);
        }
    }
}
