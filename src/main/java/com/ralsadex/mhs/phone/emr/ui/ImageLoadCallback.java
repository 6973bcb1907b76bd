/*
 * Puts a downloaded image into its ImageView on the record detail screen, then clears that image's
 * slot in a loading-flag array shared with the screen.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.text.TextUtils;
import android.widget.ImageView;

import com.ralsadex.mhs.android.tools.FileDownloader;

class ImageLoadCallback implements FileDownloader.DownloadCallback {

    final EMRRecordDetailAct owner;
    final ImageView imageView;
    final boolean[] loading;
    final int index;

    ImageLoadCallback(EMRRecordDetailAct recordDetailAct, ImageView imageView, boolean[] loading, int index) {
        owner = recordDetailAct;
        this.imageView = imageView;
        this.loading = loading;
        this.index = index;
    }

    @Override
    public void onDownloaded(String filePath, String localPath) {
        // 下载完成后，加载到ImageView中
        if (!TextUtils.isEmpty(localPath)) {
            // An empty local path means nothing usable arrived, so the view is left as it is.
            owner.imageLoader.load(imageView, localPath);
        }
        // The flag is cleared whether or not the download succeeded, so the slot stops reading as
        // loading.
        loading[index] = false;
    }

}
