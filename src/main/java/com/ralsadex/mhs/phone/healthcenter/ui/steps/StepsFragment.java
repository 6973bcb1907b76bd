/*
 * Shows step-count records one entry at a time in the shared device-test layout, with the bottom
 * button bar and the connecting-state view hidden. showData chooses the records from the intent's
 * "item" extra or, for dataType 0, from the database StepCountDao. It then builds the header,
 * views and chart, and onDataChanged arms the arrows with StepsNextListener and StepsPrevListener.
 * SyncWalksTask imports Walk rows into the step table off the UI thread, calls loadData there, and
 * rebuilds the screen with showData when done.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.steps;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.mhs.phone.db.dao.WalkDao;
import com.ralsadex.mhs.phone.healthcenter.HlthCtrApplication;
import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.bean.ListItem;
import com.ralsadex.mhs.phone.healthcenter.bean.StepCount;
import com.ralsadex.mhs.phone.healthcenter.db.StepCountDao;
import com.ralsadex.mhs.phone.healthcenter.ui.DeviceTestFragment;
import com.ralsadex.mhs.phone.emr.util.DateFormats;
import com.ralsadex.mhs.phone.http.bean.healthapps.Walk;
import com.ralsadex.mhs.phone.util.StepUtil;

import java.util.Date;
import java.util.List;

public class StepsFragment extends DeviceTestFragment {

	private static final String TAG = StepsFragment.class.getSimpleName();

	// Copies walks newer than the member's last stored step record into the step table
	class SyncWalksTask extends AsyncTask<Void, Integer, Void> {
		/**
		 * Runs on a background thread; with no current member the import is skipped, but loadData
		 * still runs.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			if (HlthCtrApplication.currentMember != null) {
				List<Walk> walks = WalkDao.getInstance(getActivity()).queryAll();
				if (walks != null && walks.size() > 0) {
					StepCountDao stepTable = new StepCountDao(getActivity());
					stepTable.open();
					try {
						// The newest stored record's updateTime is the cut-off; -1 means none
						// exists, and since the skip test needs a positive cut-off, no walk is
						// skipped then.
						StepCount lastStep = stepTable.getLatestStepCount((int) HlthCtrApplication.currentMember._id);
						long lastStepTime = -1;
						if (lastStep != null) {
							lastStepTime = lastStep.updateTime;
						}
						for (Walk walk : walks) {
							// Walks older than the cut-off are skipped; a walk with exactly the
							// cut-off time updates the existing row, and a newer walk goes through
							// replaceStepCount.
							if (lastStepTime > 0 && walk.getTime() < lastStepTime) {
								continue;
							}
							StepCount step = new StepCount();
							step.updateTime = walk.getTime();
							step.createTime = DateFormats.dateTimeFormat.format(new Date(step.updateTime));
							step.steps = StepUtil.parseSteps(walk.getSteps());
							step.memberId = HlthCtrApplication.currentMember._id;
							if (walk.getTime() > lastStepTime) {
								stepTable.replaceStepCount(step);
							} else if (walk.getTime() == lastStepTime) {
								stepTable.updateStepCount(step);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						stepTable.close();
					}
				}
			}
			loadData();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			onSyncFinished(result);
		}

		protected void onSyncFinished(Void result){
			showData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		chartType = 8;
		rootView = inflater.inflate(R.layout.frg_hlth_device_test, container, false);
		showData();
		return rootView;
	}
	
	public void showData(){
		ListItem listItem = (ListItem) getActivity().getIntent().getSerializableExtra("item");
		if(listItem != null){
			dataList = listItem.mDBValues;
		}else if(listItem == null && dataType == 0){
			// This read goes through the database package's StepCountDao singleton, a different
			// class from the db package's StepCountDao that SyncWalksTask writes with.
			dataList = com.ralsadex.mhs.phone.healthcenter.database.StepCountDao.getInstance(getActivity()).listByPeriod(dataType, 0);
		}
		if(dataList != null){
			pageCount = dataList.size();
		}
		pageIndex = 0;
		textColor = getActivity().getResources().getColor(R.color.value_color_sport);
		
		initHeader(R.string.title_step);
		if(dataList != null && dataList.size()>0){
			initViews(true);
		}else{
			initViews(false);
		}
		showResult();
		// Steps have no bottom button bar: instead of calling initButtons, the layBottomBtns group
		// is made invisible, which keeps its layout space.
		initChart(dataType == 1 ? 12 : 30, 7000, 0, dataType);
		((ViewGroup)rootView.findViewById(R.id.layBottomBtns)).setVisibility(View.INVISIBLE);
	}
	
	private void showResult(){
		setHeaderInfo(DateFormats.dateTimeFormat.format(new Date()), 
				R.string.tv_steps_result_label, R.string.tv_steps_result_unit, 
				R.drawable.ic_arrow_blue_l,R.drawable.ic_arrow_blue_r);
		onDataChanged();//initialize prev and next buttons
		connectingStateView.setVisibility(View.INVISIBLE);
		setItemLabel(R.drawable.ic_steps, R.string.title_step);
	}
	
	@Override
	protected void onDataChanged() {
		if(dataList != null && dataList.size() > 1){
			beforeButton.setEnabled(true);
			beforeButton.setImageResource(R.drawable.ic_arrow_blue_l);
		} else {
			beforeButton.setEnabled(false);
			beforeButton.setImageResource(R.drawable.ic_arrow_left_gray);
		}
		beforeButton.setOnClickListener(new StepsNextListener(this));

		nextButton.setEnabled(false);
		nextButton.setImageResource(R.drawable.ic_arrow_right_gray);
		nextButton.setOnClickListener(new StepsPrevListener(this));
	}
}
