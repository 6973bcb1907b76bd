/*
 * Adds one symptom, diagnosis or treatment entry to an existing disease-course record, together
 * with attached images and, for treatments, a list of drugs. The caller's "requestCode" extra
 * picks which of the three kinds the screen edits, and "diseaseCourseId" names the owning course.
 * onResume reads both extras and then configures the shared DiseaseInfoEditView through
 * setupViews. Image picking, image viewing and manual drug entry run as child activities, and
 * their results come back through onActivityResult to update that view. Saving runs
 * SaveDiseaseTask, which writes the entry, its drugs and its attachment rows in one database
 * transaction, then finishes with RESULT_OK so the caller reloads.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.mhs.android.BaseActivity;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.EmrConstants;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.db.IdMgDao;
import com.ralsadex.mhs.phone.emr.db.DiagnoseDao;
import com.ralsadex.mhs.phone.emr.db.AttachmentDao;
import com.ralsadex.mhs.phone.emr.db.SymptomDao;
import com.ralsadex.mhs.phone.emr.db.TreatmentDao;
import com.ralsadex.mhs.phone.emr.db.TreatmentDrugDao;
import com.ralsadex.mhs.phone.emr.helper.DiseaseFormHelper;
import com.ralsadex.mhs.phone.emr.helper.MedicineSelector;
import com.ralsadex.mhs.phone.emr.model.Attachment;
import com.ralsadex.mhs.phone.emr.util.FileUtils;
import com.ralsadex.mhs.phone.emr.util.DateFormats;
import com.ralsadex.mhs.phone.emr.view.DiseaseInfoEditView;
import com.ralsadex.mhs.phone.storage.PathUtil;
import com.ralsadex.mhs.phone.ui.album.AlbumPickActivity;
import com.ralsadex.mhs.phone.view.dialog.LoadingDialog;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class EMRAddDiseaseDetails extends BaseActivity implements View.OnClickListener {
    
    /**
     * Record kind this screen edits, one of the EMRDiseaseReviewAct REQUEST_ADD_* codes. It is -1
     * when the intent carries none; then no setupViews branch matches and the title and hint stay
     * unset. It is also reused as the request code for the album picker.
     */
    private int requestCode = 0;
    /**
     * Owning disease-course id; SaveDiseaseTask writes and commits only when it is greater than 0,
     * and -1 is the default when the extra is absent.
     */
    private int diseaseCourseId = -1;
    
    DiseaseInfoEditView diseaseInfoView;
    MedicineSelector medicineSelector;
    
    long pendingId = -1;
    /** 是否正在保存 */
    private boolean saving = false;

    private DiseaseFormHelper formHelper;
    private Toast toast;
    
    /**
     * Placeholder for the description box, also shown as the toast text when checkInput fails; it
     * stays empty until setupViews picks a kind.
     */
    private String descriptionHint = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        tag = EMRAddDiseaseDetails.class.getSimpleName();
        
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        rootView = View.inflate(this, R.layout.activity_emr_add_disease_details, null);
        setContentView(rootView);
        
        // The selector and form helper are built against rootView here, but setupViews waits for
        // onResume, because the title, hint and treatment controls depend on requestCode, which is
        // only read there.
        medicineSelector = new MedicineSelector(this, rootView);
        medicineSelector.setSelectionListener(selectionListener);
        
        formHelper = new DiseaseFormHelper(this, rootView);
    }
    
    protected void setupViews(){
        TextView txtTitle = (TextView)findViewById(R.id.txt_title);
        diseaseInfoView = (DiseaseInfoEditView)findViewById(R.id.view_edit_disease_info);
        diseaseInfoView.attachmentView.setOnItemClickListener(this);
        
        // For example, REQUEST_ADD_TREATMENT sets the title to the add string plus the treatment
        // title, wires the add-drug icon and shows the medicine list, while only
        // REQUEST_ADD_SYMPTOMS shows the severity options.
        switch(requestCode) {
            case EMRDiseaseReviewAct.REQUEST_ADD_SYMPTOMS:
                txtTitle.setText(getResources().getString(R.string.add) + getResources().getString(R.string.title_disease_symptom));
                descriptionHint = getResources().getString(R.string.label_symptom_description);
                diseaseInfoView.setOptSeverityShow(true); // 证候、轻重，只有症状记录上才有
                break;
                
            case EMRDiseaseReviewAct.REQUEST_ADD_DIAGNOSES:
                txtTitle.setText(getResources().getString(R.string.add) + getResources().getString(R.string.title_disease_diagnose));
                descriptionHint = getResources().getString(R.string.label_diagnose_description);
                break;
                
            case EMRDiseaseReviewAct.REQUEST_ADD_TREATMENT:
                txtTitle.setText(getResources().getString(R.string.add) + getResources().getString(R.string.title_disease_treatment));
                descriptionHint = getResources().getString(R.string.label_treatment_description);
                
                // The add-drug icon lives inside medicineListView, so it is looked up there, and
                // its clicks reach onClick as img_add_medicine.
                ImageView imgAddDrug = (ImageView)diseaseInfoView.medicineListView.findViewById(R.id.img_add_medicine);
                imgAddDrug.setOnClickListener(this);
                
                diseaseInfoView.medicineListView.setVisibility(View.VISIBLE);
                break;
        }
        diseaseInfoView.setEditDescriptionHint(descriptionHint);
        
        ImageButton btnBack = (ImageButton)findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        
        ViewGroup btnOk = (ViewGroup)findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
    }
    
    @Override
    protected void onResume(){
        super.onResume();
        // Runs on every resume, including returns from child activities, so the extras are re-read
        // and setupViews re-applies the title, hint and listeners each time.
        Intent intent = getIntent();
        // 请求编码
        requestCode = intent.getIntExtra("requestCode", -1);
        Logger.d(tag, "requestCode=" + requestCode);
        // 病程记录ID
        diseaseCourseId = intent.getIntExtra("diseaseCourseId", -1);
        Logger.d(tag, "diseaseCourseId=" + diseaseCourseId);
        
        setupViews();
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        
        if (id == R.id.btn_ok) {
            // 保存
            if (diseaseInfoView.checkInput(true)) {
                if (saving)
                    return;
                saving = true;
                new SaveDiseaseTask().execute();
            } else {
                toast = Toast.makeText(this, descriptionHint, Toast.LENGTH_SHORT);
                toast.show();
            }
            
        } else if (id == R.id.img_item_thumb) {
            // 查看大图
            Attachment attach = (Attachment)v.getTag();
            if (attach != null) {
                List<Attachment> list = diseaseInfoView.attachmentView.getAttachmentList();
                String[] imageUrls = null;
                // The code treats the last attachment as the add-image indicator, so only the
                // first size-1 entries are images. For example, two images plus the indicator give
                // a 2-slot array, and a remote image leaves its slot null because only local
                // path-plus-file-name strings are passed. With only the indicator, imageUrls stays
                // null and the viewer is still started.
                if (list.size() > 1) {
                    // 排除add_indicator
                    imageUrls = new String[list.size()-1];
                    String filePath = "";
                    int len = list.size();
                    for (int i=0; i<len-1; i++) {
                        Attachment attachmentItem = list.get(i);
                        // 只有本地图片才查看大图
                        if (attachmentItem.isRemote() == false) {
                            filePath = attachmentItem.getPath()  + attachmentItem.getFileName();
                            imageUrls[i] = filePath;
                        }
                    }
                }
                
                Intent intent = new Intent(this, ImagePagerActivity.class);
                intent.putExtra("image_urls", imageUrls);
                intent.putExtra("isDeletable", true);
                // Request code 107 routes the viewer's result to the removal branch of
                // onActivityResult.
                startActivityForResult(intent, 107);
            }
        } else if (id == R.id.lay_add_indicator) {
            // 添加图片
            Intent intent = new Intent(this, AlbumPickActivity.class);
            intent.putExtra("camera", true);
            intent.putExtra("exclude", PathUtil.getExcludePath());
            // Album results return with the record kind as their request code, so they reach the
            // final branch of onActivityResult whenever that code is neither 104 nor 107.
            startActivityForResult(intent, requestCode); // 区分具体是给症状、诊断、治疗哪项内容添加图片
            
        } else if (id == R.id.img_add_medicine) {
            // 手动添加用药
            Intent intent = new Intent(this, EMRAddMedicine.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The same 104 is sent as an extra and used as the request code, matching the
            // manual-drug branch of onActivityResult.
            intent.putExtra("requestCode", 104);
            startActivityForResult(intent, 104);
            
        } else if (id == R.id.lay_select_medicine) {
            // 选择已录入用药
            medicineSelector.setSelectedIndex(0);
            medicineSelector.show();
            
        } else if (id == R.id.btn_back) {
            // 返回（取消）
            setResult(RESULT_CANCELED);
            finish();
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(tag, "requestCode=" + requestCode + "; resultCode=" + resultCode);
        if (resultCode == RESULT_OK) {
            if (requestCode == 104) {
                // 手动添加用药
                EMR.DiseaseRecord drugRecord = new EMR.DiseaseRecord();
                drugRecord.status = (int)data.getLongExtra("drugId", -1L);
                drugRecord.code = data.getStringExtra("drugName");
                drugRecord.name = data.getStringExtra("drugVendor");
                drugRecord.summary = data.getStringExtra("drugDescription");
                drugRecord.extra = data.getStringExtra("drugFrequency");
                drugRecord.notes = data.getStringExtra("drugDosage");
                int form = data.getIntExtra("drugForm", 0);
                // drugForm indexes the medication_form string array and defaults to 0. The form
                // text is then appended to the dosage, so a dosage "2" with form index 1 gives
                // notes "2 " followed by array entry 1.
                drugRecord.content = getResources().getStringArray(R.array.medication_form)[form];
                // 合并剂型到剂量
                drugRecord.notes = new StringBuilder(drugRecord.notes + " ").append(drugRecord.content).toString();
                
                diseaseInfoView.medicineListView.addDrug(drugRecord);
                
            } else if (requestCode == 107) {
                // 查看大图
                // 大图页面可删除图片
                String[] imageUrls = data.getStringArrayExtra("image_urls");
                List<Attachment> list = diseaseInfoView.attachmentView.getAttachmentList();
                // Each local attachment whose path plus file name equals any returned URL is
                // removed through the iterator, which avoids ConcurrentModificationException
                // during the walk. Remote items are never matched, and the view is refreshed only
                // when this branch runs.
                if (imageUrls != null && list.size() > 1) {
                    String filePath = "";
                    for (Iterator<Attachment> iterator = list.iterator(); iterator.hasNext();) {
                        Attachment attachmentItem = iterator.next();
                        // 只有本地图片才查看大图
                        if (attachmentItem.isRemote() == false) {
                            filePath = attachmentItem.getPath() + attachmentItem.getFileName();
                            for (int j=0; j<imageUrls.length; j++) {
                                if (imageUrls[j].equals(filePath)) {
                                    iterator.remove();
                                    break;
                                }
                            }
                        }
                    }
                    diseaseInfoView.attachmentView.refresh();
                }
                
            } else {
                // 各记录上添加图片
                String[] filePaths = data.getStringArrayExtra("image");
                // Any other RESULT_OK result is treated as an album pick for the record kind
                // carried in requestCode.
                uploadImages(requestCode, filePaths);
            }
        }
    }
    
    /**
     * 上传图片（先保存到本地，在需要的时候上传）。
     */
    private void uploadImages(int recordType, String[] filePaths) {
        // The loading dialog is shown here and handed to ImageUploadTask. Two fresh .jpg names
        // from DateFormats.generateFileName are passed along with the picked paths.
        LoadingDialog dlgLoading = new LoadingDialog(this);
        dlgLoading.show();
        // 生成文件名
        String namePictureA = DateFormats.generateFileName() + ".jpg";
        String namePictureB = DateFormats.generateFileName() + ".jpg";
        // 执行异步任务
        ImageUploadTask task = new ImageUploadTask(this, filePaths, namePictureA, namePictureB, recordType, dlgLoading);
        task.execute();
    }
    
    /**
     * 保存病情记录任务。
     */
    class SaveDiseaseTask extends AsyncTask<Void, Object, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // One timestamp serves as createDate for whichever entry this run inserts.
            String createDate = DateFormats.CREATE_DATE_FORMAT.format(new Date());
            // 图片存放目录
            File saveDir = new File(PathUtil.getRootPath() + EmrConstants.ATTACHMENT_DIR);
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            AttachmentDao dbHelper = new AttachmentDao(EMRAddDiseaseDetails.this);
            // Every DAO below is given this same db through setDatabase, so the entry, its drugs
            // and its attachment rows are committed or rolled back together. endTransaction in
            // finally closes the transaction on every path, and without setTransactionSuccessful
            // nothing written is kept.
            SQLiteDatabase db = dbHelper.beginTransaction();
            
            try {
                // This local pendingId becomes the owner id written to each attachment. It holds
                // the inserted symptom or diagnosis row id, or for treatments the value returned
                // by getMaxIdByTableName("treatment").
                long pendingId = -1;
                
                if (diseaseCourseId > 0) {
                    // 否则说明不需要修改病程记录
                    if (diseaseInfoView.getDescription()!=null && diseaseInfoView.getDescription().length()>0) {
                        // 否则明说没有输入，不用保存
                        
                        switch (requestCode) {
                        case EMRDiseaseReviewAct.REQUEST_ADD_SYMPTOMS:
                            EMR.Treatment symptom = new EMR.Treatment();
                            symptom.number = diseaseCourseId;
                            // Severity is stored in pageSize and the description in label; the
                            // course id goes into number.
                            symptom.pageSize = diseaseInfoView.getSeverity();
                            symptom.label = diseaseInfoView.getDescription();
                            symptom.createDate = createDate;
                            
                            SymptomDao symptomDao = new SymptomDao(EMRAddDiseaseDetails.this);
                            symptomDao.setDatabase(db);
                            pendingId = symptomDao.insert(symptom);
                            break;
                            
                        case EMRDiseaseReviewAct.REQUEST_ADD_DIAGNOSES:
                            EMR.Diagnose diagnose = new EMR.Diagnose();
                            diagnose.index = diseaseCourseId;
                            diagnose.caption = diseaseInfoView.getDescription();
                            diagnose.createDate = createDate;
                            
                            DiagnoseDao diagnoseDao = new DiagnoseDao(EMRAddDiseaseDetails.this);
                            diagnoseDao.setDatabase(db);
                            pendingId = diagnoseDao.insert(diagnose);
                            break;
                            
                        case EMRDiseaseReviewAct.REQUEST_ADD_TREATMENT:
                            // 获取“treatment”分类的id
                            IdMgDao catDao = new IdMgDao(EMRAddDiseaseDetails.this);
                            catDao.setDatabase(db);
                            long categoryId = catDao.getMaxIdByTableName("treatment");
                            pendingId = categoryId;
                            // categoryId must be positive for the treatment and its drugs to be
                            // written. Otherwise pendingId still holds that value, and attachments
                            // receive it as their owner id.
                            if (categoryId > 0) {
                                EMR.TreatmentRecord treatment = new EMR.TreatmentRecord();
                                treatment.count = diseaseCourseId;
                                treatment.total = (int)categoryId;
                                treatment.title = diseaseInfoView.getDescription();
                                treatment.createDate = createDate;
                                
                                TreatmentDao treatmentDao = new TreatmentDao(EMRAddDiseaseDetails.this);
                                treatmentDao.setDatabase(db);
                                treatmentDao.insert(treatment);
                                
                                TreatmentDrugDao drugDao = new TreatmentDrugDao(EMRAddDiseaseDetails.this);
                                drugDao.setDatabase(db);
                                List<EMR.DiseaseRecord> list = diseaseInfoView.medicineListView.getTreatmentDrugList();
                                if (list != null) {
                                    for (EMR.DiseaseRecord record : list) {
                                        // Each drug is linked through typeCode to treatment.total,
                                        // the same category id used for the treatment row.
                                        record.typeCode = treatment.total;
                                        drugDao.insert(record);
                                    }
                                }
                            }
                        }
                        
                        // 处理附件（为了画面流畅，把这部分耗时的复制图片也放到后台做）
                        List<Attachment> attachmentList = diseaseInfoView.attachmentView.getAttachmentList();
                        // The same last-item indicator rule applies, so a list holding only the
                        // add button saves no attachments. Each image is copied from its source
                        // path into saveDir under its own file name before its row is inserted, so
                        // if a copy throws, the save aborts and the transaction rolls back.
                        if (attachmentList.size()>1) {
                            // 排除最后的“添加图片”按钮
                            int len = attachmentList.size();
                            for (int j=0; j<len-1 ; j++) {
                                Attachment attach = attachmentList.get(j);
                                // 设置数据表外键id
                                attach.setOwnerId((int)pendingId);
                                // 复制图片到存放目录
                                FileUtils.copyFile(new File(attach.getPath(), attach.getFileName()), saveDir, attach.getFileName());
                                // 保存附件记录到数据库
                                dbHelper.insert(attach);
                            }
                        }
                    }
                    // Reached whenever diseaseCourseId is greater than 0, even when the
                    // description is empty and nothing was written. With diseaseCourseId of 0 or
                    // less, nothing is committed, yet the method still returns true.
                    db.setTransactionSuccessful();
                }
                
            } catch (Exception e) {
                // Exceptions are printed and the save reports false, so a message is shown before
                // the activity finishes with RESULT_OK.
                e.printStackTrace();
                return false;
                
            } finally {
                dbHelper.endTransaction();
            }
            return true;
        }
        
        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread, where onSaveFinished shows the toast and finishes the
            // activity.
            onSaveFinished(result);
        }

        protected void onSaveFinished(Boolean result){
            // A null result is handled the same as false.
            if (result == null || !result) {
                Toast.makeText(getApplicationContext(), R.string.tip_info_error, Toast.LENGTH_LONG).show();
            }
            // 将需要重新从数据库加载数据的页面finish，通知加载
            setResult(RESULT_OK); // 不论成功与否都需要重新加载数据
            finish();
        }
        
    }
    
    private MedicineSelector.SelectionListener selectionListener = new MedicineSelector.SelectionListener(){
        @Override
        public void onSelect(int drugId, String vendorName, String drugName) {
        }
    };
}
