/*
 * Autofocus-motion callback that CameraManager.startPreview installs on newer API levels; it keeps
 * the manager but acts on no event.
 */
package com.ralsadex.mhs.phone.ui.qrscaner.camera;

import android.hardware.Camera;

class AutoFocusMoveAdapter 
implements Camera.AutoFocusMoveCallback
{
    final CameraManager manager;
    
    AutoFocusMoveAdapter(CameraManager manager)
    {
        this.manager = manager;
    }
    
    @Override
    public void onAutoFocusMoving(boolean start, Camera camera)
    {
    }
}
