/*
 * Lists a person's disease records, each with a checkbox, for choosing which ones to export. Each
 * onResume reads the personId extra and runs RecordListLoadTask, which queries DiseaseDao off the
 * main thread. The load keeps the raw diseases in a field and maps each one to an ExportRecordItem
 * (id, summary, creation date) for the adapter. Tapping a row toggles its checkbox, and the
 * select-all box sets every matching checkbox it can find in the grid; individual checkbox changes
 * are only logged.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralsadex.mhs.android.BaseActivity;
import com.ralsadex.mhs.android.tools.LogUtil;
import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.adapter.ExportRecordAdapter;
import com.ralsadex.mhs.phone.emr.db.DiseaseDao;
import com.ralsadex.mhs.phone.emr.model.ExportRecordItem;
import com.ralsadex.mhs.phone.emr.view.GridScrollPage;

import java.util.ArrayList;
import java.util.List;

public class EMRExportRecords extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    private ExportRecordAdapter recordAdapter;
    /**
     * One DAO instance is kept for the activity's life. It is opened and closed around each
     * background load.
     */
    private DiseaseDao diseaseDao;
    private GridScrollPage recordGrid;
    /**
     * Written by the background load and read by select-all, which looks up each row's checkbox by
     * the disease id.
     */
    private List<EMR.Disease> diseases;

    private int personId = -1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = EMRExportRecords.class.getSimpleName();
        contentView = View.inflate(this, R.layout.activity_emr_export_records, null);
        setContentView(contentView);
        
        diseaseDao = new DiseaseDao(this);
        recordAdapter = new ExportRecordAdapter(this);
        recordAdapter.setCheckedChangeListener((CompoundButton.OnCheckedChangeListener) this);
        
        
        initViews();
    }

    
    private void initViews () {
        TextView mTitle = (TextView) findViewById(R.id.txt_title);
        mTitle.setText(getResources().getString(R.string.title_mr_export));
        
        
        recordGrid = (GridScrollPage) findViewById(R.id.gridDiseaseRecord);
        recordGrid.setAdapter(recordAdapter, this);
        
        CheckBox chkSelectAll = (CheckBox) findViewById(R.id.chk_select_all);
        chkSelectAll.setOnCheckedChangeListener(this);
        
        ImageButton mBack = (ImageButton) findViewById(R.id.btn_back);
        mBack.setOnClickListener(this);
        
        Button sendByEmail = (Button) findViewById(R.id.btn_send_email);
        sendByEmail.setOnClickListener(this);
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = this.getIntent();
        personId = intent.getIntExtra("personId", -1);
        LogUtil.d(tag, "personId=" + personId);
        
        // Reloads on every resume. The id is wrapped in an Integer[] because doInBackground casts
        // its params to Integer[].
        new RecordListLoadTask().execute(new Integer[]{personId});
    }


    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.lay_disease_record) {
            // Rows carry their ExportRecordAdapter.ViewHolder as the tag. Flipping its checkbox
            // makes the checkbox notify its own change listener.
            if(v.getTag() != null && v.getTag() instanceof ExportRecordAdapter.ViewHolder) {
                ExportRecordAdapter.ViewHolder tag = (ExportRecordAdapter.ViewHolder) v.getTag();
                if(tag.checkBox.isChecked()) {
                    tag.checkBox.setChecked(false);
                } else {
                    tag.checkBox.setChecked(true);
                }
            }
        } else if (resId == R.id.btn_send_email) {
            this.finish();
        } else if (resId == R.id.btn_back) {
            // 退出界面
            this.finish();
        }
        
    }


    @Override
    public void onCheckedChanged(CompoundButton btnView, boolean isChecked) {
        int resId = btnView.getId();
        if (resId == R.id.chk_select_all) {
            if(diseases != null) {
                CheckBox checkBox;
                for (EMR.Disease disease : diseases) {
                    // findViewWithTag compares tags with equals, so it finds a CheckBox tagged
                    // with this disease id only while that view is in the grid's hierarchy.
                    // Diseases with no such CheckBox are skipped.
                    View view = recordGrid.findViewWithTag(disease.id);
                    if(view != null && view instanceof CheckBox) {
                        checkBox = (CheckBox) view;
                        checkBox.setChecked(isChecked);
                    }
                }
            }
        } else {
            // Any other checkbox must carry its record id as an Integer tag; the change is only
            // logged.
            int recordId =(Integer) btnView.getTag();
            LogUtil.d(tag, "Record[" + recordId + "] is selected = " + isChecked);
        }
        
    }


    
    class RecordListLoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object... params) {
            return loadDiseaseList((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showRecords((List<ExportRecordItem>) result);
        }

        protected List<ExportRecordItem> loadDiseaseList(Integer... params) {

            List<ExportRecordItem> data = new ArrayList<ExportRecordItem>();
            // Shadows the activity's personId field and holds the value passed to execute.
            int personId = params[0];

            diseaseDao.open();
            diseases = diseaseDao.findByMemberId(personId);
            diseaseDao.close();
            LogUtil.d(tag, "diseaseList size=" + diseases.size());

            // Each disease maps to one item in the DAO's order; with no diseases the adapter
            // receives an empty list.
            if (diseases != null) {
                for (EMR.Disease disease : diseases) {
                    ExportRecordItem record = new ExportRecordItem();
                    record.setId(disease.id);
                    record.setName(disease.summary);
                    record.setCreateDate(disease.createDate);
                    data.add(record);
                }
            }
            return data;
        }

        /**
         * Runs on the main thread and replaces the adapter's items with the freshly loaded list on
         * each load.
         */
        protected void showRecords(List<ExportRecordItem> data) {
            recordAdapter.setItems(data);
            recordAdapter.notifyDataSetChanged();
        }

    }
}
