/*
 * Download callback for one description image slot: when the file arrives, it clears that slot's
 * loading flag in EMRModifyRecordAct and rebinds the description section.
 */
package com.ralsadex.mhs.phone.emr.ui;

import com.ralsadex.mhs.android.tools.FileDownloader;

class DialogDismissListener implements FileDownloader.DownloadCallback
{
	final EMRModifyRecordAct activity;
	final int index;
	
	DialogDismissListener(EMRModifyRecordAct activity, int index)
	{
		this.activity = activity;
		this.index = index;
	}
	
	@Override
	public void onDownloaded(String sourseURL, String targetPath) 
	{
		activity.descImageLoading[index] = false;
		activity.bindDescSection();	
	}
}
