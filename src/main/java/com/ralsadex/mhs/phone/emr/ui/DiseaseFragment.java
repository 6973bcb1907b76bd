/*
 * Lists a member's disease diagnoses, fetched from a server by the serverId argument, with a
 * progress overlay over the content while a request runs. DiseaseLoadCallback fills records and
 * the adapter when the response arrives. Tapping a row opens its record list and the add button
 * opens the edit screen; returning from either with RESULT_OK reloads the list. A long press asks
 * for confirmation and then deletes all courses for that diagnosis.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.adapter.DiseaseRecordAdapter;
import com.ralsadex.mhs.phone.emr.bean.EmrRecord;
import com.ralsadex.mhs.phone.emr.sync2.CourseRequestSender;
import com.ralsadex.mhs.phone.http.bean.ConsultRequest;
import com.ralsadex.mhs.phone.theme.ThemeManager;

import java.util.List;

public class DiseaseFragment extends PhoneFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

	/**
	 * Request codes that tell which launched screen returned; both lead to a reload.
	 */
	private final static int REQUEST_RECORD_LIST = 1000;
	private final static int REQUEST_MODIFY_RECORD = 10001;
	DiseaseRecordAdapter diseaseAdapter;
	private Button addButton;
	private int personId = -1;
	private int serverId = -1;
	/**
	 * Set by DiseaseLoadCallback on a successful load and shared with the adapter; null until the
	 * first load succeeds.
	 */
	List<EmrRecord> records = null;

	public DiseaseFragment() {
		tag = DiseaseFragment.class.getSimpleName();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		diseaseAdapter = new DiseaseRecordAdapter(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frg_detail_disease, container, false);
        initViews();
		return rootView;
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load starts here rather than in onResume, so it runs once the activity is
        // created; later loads follow results from launched screens.
        loadDiseases();
    }

    private void initViews() {
		ListView listView = (ListView) rootView.findViewById(R.id.lv_disease_records);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
		listView.setAdapter(diseaseAdapter);

		addButton = (Button) rootView.findViewById(R.id.vAddDisease);
		addButton.setOnClickListener(this);
    }

    private void loadDiseases() {
    	Bundle b = this.getArguments();
    	personId = b.getInt("personId", -1);
        serverId = b.getInt("serverId", -1);
    	// The overlay covers the content view until the callback hides it.
    	showProgressOverlay(rootView, R.id.vDiseaseContent, false);
		CourseRequestSender sender = new CourseRequestSender();
		ConsultRequest req = new ConsultRequest(serverId);
		sender.getDiagnoses(req, new DiseaseLoadCallback(this));
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    }
    
    @Override
    public void onClick(View view) {
    	if (view.getId() == R.id.icon_add_new || view.getId() == R.id.vAddDisease) {
			Intent modifyIntent = new Intent(activity, EMRModifyRecordAct.class);
			modifyIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			modifyIntent.putExtra("serverId", serverId);
			this.startActivityForResult(modifyIntent, REQUEST_MODIFY_RECORD);
		}
    }

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Position i indexes records, the same list the adapter displays.
		EmrRecord record = records.get(i);
		Intent recordListIntent = new Intent(activity, EMRRecordListAct.class);
		recordListIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		recordListIntent.putExtra("personId", personId);
		recordListIntent.putExtra("serverId", serverId);
		recordListIntent.putExtra("record", record);
		this.startActivityForResult(recordListIntent, REQUEST_RECORD_LIST);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, final long l) {
		// Returning true consumes the long press, so no click follows it.
		showConfirm("确认要删除此疾病所有治疗记录", new DeleteConfirmListener3(this, i, l));
		return true;
	}


	void deleteRecord(int i, long l) {
		// The position is checked again because a reload may have replaced the list while the
		// dialog was open.
		if (records!=null && i < records.size()) {
			EmrRecord record = records.get(i);
			CourseRequestSender sender = new CourseRequestSender();
			showProgressOverlay(rootView, R.id.vDiseaseContent, false);
			// Deletion goes by the record's diagnose value, not by row id.
			sender.deleteCoursesByDiagnose(serverId, record.diagnose, new AllergyDeleteCallback(this, record));
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// Both request codes reload the list only on RESULT_OK; a cancelled screen changes
		// nothing.
		if (resultCode == Activity.RESULT_OK) {
	        switch (requestCode) {
		        case REQUEST_RECORD_LIST:
		        case REQUEST_MODIFY_RECORD:
		        	loadDiseases();
                    break;
	        }
	    }
        super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    public void bindView2() {
        super.bindView2();
        ThemeManager.applyTheme(activity, addButton);
    }
}
