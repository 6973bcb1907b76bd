/*
 * Wires the name, hospital and department fields, both buttons and the doctor list to this
 * activity as their listeners. onClick sends the trimmed name either to
 * EmrQueryService.searchDoctor or, with the other two fields, to EmrSyncManager.addDoctor, each
 * with a callback that holds this activity. onItemClick turns the clicked adapter row into the
 * result. The title bar's back button only finishes the activity.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.ralsadex.mhs.phone.BaseModulesActivity;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.adapter.DoctorAdapter;
import com.ralsadex.mhs.phone.emr.sync2.EmrQueryService;
import com.ralsadex.mhs.phone.emr.sync2.EmrSyncManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

/**
 * Picks the attending doctor of a course: searches doctors by name; a click returns the found
 * doctor, "add" creates a doctor from the name, hospital and department typed in. Both return
 * RESULT_OK with extras "id" (Long) and "name".
 */
public class EMRSearchDoctor extends BaseModulesActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Row source of the doctor list; onItemClick casts each item to EMR.Consultation, so whatever
	 * fills it must hold only that type.
	 */
	DoctorAdapter adapter;
	Toast toast;

	private EditText nameEdit;
	private EditText hospitalEdit;
	private EditText deptEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_emr_search_doctor);
		TitleBarHelper.initBack(this, new CloseClickListener4(this));
		TitleBarHelper.setTitle(this, R.string.label_attending_doctor);

		nameEdit = (EditText) findViewById(R.id.edit_doctor_name);
		hospitalEdit = (EditText) findViewById(R.id.edit_hospital_name);
		deptEdit = (EditText) findViewById(R.id.edit_dept_name);
		findViewById(R.id.btn_search_doctor).setOnClickListener(this);
		findViewById(R.id.btn_add_doctor).setOnClickListener(this);

		adapter = new DoctorAdapter(this);
		ListView listView = (ListView) findViewById(R.id.lv_doctors);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons need a name: a blank or whitespace-only field makes the click do nothing,
		// and no message is shown.
		String name = nameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			return;
		}
		if (v.getId() == R.id.btn_search_doctor) {
			new EmrQueryService().searchDoctor(null, null, name, new SearchDoctorCallback(this));
		} else if (v.getId() == R.id.btn_add_doctor) {
			EMR.Consultation doctor = new EMR.Consultation();
			doctor.doctorName = name;
			doctor.hospitalName = hospitalEdit.getText().toString().trim();
			doctor.deptName = deptEdit.getText().toString().trim();
			// With no signed-in user the add still goes ahead, with a null access token.
			UserInfo user = UserMgr.getCurrentUser(this);
			EmrSyncManager.addDoctor(this, user == null ? null : user.accessToken, doctor, new AddDoctorCallback(this, name));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EMR.Consultation doctor = (EMR.Consultation) adapter.getItem(position);
		Intent data = new Intent();
		// The id extra is a long built from doctorId's int value, stored next to the doctor's
		// name.
		data.putExtra("id", Long.valueOf(doctor.doctorId.intValue()));
		data.putExtra("name", doctor.doctorName);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Back button handler: finishing this way sets no result, so the caller gets the platform's
	 * cancelled result.
	 */
	static class CloseClickListener4 implements View.OnClickListener {
		final EMRSearchDoctor owner;

		CloseClickListener4(EMRSearchDoctor owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			owner.finish();
		}
	}
}
