/*
 * Lets a user create or edit one medical record for a family member. The member is looked up by
 * server id, the record comes from the launching intent or starts blank, and its fields are bound
 * into the form. The symptom description and treatment are edited in two RecordEditDialog
 * instances; their onSave results, after any new pictures are compressed on a background task, are
 * written back into the record and rebound. Attached images are files in the attachment directory
 * named after their server ids, and missing ones are downloaded at load time. Saving checks the
 * required fields, then either updates an existing record, uploading only newly added images, or
 * creates a new one.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.FileDownloader;
import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.android.tools.ImageUtils;
import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.ActionResolver;
import com.ralsadex.mhs.phone.BaseModulesActivity;
import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.EmrConstants;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.db.MemberDao;
import com.ralsadex.mhs.phone.emr.dialog.RecordEditDialog;
import com.ralsadex.mhs.phone.emr.bean.EmrRecord;
import com.ralsadex.mhs.phone.emr.sync2.CourseRequestSender;
import com.ralsadex.mhs.phone.storage.StoragePaths;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.ui.dialog.BaseDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles every click itself and receives both dialogs' saves through onSave, telling the two
 * dialogs apart by identity.
 */
public class EMRModifyRecordAct extends BaseModulesActivity implements View.OnClickListener,
		RecordEditDialog.OnSaveListener {
	/**
	 * Checked in onActivityResult only after both pickers have declined the result.
	 */
	private static final int REQUEST_CODE_SEARCH_DOCTOR = 1000;
	public static final int REQUEST_CODE_PHOTO_VIEW = 1002;

	private View descInfoTip;
	private View descInfoData;
	private TextView nameText;
	private TextView descInfoText;
	private ImageView descInfoPic1;
	private ImageView descInfoPic2;
	private ImageView descInfoPic3;
	private EditText diagnoseEdit;
	private EditText medicalEdit;

	private TextView doctorNameTip;
	private TextView doctorNameText;

	private View cureTip;
	private View cureData;
	private TextView cureText;
	private ImageView curePic1;
	private ImageView curePic2;
	private ImageView curePic3;

	private Button saveButton;

	/**
	 * Local paths in the same order as the comma-separated ids in record.descImage, shown in at
	 * most three picture views; null until images exist.
	 */
	private List<String> descImagePaths;
	private List<String> cureImagePaths;

	/**
	 * One flag per picture slot, set true when that slot's file had to be downloaded; while any
	 * flag is set, tapping the filled section only shows a toast.
	 */
	boolean[] descImageLoading = new boolean[3];
	boolean[] cureImageLoading = new boolean[3];

	/**
	 * Edited in place by the dialogs and the form, then submitted as is.
	 */
	EmrRecord record = null;
	private EMR.Member member = null;

	public static final int REQUEST_CODE_PHOTO_PICK = 1001;

	private RecordEditDialog descPicker = null;
	private RecordEditDialog curePicker = null;

	private ImageLoader imageLoader = new ImageLoader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_emr_modify_record);
		initViews();
		// initViews must run first, because loadRecord finishes by binding the record into the
		// views.
		loadRecord();
	}

	private void initViews() {
		TitleBarHelper.initBack(this, new CloseClickListener2(EMRModifyRecordAct.this));
		descInfoTip = this.findViewById(R.id.vDescInfoTip);
		descInfoTip.setOnClickListener(this);

		descInfoData = this.findViewById(R.id.vDescInfoData);
		descInfoData.setOnClickListener(this);

		nameText = (TextView) this.findViewById(R.id.vName);
		descInfoText = (TextView) this.findViewById(R.id.vDescInfo);
		descInfoPic1 = (ImageView) this.findViewById(R.id.vDescInfoPic1);
		descInfoPic1.setOnClickListener(this);
		descInfoPic2 = (ImageView) this.findViewById(R.id.vDescInfoPic2);
		descInfoPic2.setOnClickListener(this);
		descInfoPic3 = (ImageView) this.findViewById(R.id.vDescInfoPic3);
		descInfoPic3.setOnClickListener(this);

		diagnoseEdit = (EditText) this.findViewById(R.id.vDiagonse);
		medicalEdit = (EditText) this.findViewById(R.id.vMedical);

		doctorNameTip = (TextView) this.findViewById(R.id.vDoctorNameTip);
		doctorNameTip.setOnClickListener(this);
		doctorNameText = (TextView) this.findViewById(R.id.vDoctorName);
		doctorNameText.setOnClickListener(this);

		cureTip = this.findViewById(R.id.vCureTip);
		cureTip.setOnClickListener(this);
		cureData = this.findViewById(R.id.vCureData);
		cureData.setOnClickListener(this);
		cureText = (TextView) this.findViewById(R.id.vCure);
		curePic1 = (ImageView) this.findViewById(R.id.vCurePic1);
		curePic1.setOnClickListener(this);
		curePic2 = (ImageView) this.findViewById(R.id.vCurePic2);
		curePic2.setOnClickListener(this);
		curePic3 = (ImageView) this.findViewById(R.id.vCurePic3);
		curePic3.setOnClickListener(this);

		saveButton = (Button) this.findViewById(R.id.vSaveRecord);
		saveButton.setOnClickListener(this);

		descPicker = new RecordEditDialog(this, getWindow().getDecorView());
		descPicker.setOnSaveListener(this);

		curePicker = new RecordEditDialog(this, getWindow().getDecorView());
		curePicker.setOnSaveListener(this);
	}

	private void loadRecord() {

		Intent intent = this.getIntent();
		// Any id below 1, including the -1 default for a missing extra, closes the screen before
		// anything is bound.
		int memberId = intent.getIntExtra("serverId", -1);
		if (memberId < 1) {
			ToastUtils.show(this, "未识别的成员信息");
			finish();
			return;
		}

		MemberDao dao = new MemberDao(this);
		dao.open();
		this.member = dao.queryByServerId(memberId);
		dao.close();

		// A member absent from the local database, or stored without a valid server id, is
		// rejected the same way.
		if (this.member == null || this.member.serverId.intValue() < 1) {
			dismissProgress();
			ToastUtils.show(this, "未识别的成员信息");
			finish();
			return;
		}

		// With no record in the intent, a new one is seeded from the member's name, age and sex,
		// and the title switches to the new-record string.
		record = (EmrRecord) intent.getSerializableExtra("record");
		if (record == null) {
			record = new EmrRecord();
			record.memberId = memberId;
			record.memberName = member.name;
			record.age = member.age;
			record.sex = member.sex;

			TitleBarHelper.setTitle(this, R.string.emr_diagonse_new);
		} else {
			TitleBarHelper.setTitle(this, R.string.emr_diagonse_detail);
		}

		// Local paths come from the server id with "/" replaced by "_", e.g. "12/ab.jpg" becomes
		// attachmentDir + "12_ab.jpg"; downloadCourseImage and extractUploadedImages use the same
		// rule, so all three must stay in step.
		String attachmentDir = StoragePaths.getDataDir() + EmrConstants.ATTACHMENT_DIR;
		if (!TextUtils.isEmpty(record.descImage)) {
			descImagePaths = new ArrayList<String>();
			String[] ids = record.descImage.split(",");
			int index = 0;
			for (String id : ids) {
				try {
					String path = new StringBuilder(attachmentDir).append(id.replace("/", "_")).toString();
					descImagePaths.add(path);
					File file = new File(path);
					// A file is fetched again when it is absent or FileDownloader reports it
					// incomplete; otherwise its slot is marked ready.
					if (!file.exists() || FileDownloader.isIncomplete(path)) {
						descImageLoading[index] = true;
						downloadCourseImage(id, attachmentDir, new DialogDismissListener(this, index));
					} else {
						descImageLoading[index] = false;
					}
				} catch (Exception e) {
				}
				// The index advances outside the try, so slot numbers keep following id order even
				// when a step throws.
				index++;
			}
		}

		if (!TextUtils.isEmpty(record.cureImage)) {
			cureImagePaths = new ArrayList<String>();
			String[] ids = record.cureImage.split(",");
			int index = 0;
			for (String id : ids) {
				try {
					String path = new StringBuilder(attachmentDir).append(id.replace("/", "_")).toString();
					cureImagePaths.add(path);
					File file = new File(path);
					if (!file.exists() || FileDownloader.isIncomplete(path)) {
						cureImageLoading[index] = true;
						// Each download callback gets its slot index.
						downloadCourseImage(id, attachmentDir, new ModifyRecordCallback(this, index));
					} else {
						cureImageLoading[index] = false;
					}
				} catch (Exception e) {
				}
				index++;
			}
		}

		bindRecordFields();
	}

	/**
	 * Fills every form field from the record and clears any field whose value is empty, so
	 * rebinding never leaves text from an earlier state.
	 */
	protected void bindRecordFields() {
		bindDescSection();

		if (!TextUtils.isEmpty(record.diagnose)) {
			diagnoseEdit.setText(record.diagnose);
		} else {
			diagnoseEdit.setText("");
		}

		// Shows either the chosen doctor's name or the tap-to-choose tip, never both.
		if (!TextUtils.isEmpty(record.doctorName)) {
			doctorNameText.setText(record.doctorName);
			doctorNameText.setVisibility(View.VISIBLE);
			doctorNameTip.setVisibility(View.GONE);
		} else {
			doctorNameText.setText("");
			doctorNameTip.setVisibility(View.VISIBLE);
			doctorNameText.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(record.recommendMedicine)) {
			medicalEdit.setText(record.recommendMedicine);
		} else {
			medicalEdit.setText("");
		}

		bindCureSection();
	}

	final void bindCureSection() {
		// Only null counts as "no treatment"; an empty string still shows the data section.
		if (record.cure != null) {
			cureText.setText(record.cure);
			cureTip.setVisibility(View.GONE);
			cureData.setVisibility(View.VISIBLE);
			// All three views are hidden first, so a shorter image list leaves no stale pictures
			// visible.
			curePic1.setVisibility(View.GONE);
			curePic2.setVisibility(View.GONE);
			curePic3.setVisibility(View.GONE);
			if (this.cureImagePaths != null) {
				try {
					ImageView[] imageViews = { curePic1, curePic2, curePic3 };
					int index = 0;
					for (String path : cureImagePaths) {
						imageViews[index].setVisibility(View.VISIBLE);
						File file = new File(path);
						// A placeholder is shown until the file is complete; the section is bound
						// again only after a later bind call.
						if (!file.exists() || FileDownloader.isIncomplete(path)) {
							imageViews[index].setImageResource(R.drawable.ic_emr_pic_loading);
						} else {
							imageLoader.display(imageViews[index], path);
						}
						index++;
					}
				} catch (Exception e) {
				}
			}
		} else {
			cureText.setText("");
			cureTip.setVisibility(View.VISIBLE);
			cureData.setVisibility(View.GONE);
		}
	}

	final void bindDescSection() {
		if (record.descInfo != null) {
			// Sex value 0 uses the male string and any other value the female one, e.g. "Name ,
			// male , 30" followed by the age unit.
			StringBuilder sb = new StringBuilder(member.name);
			sb.append(" , ").append(member.sex.intValue() == 0 ? getString(R.string.male) : getString(R.string.female))
					.append(" , ").append(member.age).append(getString(R.string.age_unit_annum));
			nameText.setText(sb.toString());

			descInfoText.setText(record.descInfo);
			descInfoData.setVisibility(View.VISIBLE);
			descInfoTip.setVisibility(View.GONE);
			descInfoPic1.setVisibility(View.GONE);
			descInfoPic2.setVisibility(View.GONE);
			descInfoPic3.setVisibility(View.GONE);
			if (this.descImagePaths != null) {
				try {
					ImageView[] imageViews = { descInfoPic1, descInfoPic2, descInfoPic3 };
					int index = 0;
					for (String path : descImagePaths) {
						imageViews[index].setVisibility(View.VISIBLE);
						File file = new File(path);
						if (!file.exists() || FileDownloader.isIncomplete(path)) {
							imageViews[index].setImageResource(R.drawable.ic_emr_pic_loading);
						} else {
							imageLoader.display(imageViews[index], path);
						}
						index++;
					}
				} catch (Exception e) {
				}
			}
		} else {
			diagnoseEdit.setText("");
			descInfoTip.setVisibility(View.VISIBLE);
			descInfoData.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// An empty section opens its dialog blank, and a filled one opens it with the record's
		// text and images.
		if (v == descInfoTip) {
			this.hideSoftKeyboard(this);
			showDescPicker(null);
		} else if (v == descInfoData) {
			this.hideSoftKeyboard(this);
			if (descImageLoading[0] || descImageLoading[1] || descImageLoading[2]) {
				ToastUtils.show(this, "请等侯图片下载完成");
			} else {
				showDescPicker(record);
			}
		} else if (v == this.doctorNameTip || v == this.doctorNameText) {
			Intent intent = new Intent(this, EMRSearchDoctor.class);
			// Reorders an existing search screen to the front instead of stacking a second one;
			// its result comes back through onActivityResult.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			this.startActivityForResult(intent, REQUEST_CODE_SEARCH_DOCTOR);

		} else if (v == cureTip) {
			this.hideSoftKeyboard(this);
			showCurePicker(null);
		} else if (v == cureData) {
			this.hideSoftKeyboard(this);
			if (cureImageLoading[0] || cureImageLoading[1] || cureImageLoading[2]) {
				ToastUtils.show(this, "请等侯图片下载完成");
			} else {
				showCurePicker(record);
			}
		} else if (v == this.descInfoPic1) {
			this.hideSoftKeyboard(this);
			// Slot indices are fixed per view; openPhotoViewer ignores a null list or an index
			// past its end.
			this.openPhotoViewer(descImagePaths, 0);
		} else if (v == this.descInfoPic2) {
			this.hideSoftKeyboard(this);
			this.openPhotoViewer(descImagePaths, 1);
		} else if (v == this.descInfoPic3) {
			this.hideSoftKeyboard(this);
			this.openPhotoViewer(descImagePaths, 2);
		} else if (v == this.curePic1) {
			this.hideSoftKeyboard(this);
			this.openPhotoViewer(cureImagePaths, 0);
		} else if (v == this.curePic2) {
			this.hideSoftKeyboard(this);
			this.openPhotoViewer(cureImagePaths, 1);
		} else if (v == this.curePic3) {
			this.hideSoftKeyboard(this);
			this.openPhotoViewer(cureImagePaths, 2);
		} else if (v == saveButton) {
			this.hideSoftKeyboard(this);
			submitRecord();
		}
	}

	private void submitRecord() {
		// The diagnosis is the only required field typed inline, so it is read before validation;
		// description and treatment arrive only through the dialogs.
		record.diagnose = diagnoseEdit.getEditableText().toString();
		String tmp = null;
		if (TextUtils.isEmpty(record.descInfo)) {
			tmp = getString(R.string.emr_diagonse_descInfo);
			ToastUtils.show(this, "请先输入" + tmp);
			return;
		}

		if (TextUtils.isEmpty(record.diagnose)) {
			tmp = getString(R.string.emr_diagonse_diagonse);
			ToastUtils.show(this, "请先输入" + tmp);
			return;
		}

		if (TextUtils.isEmpty(record.cure)) {
			tmp = getString(R.string.emr_diagonse_cure);
			ToastUtils.show(this, "请先输入" + tmp);
			return;
		}

		// The medicine field is optional and is read only after every check has passed.
		record.recommendMedicine = this.medicalEdit.getEditableText().toString();

		showLoading();
		CourseRequestSender sender = new CourseRequestSender();
		SaveRecordCallback callback = new SaveRecordCallback(this);

		// A positive id marks a record that already exists on the server, so only changes are
		// sent.
		if (record.id > 0) {
			ArrayList<String> uploadDescImages = new ArrayList<String>();
			// Splits the current paths into ids that are kept and files that still need uploading.
			String newDescImages = extractUploadedImages(record.descImage, descImagePaths, uploadDescImages);

			ArrayList<String> uploadCureImages = new ArrayList<String>();
			String newCureImages = extractUploadedImages(record.cureImage, cureImagePaths, uploadCureImages);
			sender.updateCourse(record, newDescImages, uploadDescImages, newCureImages, uploadCureImages, callback);
		} else {
			// A new record uploads every image path in both lists.
			sender.createPatientCourse(record, descImagePaths, cureImagePaths, callback);
		}
	}

	/**
	 * A null record opens the dialog with no text, yet still passes the current image list.
	 */
	private void showDescPicker(EmrRecord record) {
		descPicker.setData(getResources()
				.getString(R.string.emr_diagonse_descInfo), (record == null ? null : record.descInfo), descImagePaths);
		descPicker.show();
	}

	private void showCurePicker(EmrRecord record) {
		curePicker.setData(getResources().getString(R.string.emr_diagonse_cure), (record == null ? null : record.cure),
				this.cureImagePaths);
		curePicker.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each picker gets the first chance to consume a result, for example from picking a photo;
		// the doctor search is handled only if neither picker claims it.
		if (descPicker != null && descPicker.handleActivityResult(requestCode, resultCode, data)) {
			return;
		}

		if (curePicker != null && curePicker.handleActivityResult(requestCode, resultCode, data)) {
			return;
		}

		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SEARCH_DOCTOR) {
			String name = data.getStringExtra("name");
			record.doctorName = name;
			if (TextUtils.isEmpty(record.doctorName)) {
				doctorNameText.setVisibility(View.GONE);
				doctorNameTip.setVisibility(View.VISIBLE);
			} else {
				doctorNameText.setText(record.doctorName);
				doctorNameTip.setVisibility(View.GONE);
				doctorNameText.setVisibility(View.VISIBLE);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Images are compressed off the UI thread first; the record and the path list are updated only
	 * when compression succeeds.
	 */
	@Override
	public void onSave(BaseDialog dlg, String descInfo, List<String> images) {
		//如果有新的图片，就需要压缩图像
		if (images != null && images.size() > 0) {
			showLoading();
			new CompressImagesTask().execute(dlg, descInfo, images);
		} else {
			if (dlg == descPicker) {
				// Here images is null or empty, so the section's image list is cleared along with
				// the new text.
				descImagePaths = images;
				record.descInfo = descInfo;
				bindDescSection();
			} else if (dlg == curePicker) {
				cureImagePaths = images;
				record.cure = descInfo;
				bindCureSection();
			}
		}
	}

	/**
	 * Copies allImages into newImages, then removes each entry that matches an old id's local path
	 * and collects that id into the returned kept-id string. Example: old "a/1,b/2" with paths
	 * [dir+"a_1", "/tmp/x.jpg"] returns "a/1" and leaves ["/tmp/x.jpg"] to upload. Returns null
	 * when nothing is kept or there are no images.
	 */
	private String extractUploadedImages(String oldImages, List<String> allImages, List<String> newImages) {
		if (allImages == null || allImages.size() < 1) {
			return null;
		}

		if (TextUtils.isEmpty(oldImages)) {
			newImages.addAll(allImages);
			return null;
		}

		String[] ids = oldImages.split(",");
		// Reached for input such as ",", which splits into zero ids, so every image is treated as
		// new.
		if (ids.length < 1) {
			newImages.addAll(allImages);
			return null;
		}

		newImages.addAll(allImages);
		String attachmentDir = StoragePaths.getDataDir() + EmrConstants.ATTACHMENT_DIR;
		StringBuilder sb = null;
		for (String id : ids) {
			String name = new StringBuilder(attachmentDir).append(id.replace("/", "_")).toString();

			// Matching ignores case and removes at most one path per old id.
			for (int i = 0; i < newImages.size(); i++) {
				if (name.equalsIgnoreCase(newImages.get(i))) {
					newImages.remove(i);
					if (sb == null) {
						sb = new StringBuilder(id);
					} else {
						sb.append(",").append(id);
					}
					break;
				}
			}

		}

		return sb == null ? null : sb.toString();
	}

	/**
	 * Asks the server for one image by its id and the record id, saving it under the same
	 * "/"-to-"_" name that loadRecord checks for.
	 */
	private void downloadCourseImage(String id, String path, FileDownloader.DownloadCallback callback) {
		StringBuilder sb = new StringBuilder("https://api.records.example:443");
		sb.append("/1/health_record/course/image");
		Map<String, String> params = new HashMap<String, String>();
		params.put("imageId", id);
		params.put("id", record.id + "");

		FileDownloader.download(sb.toString(), params, path, id.replace("/", "_"), new ChainedCallback(this, callback));
	}

	/**
	 * Opens only a fully downloaded file, read-only and as a single-image list.
	 */
	private void openPhotoViewer(List<String> images, int index) {
		if (images == null || images.size() <= index || index < 0) {
			return;
		}

		String path = images.get(index);

		File file = new File(path);
		if (!file.exists() || FileDownloader.isIncomplete(path)) {
			ToastUtils.show(this, "请确认图片未损坏或已经下载完成");
			return;
		}
		Intent it = new Intent(ActionResolver.getAction(this, ".ACTION_PHOTO_VIEWER"));
		it.putExtra("allow_delete", false);
		it.putExtra("paths", new String[] { images.get(index) });
		this.startActivity(it);
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
		ThemeManager.applyTheme(this, saveButton);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the keyboard whenever the screen leaves the foreground.
		this.hideSoftKeyboard(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Untyped AsyncTask whose parameters must be, in order, the dialog, the text and the mutable
	 * image list.
	 */
	private class CompressImagesTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			return compressImages(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onCompressed((CompressResult) result);
		}

		protected CompressResult compressImages(Object... params) {
			String division = StoragePaths.getTempImageDir() + "/";
			String attachmentDir = StoragePaths.getDataDir() + EmrConstants.ATTACHMENT_DIR;
			BaseDialog dlg = (BaseDialog) params[0];
			String descInfo = (String) params[1];
			List<String> images = (List<String>) params[2];
			for (int i = 0; i < images.size(); i++) {
				String imagePath = images.get(i);
				// Paths already in the attachment or temp directory were handled before and are
				// kept as they are.
				if (imagePath.startsWith(attachmentDir) || imagePath.startsWith(division)) {//如果图片已经被压缩,则跳过
					continue;
				}
				File file = new File(imagePath);
				// Prefixes a random number from 0 to 999, e.g. "/sdcard/p.jpg" becomes tempDir +
				// "/417p.jpg", so repeated picks of one file get different names.
				String compressedImagePath = division + ((int) (Math.random() * 1000)) + file.getName();
				File compressedImage = new File(compressedImagePath);
				ImageUtils.compress(imagePath, compressedImage, 1024.0F);
				// One failed image aborts the whole batch by returning null, which onCompressed
				// reports in a toast.
				if (!compressedImage.exists()) {
					return null;
				}
				// Replaces the entry in place, so the list passed in by the dialog itself now
				// holds the compressed paths.
				images.set(i, compressedImagePath);
			}
			return new CompressResult(dlg, descInfo, images);
		}

		/**
		 * Runs on the UI thread through onPostExecute, so it can hide the loading view and rebind
		 * the section.
		 */
		protected void onCompressed(CompressResult result) {
			super.onPostExecute(result);
			hideLoading();
			if (result == null) {
				ToastUtils.show(EMRModifyRecordAct.this, "图片压缩失败，有可能图片已经损坏，请重新选择图片");
				return;
			}
			// The dialog that started the task decides which section receives the new text and
			// images.
			if (result.picker == descPicker) {
				descImagePaths = result.images;
				record.descInfo = result.descInfo;
				bindDescSection();
			} else if (result.picker == curePicker) {
				cureImagePaths = result.images;
				record.cure = result.descInfo;
				bindCureSection();
			}
		}

	}

	/**
	 * Carries the originating dialog, its text and the rewritten image list from the background
	 * step to the UI thread.
	 */
	private class CompressResult {
		public BaseDialog picker;
		public List<String> images;
		public String descInfo;

		public CompressResult(BaseDialog dlg, String descInfo, List<String> images) {
			this.images = images;
			this.picker = dlg;
			this.descInfo = descInfo;
		}
	}
}
