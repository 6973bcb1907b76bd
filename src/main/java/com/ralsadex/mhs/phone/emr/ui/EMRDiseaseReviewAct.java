/*
 * Shows one disease course: its name, its healed or treating status, its attending doctor, and
 * lists of its symptoms, diagnoses and treatment records, all read through the DAOs by the course
 * id taken from the launching intent. onResume shows a loading dialog and starts DiseaseLoadTask,
 * which queries the four DAOs off the main thread into the activity's fields. showDiseaseData then
 * fills the views and adapters on the main thread and hides the dialog. The add buttons and the
 * doctor search open child screens for a result, and onActivityResult sets resultReturned so the
 * next onResume skips the full reload and only the changed section is re-queried. Status radio
 * changes and doctor picks are written straight back through DiseaseDao.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.LogUtil;
import com.ralsadex.mhs.phone.PhoneBaseActivity;
import com.ralsadex.mhs.phone.config.theme.ThemeIds;
import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.adapter.DiseaseRecordAdapter;
import com.ralsadex.mhs.phone.emr.db.DiagnoseDao;
import com.ralsadex.mhs.phone.emr.db.DiseaseDao;
import com.ralsadex.mhs.phone.emr.db.SymptomDao;
import com.ralsadex.mhs.phone.emr.db.TreatmentDao;
import com.ralsadex.mhs.phone.emr.helper.DiseaseFormHelper;
import com.ralsadex.mhs.phone.emr.model.Attachment;
import com.ralsadex.mhs.phone.emr.model.DiseaseRecordItem;
import com.ralsadex.mhs.phone.emr.view.PlainListView;
import com.ralsadex.mhs.phone.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 诊疗详情主界面
 */
