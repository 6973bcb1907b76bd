package com.ralsadex.mhs.phone.emr.ui;

import android.content.Intent;
import android.view.View;

import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.model.Attachment;
import com.ralsadex.mhs.phone.emr.view.DiseaseInfoEditView;
import com.ralsadex.mhs.phone.storage.StoragePaths;
import com.ralsadex.mhs.phone.ui.album.AlbumPickActivity;

import java.util.List;

/**
 * The image grid of EMRAddDisease's symptom part: the "add" cell picks images (request code 200 +
 * owner type, so it is told apart from the doctor, medicine and pager requests), a thumbnail opens
 * the part's images in the pager.
 */
class SymptomItemClickListener implements View.OnClickListener {

	final EMRAddDisease activity;
	final int ownerType;

	SymptomItemClickListener(EMRAddDisease activity) {
		this(activity, 1);
	}

	SymptomItemClickListener(EMRAddDisease activity, int ownerType) {
		this.activity = activity;
		this.ownerType = ownerType;
	}

	DiseaseInfoEditView part() {
		return ownerType == 1 ? activity.symptomsView : ownerType == 2 ? activity.diagnosesView : activity.treatmentView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.lay_add_indicator) {
			Intent intent = new Intent(activity, AlbumPickActivity.class);
			intent.putExtra("camera", true);
			intent.putExtra("exclude", StoragePaths.getExcludePath());
			activity.startActivityForResult(intent, 200 + ownerType);
		} else if (v.getId() == R.id.img_item_thumb && v.getTag() != null) {
			List<Attachment> list = part().attachmentView.getAttachmentList();
			// The last entry is the "add" cell.
			String[] filenames = new String[list.size() - 1];
			for (int i = 0; i < filenames.length; i++) {
				filenames[i] = list.get(i).getPath() + list.get(i).getFileName();
			}
			activity.openImagePager(filenames, ownerType);
		}
	}
}
