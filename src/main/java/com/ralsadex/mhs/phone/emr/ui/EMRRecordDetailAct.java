/*
 * loadRecord hides the retry view, shows loading and requests the course through
 * CourseRequestSender, with RecordDetailResponseHandler bound to this activity. showRecord,
 * showRetry and bindFields switch or fill the page once an answer arrives. bindFields writes the
 * text fields from record and lays out the description and cure images. It reads images that are
 * already stored locally and downloads the missing ones through ImageLoadCallback. After a
 * successful edit the course is requested again and RESULT_OK is passed back to the caller.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.FileDownloader;
import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.android.tools.TimeUtils;
import com.ralsadex.mhs.phone.BaseModulesActivity;
import com.ralsadex.mhs.phone.emr.EmrConstants;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.bean.EmrRecord;
import com.ralsadex.mhs.phone.emr.sync2.CourseRequestSender;
import com.ralsadex.mhs.phone.http.bean.ConsultRequest;
import com.ralsadex.mhs.phone.storage.StoragePaths;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * One treatment course (extra diseaseCourseId), opened from the course list or from a chat
 * card (action .action.emr.RECORD_DETAIL): description, diagnosis, cure and their images.
 * "Edit" opens EMRModifyRecordAct; a saved edit reloads the course.
 */
public class EMRRecordDetailAct extends BaseModulesActivity {
	/**
	 * Request code for the edit page; only this code together with RESULT_OK triggers a reload.
	 */
	static final int REQUEST_EDIT = 1000;

	EmrRecord record = null;
	ImageLoader imageLoader = new ImageLoader();

	/**
	 * Stays -1 when the intent carries no diseaseCourseId, and is still sent as the request id.
	 */
	private int courseId = -1;
	private View contentView;
	private View retryView;
	private final ImageView[] descPics = new ImageView[3];
	private final ImageView[] curePics = new ImageView[3];
	/**
	 * Per-slot flags set while a slot's image downloads. Index i matches the ImageView at i, and
	 * the array goes to ImageLoadCallback with that index.
	 */
	private final boolean[] descLoading = new boolean[3];
	private final boolean[] cureLoading = new boolean[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_emr_record_detail);
		TitleBarHelper.initBack(this, new CloseClickListener3(this));
		TitleBarHelper.setTitle(this, R.string.emr_diagonse_detail);

		courseId = getIntent().getIntExtra("diseaseCourseId", -1);
		contentView = findViewById(R.id.vRecordContent);
		retryView = findViewById(R.id.vRetry);
		retryView.setOnClickListener(new RetryClickListener(this));
		findViewById(R.id.vEditRecord).setOnClickListener(new EditRecordClickListener(this));
		descPics[0] = (ImageView) findViewById(R.id.vDescInfoPic1);
		descPics[1] = (ImageView) findViewById(R.id.vDescInfoPic2);
		descPics[2] = (ImageView) findViewById(R.id.vDescInfoPic3);
		curePics[0] = (ImageView) findViewById(R.id.vCurePic1);
		curePics[1] = (ImageView) findViewById(R.id.vCurePic2);
		curePics[2] = (ImageView) findViewById(R.id.vCurePic3);

		loadRecord();
	}

	void loadRecord() {
		retryView.setVisibility(View.GONE);
		showLoading();
		new CourseRequestSender().getCourseById(new ConsultRequest(courseId), new RecordDetailResponseHandler(this));
	}

	void showRecord() {
		contentView.setVisibility(View.VISIBLE);
		retryView.setVisibility(View.GONE);
	}

	void showRetry() {
		contentView.setVisibility(View.GONE);
		retryView.setVisibility(View.VISIBLE);
	}

	/**
	 * Needs record to be set; each text falls back to an empty string when null.
	 */
	void bindFields() {
		setText(R.id.vName, record.memberName);
		setText(R.id.vTime, TimeUtils.formatDate(record.createTime));
		setText(R.id.vDiagonse, record.diagnose);
		setText(R.id.vDescInfo, record.descInfo);
		setText(R.id.vCure, record.cure);
		setText(R.id.vMedical, record.recommendMedicine);
		setText(R.id.vDoctorName, record.doctorName);
		bindImages(record.descImage, descPics, descLoading);
		bindImages(record.cureImage, curePics, cureLoading);
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text == null ? "" : text);
	}

	/** Shows up to three images of a section; a missing file is downloaded first. */
	private void bindImages(String imageIds, ImageView[] views, boolean[] loading) {
		// imageIds is a comma-separated id list. For "a,b", slots 0 and 1 are shown and slot 2 is
		// hidden. Ids beyond the third are ignored.
		String[] ids = TextUtils.isEmpty(imageIds) ? new String[0] : imageIds.split(",");
		String dir = StoragePaths.getDataDir() + EmrConstants.ATTACHMENT_DIR;
		for (int i = 0; i < views.length; i++) {
			if (i >= ids.length) {
				views[i].setVisibility(View.GONE);
				continue;
			}
			views[i].setVisibility(View.VISIBLE);
			// Slashes are replaced so the id becomes one file name inside the attachment folder;
			// for example, "x/y" is stored as "x_y".
			String fileName = ids[i].replace("/", "_");
			String path = dir + fileName;
			// A file left incomplete by an earlier download counts as missing and is fetched
			// again.
			if (new File(path).exists() && !FileDownloader.isIncomplete(path)) {
				imageLoader.load(views[i], path);
			} else {
				loading[i] = true;
				Map<String, String> params = new HashMap<String, String>();
				params.put("imageId", ids[i]);
				// The request names the course and the image. The file is saved to dir under the
				// same fileName that is checked above.
				params.put("id", record.id + "");
				FileDownloader.download("https://api.records.example:443/1/health_record/course/image", params,
						dir, fileName, new ImageLoadCallback(this, views[i], loading, i));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
			// Passing RESULT_OK up tells the course list that something changed, so it reloads
			// too.
			setResult(RESULT_OK);
			loadRecord();
		}
	}

	static class RetryClickListener implements View.OnClickListener {
		final EMRRecordDetailAct owner;

		RetryClickListener(EMRRecordDetailAct owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			owner.loadRecord();
		}
	}

	static class CloseClickListener3 implements View.OnClickListener {
		final EMRRecordDetailAct owner;

		CloseClickListener3(EMRRecordDetailAct owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			owner.finish();
		}
	}
}
