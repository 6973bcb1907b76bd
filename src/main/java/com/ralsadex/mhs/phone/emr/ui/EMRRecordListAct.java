/*
 * Requests the courses of the diagnosis passed in the intent and shows them in records through
 * RecordAdapter. Clicks open the detail or add page for a result, and long presses confirm and
 * send a delete. The changed flag gathers any edit so that onBackPressed reports RESULT_OK.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralsadex.mhs.phone.BaseModulesActivity;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.adapter.RecordAdapter;
import com.ralsadex.mhs.phone.emr.bean.EmrRecord;
import com.ralsadex.mhs.phone.emr.sync2.CourseRequestSender;
import com.ralsadex.mhs.phone.http.bean.ConsultRequest;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The treatment courses of one diagnosis of a member (opened from the records tab with extras
 * serverId and record). A click opens a course, a long press deletes it, "add" creates one.
 * The result is RESULT_OK when anything changed, so the tab reloads its diagnoses.
 */
public class EMRRecordListAct extends BaseModulesActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private static final int REQUEST_DETAIL = 1001;
	private static final int REQUEST_ADD = 1002;

	List<EmrRecord> records = new ArrayList<EmrRecord>();
	RecordAdapter adapter;
	/**
	 * Set by a delete attempt or by any RESULT_OK from a child page and never cleared, so one
	 * change makes the back press report RESULT_OK.
	 */
	boolean changed = false;

	private int serverId = -1;
	private EmrRecord diagnosis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_emr_record_list);

		// Passed on to the add page and used, with the diagnosis text, to query the courses.
		serverId = getIntent().getIntExtra("serverId", -1);
		diagnosis = (EmrRecord) getIntent().getSerializableExtra("record");

		TitleBarHelper.initBack(this, new CloseClickListener(this));
		if (diagnosis != null) {
			TitleBarHelper.setTitle(this, diagnosis.diagnose);
		}

		adapter = new RecordAdapter(this);
		adapter.setItems(records);
		ListView listView = (ListView) findViewById(R.id.lv_records);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		findViewById(R.id.vAddRecord).setOnClickListener(this);

		loadRecords();
	}

	void loadRecords() {
		// Without a record extra nothing is requested and the list stays empty.
		if (diagnosis == null) {
			return;
		}
		showProgress(this, R.string.emr_diagonse_detail, true);
		new CourseRequestSender().getCourseByDiagnose(serverId, diagnosis.diagnose, new RecordListResponseHandler(this));
	}

	void deleteRecord(EmrRecord record) {
		// Marked before the server answers, so even a failed delete reports a change on back.
		changed = true;
		showProgress(this, R.string.emr_diagonse_detail, true);
		new CourseRequestSender().deleteCourseById(new ConsultRequest(record.id), new DeleteRecordResponseHandler(this, record));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.vAddRecord) {
			Intent intent = new Intent(this, EMRModifyRecordAct.class);
			intent.putExtra("serverId", serverId);
			startActivityForResult(intent, REQUEST_ADD);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EmrRecord record = records.get(position);
		Intent intent = new Intent(this, EMRRecordDetailAct.class);
		// Cast to int because the detail page reads diseaseCourseId with getIntExtra, which would
		// not find a long extra.
		intent.putExtra("diseaseCourseId", (int) record.id);
		startActivityForResult(intent, REQUEST_DETAIL);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		showConfirmDialog(getString(R.string.dlg_msg_confirm_to_delete), null, new DeleteConfirmListener(this, records.get(position)));
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code counts here; the detail page returns RESULT_OK after a saved edit.
		if (resultCode == RESULT_OK) {
			changed = true;
			loadRecords();
		}
	}

	@Override
	public void onBackPressed() {
		if (changed) {
			setResult(RESULT_OK);
		}
		super.onBackPressed();
	}
}