public class EMRDiseaseReviewAct extends PhoneBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to decide which
     * section to refresh. The three add codes are also sent to EMRAddDiseaseDetails as the
     * "requestCode" extra.
     */
    public static final int REQUEST_SEARCH_DOCTOR = 100;
    public static final int REQUEST_ADD_SYMPTOMS = 101;
    public static final int REQUEST_ADD_DIAGNOSES = 102;
    public static final int REQUEST_ADD_TREATMENT = 103;
    public static final int REQUEST_RESERVED = 104;

    private DiseaseFormHelper headerBar;
    private LoadingDialog loadingDialog;
    
    private TextView diseaseNameText;
    private TextView doctorNameText;
    private TextView doctorLabelText;
    private RadioGroup statusGroup;
    private ViewGroup doctorSearchView;
    
    private DiseaseRecordAdapter symptomsAdapter;
    private DiseaseRecordAdapter diagnosesAdapter;
    private DiseaseRecordAdapter treatmentAdapter;

    /**
     * The disease and the three lists hold the latest query results. The background load writes
     * them, showDiseaseData reads them, and onActivityResult replaces a single list. A query that
     * throws leaves the previous value in place.
     */
    private EMR.Disease disease;
    private List<EMR.Treatment> symptoms;
    private List<EMR.Diagnose> diagnoses;
    private List<EMR.TreatmentRecord> treatments;
    
    private boolean firstLoad = true;
    /**
     * Set by onActivityResult and cleared by the following onResume. Android delivers a result
     * before onResume runs, which is what lets this flag suppress the full reload on return from a
     * child screen.
     */
    private boolean resultReturned = false;
    private int personId = -1;
    /**
     * Stays -1 until onResume reads the intent; the add screens and every DAO query use this
     * value.
     */
    private int diseaseCourseId = -1;

    @Override
    public void onClick(View v) {
        final int resId = v.getId();
        
        if (resId == R.id.btn_back) {
            // 退出
            this.finish();
        } else if (resId == R.id.img_add_symptoms) {
            // 添加症状
            Intent intent = new Intent(this, EMRAddDiseaseDetails.class);
            // REORDER_TO_FRONT brings an existing EMRAddDiseaseDetails in this task forward
            // instead of stacking a new one. The request code goes out both as an extra and as the
            // key the result comes back under.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("diseaseCourseId", diseaseCourseId);
            intent.putExtra("requestCode", REQUEST_ADD_SYMPTOMS);
            startActivityForResult(intent, REQUEST_ADD_SYMPTOMS);
        } else if (resId == R.id.img_add_diagnoses) {
            // 添加诊断
            Intent intent = new Intent(this, EMRAddDiseaseDetails.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("diseaseCourseId", diseaseCourseId);
            intent.putExtra("requestCode", REQUEST_ADD_DIAGNOSES);
            startActivityForResult(intent, REQUEST_ADD_DIAGNOSES);
        } else if (resId == R.id.img_add_treatment) {
            // 添加治疗记录
            Intent intent = new Intent(this, EMRAddDiseaseDetails.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("diseaseCourseId", diseaseCourseId);
            intent.putExtra("requestCode", REQUEST_ADD_TREATMENT);
            startActivityForResult(intent, REQUEST_ADD_TREATMENT);
        } else if (resId == R.id.search_doctor_name) {
            // 搜索主治医生
            Intent intent = new Intent(this, EMRSearchDoctor.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(intent, REQUEST_SEARCH_DOCTOR);
        } else if (resId == R.id.img_item_thumb) {
            // Thumbnail views are expected to carry their Attachment as the view tag; a thumbnail
            // with no tag does nothing when tapped.
            Attachment attachment = (Attachment) v.getTag();
            if (attachment != null) {
                Intent intent = new Intent(this, ImagePagerActivity.class);
                intent.putExtra("recordId", attachment.getRecordId());
                intent.putExtra("ownerType", attachment.getOwnerType());
                startActivity(intent);
            }
        } else if (resId == R.id.lay_add_indicator) {
            
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the superclass's onCreate already sees these values.
        TAG = EMRDiseaseReviewAct.class.getSimpleName();
        themeId = ThemeIds.EMR_DISEASE_REVIEW;
        super.onCreate(savedInstanceState);
        contentView = View.inflate(this, R.layout.activity_emr_disease_viewer, null);
        setContentView(contentView);

        headerBar = new DiseaseFormHelper(this, contentView);

        loadingDialog = new LoadingDialog(this);
        
        // The adapters are built before initViews, which attaches them to the three
        // PlainListViews. Each has this activity as its click listener, so thumbnail taps inside
        // the lists reach onClick.
        symptomsAdapter = new DiseaseRecordAdapter(this);
        symptomsAdapter.setClickListener(this);
        diagnosesAdapter = new DiseaseRecordAdapter(this);
        diagnosesAdapter.setClickListener(this);
        treatmentAdapter = new DiseaseRecordAdapter(this);
        treatmentAdapter.setClickListener(this);
        
        initViews();
    }
    
    private void initViews() {
        diseaseNameText = (TextView) findViewById(R.id.txt_disease_name);
        doctorNameText = (TextView) findViewById(R.id.txt_doctor_name);
        doctorLabelText = (TextView) findViewById(R.id.lbl_doctor_name);
        statusGroup = (RadioGroup) findViewById(R.id.opt_disease_status);
        // The listener is registered before any data loads. showDiseaseData detaches it around
        // its statusGroup.check calls, so loading does not write the status back to the database.
        statusGroup.setOnCheckedChangeListener(this);
        
        doctorSearchView = (ViewGroup) findViewById(R.id.search_doctor_name);
        doctorSearchView.setOnClickListener(this);
        
        TextView mTitle = (TextView) findViewById(R.id.txt_title);
        mTitle.setText(getResources().getString(R.string.title_mr_disease));
        
        ((PlainListView) findViewById(R.id.lay_symptoms_container)).setAdapter(symptomsAdapter);
        ((PlainListView) findViewById(R.id.lay_diagnoses_container)).setAdapter(diagnosesAdapter);
        ((PlainListView) findViewById(R.id.lay_treatment_container)).setAdapter(treatmentAdapter);
        
        ImageButton backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        
        ImageView mAddSymptom = (ImageView) findViewById(R.id.img_add_symptoms);
        mAddSymptom.setOnClickListener(this);
        
        ImageView mAddDiagnose = (ImageView) findViewById(R.id.img_add_diagnoses);
        mAddDiagnose.setOnClickListener(this);
        
        ImageView mAddTreatment = (ImageView) findViewById(R.id.img_add_treatment);
        mAddTreatment.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // 从子界面返回时不重新加载
        if (!resultReturned) {
            Intent intent = this.getIntent();
            personId = intent.getIntExtra("personId", -1);
            diseaseCourseId = intent.getIntExtra("diseaseCourseId", -1);
            LogUtil.d(TAG, "personId=" + personId);
            LogUtil.d(TAG, "diseaseCourseId=" + diseaseCourseId);
            // The dialog stays up until showDiseaseData hides it at the end of the load.
            loadingDialog.showLoading();
            // The id must be wrapped in an Integer[] because doInBackground casts its params to
            // Integer[]. Passing a bare int would box it into an Object[], and that cast would
            // throw.
            new DiseaseLoadTask().execute(new Integer[]{diseaseCourseId});
        } else {
            // Clearing the flag makes any later resume, for example after the screen was in the
            // background, reload everything again.
            resultReturned = false;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        final int groupId = group.getId();
        final int resId = checkedId;

        if (groupId == R.id.opt_disease_status) {
            // 诊断状态
            DiseaseDao diseaseDao = new DiseaseDao(this);
            diseaseDao.open();
            try {
                // The radio_healed button stores 1, and every other checked id stores 0. A loaded
                // status of, say, 2 is shown as treating, and a later user selection stores 1 or 0. If the update
                // throws, the radio stays checked although the database is unchanged.
                diseaseDao.updateStatusByCourse(diseaseCourseId, (resId == R.id.radio_healed ? 1 : 0));
            } catch (Exception e) {
                // 更新失败时忽略
            } finally {
                diseaseDao.close();
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "requestCode=" + requestCode + "; resultCode=" + resultCode);
        // Set even when the result is not RESULT_OK, so backing out of a child screen also skips
        // the reload in onResume.
        resultReturned = true;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_ADD_SYMPTOMS:
                // Re-queries only the symptoms and rebuilds their adapter in the same reversed
                // order and view type that showDiseaseData uses. If the query throws, the previous
                // list is shown again.
                SymptomDao dao = new SymptomDao(this);

                dao.open();
                try {
                    symptoms = dao.queryByCourseId(diseaseCourseId);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dao.close();
                }

                if (symptoms != null) {
                    List<DiseaseRecordItem> displayData = new ArrayList<DiseaseRecordItem>();
                    for (int i = symptoms.size() - 1; i >= 0; i--) {
                        DiseaseRecordItem data1 = new DiseaseRecordItem(symptoms.get(i));
                        data1.setViewType(1);
                        displayData.add(data1);
                    }
                    symptomsAdapter.setItems(displayData);
                    symptomsAdapter.notifyDataSetChanged();
                }

                break;
            case REQUEST_ADD_DIAGNOSES:
                // Same refresh as the symptom case, for diagnoses with view type 2.
                DiagnoseDao dao2 = new DiagnoseDao(this);

                dao2.open();
                try {
                    diagnoses = dao2.findByCourseId(diseaseCourseId);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dao2.close();
                }

                if (diagnoses != null) {
                    List<DiseaseRecordItem> displayData = new ArrayList<DiseaseRecordItem>();
                    for (int i = diagnoses.size() - 1; i >= 0; i--) {
                        DiseaseRecordItem data1 = new DiseaseRecordItem(diagnoses.get(i));
                        data1.setViewType(2);
                        displayData.add(data1);
                    }
                    diagnosesAdapter.setItems(displayData);
                    diagnosesAdapter.notifyDataSetChanged();
                }

                break;
            case REQUEST_ADD_TREATMENT:
                TreatmentDao dao3 = new TreatmentDao(this);
                
                dao3.open();
                try {
                    treatments = dao3.findByCourseId(diseaseCourseId);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dao3.close();
                }

                if (treatments != null) {
                    List<DiseaseRecordItem> displayData = new ArrayList<DiseaseRecordItem>();
                    for (int i = treatments.size() - 1; i >= 0; i--) {
                        DiseaseRecordItem data1 = new DiseaseRecordItem(treatments.get(i));
                        data1.setViewType(3);
                        displayData.add(data1);
                    }
                    treatmentAdapter.setItems(displayData);
                    treatmentAdapter.notifyDataSetChanged();
                }
                
                break;
            case REQUEST_SEARCH_DOCTOR:
                // 主治医生
                int doctorId = (int) data.getLongExtra("id", 0);
                String doctorName = data.getStringExtra("name");
                
                LogUtil.d(TAG, "doctorId=" + doctorId + "; doctorName=" + doctorName);
                // Nothing is shown or saved before the disease has loaded, because the doctor is
                // stored on the disease object.
                if (disease == null) break;
                if(doctorId > 0 && doctorName.length() > 0) {
                    // The doctor's id and name are kept in the disease's rank and title fields.
                    // showDiseaseData reads these same fields back to choose between the doctor's
                    // name and the search bar.
                    disease.rank = doctorId;
                    disease.title = doctorName;
                    doctorLabelText.setText(R.string.label_attending_doctor_);
                    doctorNameText.setText(disease.title);
                    doctorNameText.setVisibility(View.VISIBLE);
                    doctorSearchView.setVisibility(View.GONE);
                } else {
                    doctorLabelText.setText(R.string.label_attending_doctor);
                    doctorNameText.setVisibility(View.GONE);
                    doctorSearchView.setVisibility(View.VISIBLE);
                }
                
                // updateDoctor runs in both branches. On the else path the disease's fields are
                // unchanged, so it writes back the values already held. A failed save is ignored,
                // and the screen keeps showing the new choice.
                DiseaseDao diseaseDao = new DiseaseDao(this);
                diseaseDao.open();
                try {
                    diseaseDao.updateDoctor(disease);
                } catch (Exception e) {
                    // 保存失败时忽略
                }finally {
                    diseaseDao.close();
                }
                
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * Raw AsyncTask: doInBackground runs on a worker thread, and onPostExecute runs on the main
     * thread with its return value.
     */
    class DiseaseLoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object... params) {
            return loadDiseaseData((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showDiseaseData((EMR.Disease) result);
        }

        /**
         * Opens and closes each DAO in turn, each with its own try/finally, so a failing query
         * only prints its stack trace and the remaining queries still run. Only the disease is
         * returned; a failed disease query returns null. The three lists go straight into the
         * activity's fields, which showDiseaseData reads after onPostExecute.
         */
        protected EMR.Disease loadDiseaseData(Integer... params) {
            DiseaseDao diseaseDao = new DiseaseDao(EMRDiseaseReviewAct.this);
            SymptomDao symptomsDao = new SymptomDao(EMRDiseaseReviewAct.this);
            DiagnoseDao diagnosesDao = new DiagnoseDao(EMRDiseaseReviewAct.this);
            TreatmentDao treatmentDao = new TreatmentDao(EMRDiseaseReviewAct.this);
            
            EMR.Disease dc = null;
            // This local shadows the activity field of the same name and holds the value passed to
            // execute.
            int diseaseCourseId = params[0];
            
            
            diseaseDao.open();
            try {
                dc = diseaseDao.findByCourseId(diseaseCourseId);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                diseaseDao.close();
            }
            
            symptomsDao.open();
            try {
                symptoms = symptomsDao.queryByCourseId(diseaseCourseId);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                symptomsDao.close();
            }
            
            diagnosesDao.open();
            try {
                diagnoses = diagnosesDao.findByCourseId(diseaseCourseId);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                diagnosesDao.close();
            }
            
            treatmentDao.open();
            try {
                treatments = treatmentDao.findByCourseId(diseaseCourseId);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                treatmentDao.close();
            }
            
            
            return dc;
        }

        protected void showDiseaseData(EMR.Disease dc) {
            // A null disease leaves the name, status and doctor views as they were, but the lists
            // are still refreshed and the dialog is hidden.
            disease = dc;
            
            if (disease != null) {
                diseaseNameText.setText(disease.summary);
                
                statusGroup.setOnCheckedChangeListener(null);
                // A grade of 1 checks healed; any other value, including 0, checks treating.
                if (disease.grade == 1) {
                    statusGroup.check(R.id.radio_healed);
                } else {
                    statusGroup.check(R.id.radio_treating);
                }
                statusGroup.setOnCheckedChangeListener(EMRDiseaseReviewAct.this);
                
                // 如果主治医生不为空则显示主治医生名称，否则显示搜索栏
                if (disease.rank > 0 && disease.title.length() > 0) {
                    doctorLabelText.setText(R.string.label_attending_doctor_);
                    doctorNameText.setText(disease.title);
                    doctorNameText.setVisibility(View.VISIBLE);
                    doctorSearchView.setVisibility(View.GONE);
                } else {
                    doctorLabelText.setText(R.string.label_attending_doctor);
                    doctorNameText.setVisibility(View.GONE);
                    doctorSearchView.setVisibility(View.VISIBLE);
                }
            }
            
            if (symptoms != null) {
                List<DiseaseRecordItem> displayData = new ArrayList<DiseaseRecordItem>();
                // Items are added from last to first, so a DAO result of [a, b, c] displays as c,
                // b, a. View type 1 marks symptoms, 2 diagnoses and 3 treatments, for the shared
                // DiseaseRecordAdapter.
                for (int i = symptoms.size() - 1; i >= 0; i--) {
                    DiseaseRecordItem data = new DiseaseRecordItem(symptoms.get(i));
                    data.setViewType(1);
                    displayData.add(data);
                }
                symptomsAdapter.setItems(displayData);
                symptomsAdapter.notifyDataSetChanged();
            }
            
            if (diagnoses != null) {
                List<DiseaseRecordItem> displayData = new ArrayList<DiseaseRecordItem>();
                for (int i = diagnoses.size() - 1; i >= 0; i--) {
                    DiseaseRecordItem data = new DiseaseRecordItem(diagnoses.get(i));
                    data.setViewType(2);
                    displayData.add(data);
                }
                diagnosesAdapter.setItems(displayData);
                diagnosesAdapter.notifyDataSetChanged();
            }
            
            if (treatments != null) {
                List<DiseaseRecordItem> displayData = new ArrayList<DiseaseRecordItem>();
                for (int i = treatments.size() - 1; i >= 0; i--) {
                    DiseaseRecordItem data = new DiseaseRecordItem(treatments.get(i));
                    data.setViewType(3);
                    displayData.add(data);
                }
                treatmentAdapter.setItems(displayData);
                treatmentAdapter.notifyDataSetChanged();
            }
            
            // Hides the dialog shown in onResume on every path, including when the disease is
            // null.
            loadingDialog.hideLoading();
        }

    }
}
