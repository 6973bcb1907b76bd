/*
 * Rotation timer handler for GenicADViewer. Each message advances to the next ad and reposts
 * message 100 after the viewer's switch interval, so rotation continues.
 */
package com.ralsadex.mhs.phone.ad;

import android.os.Message;

import com.ralsadex.mhs.phone.messaging.ConfigLoader;

class ViewerRefreshHandler extends ConfigLoader {
    final GenicADViewer viewer;

    ViewerRefreshHandler(GenicADViewer viewer, Object target) {
        super(target);
        this.viewer = viewer;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        viewer.showNextAd();
        viewer.switchHandler.sendEmptyMessageDelayed(100, viewer.switchInterval);
    }
}
