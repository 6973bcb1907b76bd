package com.ralsadex.mhs.phone.emr.ui;

import android.app.Activity;
import android.os.AsyncTask;

import com.ralsadex.mhs.android.tools.ImageUtils;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.model.Attachment;
import com.ralsadex.mhs.phone.emr.view.DiseaseInfoEditView;
import com.ralsadex.mhs.phone.hello.CipherHelper;
import com.ralsadex.mhs.phone.storage.StoragePaths;
import com.ralsadex.mhs.phone.view.dialog.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Images picked for a disease record part (EMRAddDisease, EMRAddDiseaseDetails): each is compressed
 * into the temp folder under the given name, with a small copy under the thumbnail name, and added
 * to the part's image grid. The image is kept encrypted (CipherHelper), as the grid, the image
 * pager and the attachment folder read it. The last two digits of the request code give the part (attachment
 * owner type): 1 symptom, 2 diagnosis, 3 treatment. The save task copies them into the attachment
 * folder later.
 */
class ImageUploadTask extends AsyncTask<Void, Void, List<Attachment>> {

	private final Activity activity;
	private final String[] paths;
	private final String originalName;
	private final String smallName;
	private final int ownerType;
	private final LoadingDialog dialog;

	ImageUploadTask(Activity activity, String[] paths, String originalName, String smallName, int requestCode,
			LoadingDialog dialog) {
		this.activity = activity;
		this.paths = paths;
		this.originalName = originalName;
		this.smallName = smallName;
		this.ownerType = requestCode % 100;
		this.dialog = dialog;
	}

	@Override
	protected List<Attachment> doInBackground(Void... params) {
		List<Attachment> made = new ArrayList<Attachment>();
		String dir = StoragePaths.getTempImageDir() + "/";
		for (int i = 0; paths != null && i < paths.length; i++) {
			// More than one picked image: the later ones get their index before the names.
			String prefix = i == 0 ? "" : i + "_";
			if (ImageUtils.compress(paths[i], new File(dir, prefix + originalName), 1024.0F) && encrypt(dir + prefix + originalName)) {
				ImageUtils.compress(paths[i], new File(dir, prefix + smallName), 160.0F);
				Attachment attachment = new Attachment();
				attachment.localPath = dir;
				attachment.fileName = prefix + originalName;
				attachment.ownerType = ownerType;
				made.add(attachment);
			}
		}
		return made;
	}

	private boolean encrypt(String path) {
		try {
			CipherHelper.getInstance().encryptFile(activity, path);
			return true;
		} catch (Exception e) {
			Logger.error("ImageUploadTask", "encrypt " + path, e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(List<Attachment> made) {
		dialog.dismiss();
		DiseaseInfoEditView view = (DiseaseInfoEditView) activity.findViewById(R.id.view_edit_disease_info);
		if (view == null) {
			int[] parts = { R.id.view_edit_symptoms, R.id.view_edit_diagnoses, R.id.view_edit_treatment };
			view = (DiseaseInfoEditView) activity.findViewById(parts[Math.max(0, Math.min(2, ownerType - 1))]);
		}
		if (view != null && !made.isEmpty()) {
			view.attachmentView.addAttachments(made);
		}
	}
}
