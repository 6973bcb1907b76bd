/*
 * When a cure image download finishes, clears its slot in the editing screen's loading flags and
 * redraws the cure section, whether or not the download succeeded.
 */
package com.ralsadex.mhs.phone.emr.ui;

import com.ralsadex.mhs.android.tools.FileDownloader;

class ModifyRecordCallback implements FileDownloader.DownloadCallback {

    final EMRModifyRecordAct owner;
    final int index;
    ModifyRecordCallback(EMRModifyRecordAct activity, int index) {
        owner = activity;
        this.index = index;
    }

    @Override
    public void onDownloaded(String filePath, String localPath) {
        owner.cureImageLoading[index] = false;
        owner.bindCureSection();
    }

}
