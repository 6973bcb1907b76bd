/*
 * Forwards each finished download from the record editing screen to the wrapped download callback;
 * when none was given, the event is dropped.
 */
package com.ralsadex.mhs.phone.emr.ui;

import com.ralsadex.mhs.android.tools.FileDownloader;

class ChainedCallback implements FileDownloader.DownloadCallback {

    final EMRModifyRecordAct owner;
    final FileDownloader.DownloadCallback next;
    ChainedCallback(EMRModifyRecordAct activity, FileDownloader.DownloadCallback callback) {
        owner = activity;
        next  = callback;
    }

    @Override
    public void onDownloaded(String filePath, String localPath) {
        if (next != null) next.onDownloaded(filePath, localPath);
    }

}
