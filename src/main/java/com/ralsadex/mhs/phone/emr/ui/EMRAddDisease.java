/*
 * Collects a new disease entry and saves it on a background task in one SQLite transaction. The
 * entry holds a name, a status, an attending doctor, and symptom, diagnosis and treatment sections
 * with attachments and drugs. onResume reads the user id and personId and creates the Disease
 * record once. onClick validates the form and starts SaveDiseaseTask, or opens the doctor search
 * or add-medicine screen, or closes. onActivityResult merges results from child screens into the
 * record or the editors, and sets resultReturned so the onResume that follows skips reloading.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.mhs.android.tools.LogUtil;
import com.ralsadex.mhs.android.BaseActivity;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.EMR.Diagnose;
import com.ralsadex.mhs.phone.emr.EMR.Treatment;
import com.ralsadex.mhs.phone.emr.EMR.DiseaseRecord;
import com.ralsadex.mhs.phone.emr.EMR.TreatmentRecord;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.EmrConstants;
import com.ralsadex.mhs.phone.emr.db.IdMgDao;
import com.ralsadex.mhs.phone.emr.db.DiagnoseDao;
import com.ralsadex.mhs.phone.emr.db.DiseaseDao;
import com.ralsadex.mhs.phone.emr.db.AttachmentDao;
import com.ralsadex.mhs.phone.emr.db.SymptomDao;
import com.ralsadex.mhs.phone.emr.db.TreatmentDao;
import com.ralsadex.mhs.phone.emr.db.TreatmentDrugDao;
import com.ralsadex.mhs.phone.emr.model.Attachment;
import com.ralsadex.mhs.phone.emr.util.FileUtils;
import com.ralsadex.mhs.phone.emr.util.DateFormats;
import com.ralsadex.mhs.phone.emr.view.DiseaseInfoEditView;
import com.ralsadex.mhs.phone.emr.view.TreatmentMedListView;
import com.ralsadex.mhs.phone.storage.PathUtil;
import com.ralsadex.mhs.phone.view.dialog.LoadingDialog;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class EMRAddDisease extends BaseActivity implements View.OnClickListener
{
	/**
	 * Both stay -1 until onResume: currentUserId when no user is logged in, and personId when the
	 * intent lacks that extra.
	 */
	private int currentUserId = -1;
	private int personId = -1;
	/** 是否已返回结果 */
	private boolean resultReturned = false;
	/** 是否正在保存 */
	private boolean saving = false;
	/** 当前的疾病。 */
	private EMR.Disease diseaseRecord;
	/** 疾病名称 */
	private EditText diseaseNameEdit;
	/** 疾病的状态 */
	private RadioGroup statusGroup;
	/** 主治医生 */
	private ViewGroup searchDoctorLayout;
	private TextView doctorNameTv;
	private TextView lblDoctorName;
	/** 搜索主治医生请求码 */
	private final static int REQUEST_CODE_DOCTOR = 101;
	/** 症状编辑器 */
	DiseaseInfoEditView symptomsView;
	/** 诊断编辑器 */
	DiseaseInfoEditView diagnosesView;
	/** 治疗编辑器 */
	DiseaseInfoEditView treatmentView;
	private Toast toast;
	private com.ralsadex.mhs.phone.emr.helper.DiseaseFormHelper diseaseInfoPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate, so both already hold these values while BaseActivity.onCreate
		// runs.
		tag = EMRAddDisease.class.getSimpleName();
		pageId = com.ralsadex.mhs.phone.config.AppConfig.PageIds.EMR_ADD_DISEASE;
		super.onCreate(savedInstanceState);
		// ADJUST_RESIZE shrinks the window above the soft keyboard, so the lower editors can still
		// be scrolled to while typing.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The inflated root is kept so DiseaseFormHelper works on the same view tree that is
		// shown.
		rootView = View.inflate(this, R.layout.activity_emr_add_disease, null);
		setContentView(rootView);
		diseaseInfoPresenter = new com.ralsadex.mhs.phone.emr.helper.DiseaseFormHelper(this, rootView);
		initViews();
	}

	protected void initViews()
	{
		((TextView) findViewById(R.id.txt_title)).setText(getResources().getString(R.string.title_mr_disease));
		diseaseNameEdit = (EditText) findViewById(R.id.edit_disease_name);
		doctorNameTv = (TextView) findViewById(R.id.txt_doctor_name);
		lblDoctorName = (TextView) findViewById(R.id.lbl_doctor_name);
		statusGroup = (RadioGroup) findViewById(R.id.opt_disease_status);

		searchDoctorLayout = (ViewGroup) findViewById(R.id.search_doctor_name);
		searchDoctorLayout.setOnClickListener(this);
		symptomsView = (DiseaseInfoEditView) findViewById(R.id.view_edit_symptoms);
		symptomsView.setEditDescriptionHint(getResources().getString(R.string.label_symptom_description));
		symptomsView.attachmentView.setOnItemClickListener(new SymptomItemClickListener(this));
		// Only the symptom editor shows the severity option; SaveDiseaseTask reads it through
		// getSeverity.
		symptomsView.setOptSeverityShow(true);
		diagnosesView = (DiseaseInfoEditView) findViewById(R.id.view_edit_diagnoses);
		diagnosesView.setEditDescriptionHint(getResources().getString(R.string.label_diagnose_description));
		diagnosesView.attachmentView.setOnItemClickListener(new DiagnoseItemClickListener(this));
		treatmentView = (DiseaseInfoEditView) findViewById(R.id.view_edit_treatment);
		treatmentView.setEditDescriptionHint(getResources().getString(R.string.label_treatment_description));

		// Only the treatment editor shows a medicine list. Its add button is routed to onClick,
		// which opens EMRAddMedicine with request code 104.
		TreatmentMedListView medView = treatmentView.medicineListView;
		medView.setVisibility(View.VISIBLE);
		ImageView btnAddMedicine = (ImageView) medView.findViewById(R.id.img_add_medicine);
		btnAddMedicine.setOnClickListener(this);
		treatmentView.attachmentView.setOnItemClickListener(new TreatmentItemClickListener(this));
		((ImageButton) findViewById(R.id.btn_back)).setOnClickListener(this);
		((ViewGroup) findViewById(R.id.btn_ok)).setOnClickListener(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// onActivityResult runs before this onResume and sets resultReturned, so returning from a
		// child screen only clears the flag. diseaseRecord is created once and then kept, so a
		// doctor picked in the search screen survives later resumes.
		if (!resultReturned)
		{
			UserInfo user = UserMgr.getCurrentUser(this);
			if (user != null)
				this.currentUserId = user.userId.intValue();
			this.personId = getIntent().getIntExtra("personId", -1);
			LogUtil.d(tag, "personId=" + personId);
			if (this.diseaseRecord == null)
				this.diseaseRecord = new EMR.Disease();
		}
		else
		{
			// 重置标志
			resultReturned = false;
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.btn_ok)
		{
			String diseaseName = diseaseNameEdit.getText().toString().trim();
			// A name that is empty or only whitespace trims to length 0; that case shows a centred
			// long toast and focuses the name field instead of saving.
			if (diseaseName.length() > 0)
			{
				// personId goes into status and the user id into priority before the section
				// checks, so the record holds them even when a later check rejects the form.
				diseaseRecord.status = personId;
				diseaseRecord.priority = this.currentUserId;
				diseaseRecord.summary = diseaseName;
				// checkInput(false) validates each section in turn; the first section that fails
				// shows its description label as a short toast and stops. The save task calls
				// checkInput(true) on the same editors to decide whether each section is written.
				if (!symptomsView.checkInput(false))
				{
					toast = Toast.makeText(this, getResources().getString(R.string.label_symptom_description), Toast.LENGTH_SHORT);
					toast.show();
					return;
				}
				if (!diagnosesView.checkInput(false))
				{
					toast = Toast.makeText(this, getResources().getString(R.string.label_diagnose_description), Toast.LENGTH_SHORT);
					toast.show();
					return;
				}
				if (!treatmentView.checkInput(false))
				{
					toast = Toast.makeText(this, getResources().getString(R.string.label_treatment_description), Toast.LENGTH_SHORT);
					toast.show();
					return;
				}
				// saving is set on the main thread before execute and is cleared only when the
				// task reports failure, so extra taps during a save start no second task.
				if (saving)
					return;
				saving = true;
				(new SaveDiseaseTask()).execute();
			}
			else
			{
				toast = Toast.makeText(this, R.string.toast_disease_name_cannot_be_empty, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				diseaseNameEdit.requestFocus();
			}
		}
		else if (id == R.id.search_doctor_name)
		{
			Intent intent = new Intent(this, EMRSearchDoctor.class);
			// REORDER_TO_FRONT brings an existing search screen forward instead of stacking a new
			// one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(intent, REQUEST_CODE_DOCTOR);
		}
		else if (id == R.id.img_add_medicine)
		{
			Intent intent = new Intent(this, EMRAddMedicine.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// The request code also travels as an extra, and the result comes back to the 104
			// branch of onActivityResult.
			intent.putExtra("requestCode", 104);
			startActivityForResult(intent, 104);
		}
		else if (id == R.id.btn_back)
		{
			finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		LogUtil.d(tag, "requestCode=" + requestCode + "; resultCode=" + resultCode);
		// Set for every result, cancelled ones included, so the next onResume keeps the current
		// ids.
		resultReturned = true;
		if (resultCode != Activity.RESULT_CANCELED)
		{
			if (requestCode == REQUEST_CODE_DOCTOR)
			{
				// 接收主治医生信息
				int doctorId = (int)data.getLongExtra("id", 0);
				String doctorName = data.getStringExtra("name");
				LogUtil.d(tag, "doctorId=" + doctorId + "; doctorName=" + doctorName);
				if (doctorId > 0 && doctorName.length() > 0)
				{
					// The record's rank and title fields hold the chosen doctor's id and name.
					diseaseRecord.rank = doctorId;
					diseaseRecord.title = doctorName;
					lblDoctorName.setText(R.string.label_attending_doctor_);
					doctorNameTv.setText(diseaseRecord.title);
					doctorNameTv.setVisibility(View.VISIBLE);
					searchDoctorLayout.setVisibility(View.GONE);
				}
				else
				{
					lblDoctorName.setText(R.string.label_attending_doctor);
					doctorNameTv.setVisibility(View.GONE);
					searchDoctorLayout.setVisibility(View.VISIBLE);

				}
			}
			else if (requestCode == 104)
			{
				EMR.DiseaseRecord d = new EMR.DiseaseRecord();
				d.status = (int)data.getLongExtra("drugId", -1);
				d.code = data.getStringExtra("drugName");
				d.name = data.getStringExtra("drugVendor");
				d.summary = data.getStringExtra("drugDescription");
				d.extra = data.getStringExtra("drugFrequency");
				d.notes = data.getStringExtra("drugDosage");
				// drugForm indexes the medication_form array and defaults to index 0. The form
				// text is also appended to the dosage after a space, so a dosage "10mg" with form
				// F becomes "10mg F".
				d.content = getResources().getStringArray(R.array.medication_form)[data.getIntExtra("drugForm", 0)];
				d.notes += " " + d.content;
				treatmentView.medicineListView.addDrug(d);
			}
			else if (requestCode == 107)
			{
				// 删除图片
				int ownerType = data.getIntExtra("ownerType", -1);
				String[] image_urls = data.getStringArrayExtra("image_urls");
				List<Attachment> attachments = null;
				switch (ownerType)
				{
				case 1:
					attachments = symptomsView.attachmentView.getAttachmentList();
					break;
				case 2:
					attachments = diagnosesView.attachmentView.getAttachmentList();
					break;
				case 3:
					attachments = treatmentView.attachmentView.getAttachmentList();
					break;
				}
				// A list of one entry is skipped, and placeholders are never compared. Entries are
				// removed through the iterator, which keeps the loop valid, and the matching
				// editor is then refreshed.
				if (image_urls != null && attachments != null && attachments.size() > 1)
				{
					Iterator<Attachment> iter = attachments.iterator();
					while(iter.hasNext())
					{
						Attachment attachment = iter.next();
						if(attachment.isPlaceholder()) continue;
						// Path and file name are joined with no separator added, so a path "/a/"
						// and a name "b.jpg" match the URL "/a/b.jpg".
						String filename = attachment.getPath() + attachment.getFileName();
						for (int i = 0; i < image_urls.length; i++)
						{
							String image_url = image_urls[i];
							if (image_url.equals(filename))
							{
								iter.remove();
								break;
							}
						}
					}
					switch (ownerType)
					{
					case 1:
						symptomsView.attachmentView.refresh();
						break;
					case 2:
						diagnosesView.attachmentView.refresh();
						break;
					case 3:
						treatmentView.attachmentView.refresh();
						break;
					}
				}
			}
			else
			// 其它作为图片请求
			{
				// Any request code not handled above is treated as an image pick: the chosen paths
				// come in the image extra, and the code is passed on to identify the owner.
				this.uploadImages(requestCode, data.getStringArrayExtra("image"));
			}
		}
	}

	/**
	 * 处理返回的图片，生成原图和缩略图的文件名。
	 * 
	 * @param requestCode
	 * @param resultArgs
	 */
	private void uploadImages(int requestCode, String[] resultArgs)
	{
		// Shows a LoadingDialog, then passes it to ImageUploadTask together with the picked paths,
		// two names built from generateFileName plus ".jpg", and the request code.
		LoadingDialog progress = new LoadingDialog(this);
		progress.show();
		String originalImageFilename = DateFormats.generateFileName() + ".jpg";
		String smallImageFilename = DateFormats.generateFileName() + ".jpg";
		new ImageUploadTask(this, resultArgs, originalImageFilename, smallImageFilename, requestCode, progress).execute();
	}

	// 查看图片
	void openImagePager(String[] filenames, int ownerType)
	{
		// Deletion is enabled and the request code is 107. The ownerType sent here is read back
		// from the result to choose which editor loses its images.
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", filenames);
		intent.putExtra("ownerType", ownerType);
		intent.putExtra("isDeletable", Boolean.TRUE);
		startActivityForResult(intent, 107);
	}

	/**
	 * Writes the whole form inside one transaction started by IdMgDao.beginTransaction. Every DAO
	 * is pointed at that same database, so all inserts commit or are dropped together. The disease
	 * id comes from bumpMaxId("disease"), and the symptom, diagnosis and treatment rows store it
	 * as their link. Treatment also gets its own id from bumpMaxId("treatment"), which its drugs
	 * and attachments refer to.
	 */
	class SaveDiseaseTask extends AsyncTask<Void, Integer, Boolean>
	{
		@Override
		protected Boolean doInBackground(Void... params)
		{
			// One timestamp is shared by the disease and all of its sections.
			String createDate = DateFormats.CREATE_DATE_FORMAT.format(new Date());

			int i, size;
			// Attachment files are copied into this directory under the app root path; mkdirs also
			// creates any missing parent directories.
			File attachmentDir = new File(PathUtil.getRootPath() + EmrConstants.ATTACHMENT_DIR);
			if(!attachmentDir.exists())
			{
				attachmentDir.mkdirs();
			}
			IdMgDao categoryDao = new IdMgDao(EMRAddDisease.this);
			DiseaseDao diseaseDao = new DiseaseDao(EMRAddDisease.this);
			SymptomDao symptomDao = new SymptomDao(EMRAddDisease.this);
			DiagnoseDao diagnoseDao = new DiagnoseDao(EMRAddDisease.this);
			TreatmentDao treatmentDao = new TreatmentDao(EMRAddDisease.this);
			TreatmentDrugDao treatmentDrugDao = new TreatmentDrugDao(EMRAddDisease.this);
			AttachmentDao eMRDbHelper = new AttachmentDao(EMRAddDisease.this);
			SQLiteDatabase db = categoryDao.beginTransaction();
			boolean saved = false;
			diseaseDao.setDatabase(db);
			symptomDao.setDatabase(db);
			diagnoseDao.setDatabase(db);
			treatmentDao.setDatabase(db);
			treatmentDrugDao.setDatabase(db);
			eMRDbHelper.setDatabase(db);

			try
			{
				int categoryId;
				categoryId = categoryDao.bumpMaxId("disease");
				// With a non-positive id nothing is inserted and the transaction is never marked
				// successful.
				if (categoryId > 0)
				{
					diseaseRecord.category = categoryId;
					// grade is 1 only when the healed radio button is checked, and 0 for any other
					// choice, including none.
					diseaseRecord.grade = statusGroup.getCheckedRadioButtonId() == R.id.radio_healed ? 1 : 0;
					diseaseRecord.createDate = createDate;
					diseaseDao.insert(diseaseRecord);
					// 保存症状
					if (symptomsView.checkInput(true))
					{
						Treatment symptom = new Treatment();
						symptom.number = categoryId;
						symptom.pageSize = symptomsView.getSeverity();
						
						long symptomId;
						symptom.label = symptomsView.getDescription();
						symptom.createDate = createDate;
						symptomId = symptomDao.insert(symptom);
						List<Attachment> attachments = symptomsView.attachmentView
								.getAttachmentList();
						Attachment attachment;
						// Only the entries before the last are saved, so a list of 3 saves indices
						// 0 and 1, and a list of 1 saves nothing. Each saved entry takes the
						// symptom row id returned by insert, narrowed to int, before its file is
						// copied and its row is inserted.
						if (attachments.size() > 1)
						{
							size = attachments.size();
							for (i = 0; i < size - 1; i++)
							{
								attachment = attachments.get(i);
								attachment.setOwnerId((int) symptomId);
								FileUtils.copyFile(new File(attachment.getPath(), attachment.getFileName()),
										attachmentDir, attachment.getFileName());
								eMRDbHelper.insert(attachment);
							}
						}
					}
					// 保存诊断
					if (diagnosesView.checkInput(true))
					{
						Diagnose diagnose = new Diagnose();
						long diagnoseId;
						diagnose.index = categoryId;
						diagnose.caption = diagnosesView.getDescription();
						diagnose.createDate = createDate;
						diagnoseId = diagnoseDao.insert(diagnose);
						List<Attachment> attachments = diagnosesView.attachmentView
								.getAttachmentList();
						Attachment attachment;
						if (attachments.size() > 1)
						{
							size = attachments.size();
							for (i = 0; i < size - 1; i++)
							{
								attachment = attachments.get(i);
								// Diagnosis attachments are linked to the new diagnosis row id in
								// the same way.
								attachment.setOwnerId((int) diagnoseId);
								FileUtils.copyFile(new File(attachment.getPath(), attachment.getFileName()),
										attachmentDir, attachment.getFileName());
								eMRDbHelper.insert(attachment);
							}
						}
					}
					// 保存治疗
					if (treatmentView.checkInput(true))
					{
						int treatmentCategoryId = categoryDao.bumpMaxId("treatment");
						// If the treatment id cannot be obtained, the treatment, its drugs and its
						// attachments are skipped, but the disease, symptoms and diagnosis still
						// commit.
						if (treatmentCategoryId > 0)
						{
							TreatmentRecord treatment = new TreatmentRecord();
							List<DiseaseRecord> drugs;
							treatment.count = categoryId;
							treatment.total = treatmentCategoryId;
							treatment.title = treatmentView.getDescription();
							treatment.createDate = createDate;
							treatmentDao.insert(treatment);
							// 保存药品
							drugs = treatmentView.medicineListView
									.getTreatmentDrugList();
							// A null drug list saves no drugs; each drug in a non-null list is
							// linked to the treatment id through typeCode.
							if (drugs != null)
							{
								for (DiseaseRecord d : drugs)
								{
									d.typeCode = treatmentCategoryId;
									treatmentDrugDao.insert(d);
								}
							}
							List<Attachment> attachments = treatmentView.attachmentView
									.getAttachmentList();
							Attachment attachment;
							if (attachments.size() > 1)
							{
								size = attachments.size();
								for (i = 0; i < size - 1; i++)
								{
									attachment = attachments.get(i);
									attachment.setOwnerId(treatmentCategoryId);
									FileUtils.copyFile(new File(attachment.getPath(), attachment.getFileName()),
											attachmentDir, attachment.getFileName());
									eMRDbHelper.insert(attachment);
								}
							}
						}
					}
					// 标记事务成功
					db.setTransactionSuccessful();
					saved = true;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				categoryDao.endTransaction();
			}
			// FALSE after a rollback or a failed category insert, so the screen stays open.
			return Boolean.valueOf(saved);
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			onSaveFinished(result);
		}

		/**
		 * Runs on the main thread from onPostExecute. Success closes the screen; failure clears
		 * saving, so the user can tap OK again with the form unchanged.
		 */
		protected void onSaveFinished(Boolean result)
		{
			if (result)
			{
				finish();
			}
			else
			{
				saving = false;
			}
		}
	}
}
