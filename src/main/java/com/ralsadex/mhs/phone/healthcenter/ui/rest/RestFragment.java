/*
 * Shows the restcount field of step-count records as a pageable value with a chart whose value
 * axis runs from 0 to 24. It is built on the fields and helpers of DeviceTestFragment.
 * onCreateView sets chartType and inflates rootView, and then calls showData. showData loads
 * dataList, builds the header and chart, hides the bottom button row, and reaches onDataChanged
 * through showRestHeader to wire the arrows. The inner listeners share pageIndex, pageCount,
 * dataList and positionToChartIndex with the fragment: the left arrow moves toward the end of the
 * list and the right arrow moves back toward 0. RestSyncTask copies walk records into a step-count
 * table on a worker thread, reloads, and then calls showData.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.rest;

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
import com.ralsadex.mhs.phone.emr.util.DateFormats;
import com.ralsadex.mhs.phone.healthcenter.ui.DeviceTestFragment;
import com.ralsadex.mhs.phone.http.bean.healthapps.Walk;
import com.ralsadex.mhs.phone.util.StepUtil;

import java.util.Date;
import java.util.List;

public class RestFragment extends DeviceTestFragment {
	
	private static final String 	TAG = RestFragment.class.getSimpleName();
	
	/**
	 * Sets the button state for pageIndex 0. beforeButton works only with two or more items, and
	 * nextButton starts disabled because nothing lies before index 0.
	 */
	@Override
	protected void onDataChanged(){
		
		//只有一条数据时禁用左按钮
		if (null ==dataList || dataList.size()<=1)
		{
			beforeButton.setEnabled(false);
			beforeButton.setImageResource(R.drawable.ic_arrow_left_gray);
		}else
		{
			beforeButton.setEnabled(true);
			beforeButton.setImageResource(R.drawable.ic_arrow_blue_l);			
		}
		// beforeButton takes the listener that increases pageIndex, and nextButton below takes the
		// one that decreases it.
		beforeButton.setOnClickListener(new RestNextListener(this));
		
		nextButton.setEnabled(false);
		nextButton.setImageResource(R.drawable.ic_arrow_right_gray);
		
		nextButton.setOnClickListener(new RestPrevListener(this));
	}
	
    /**
     * An intent "item" takes precedence. Otherwise the store is queried only when dataType is 0,
     * with 1 as the second listByPeriod argument. Any other dataType keeps the current dataList,
     * and a null list leaves pageCount unchanged.
     */
    public void showData() {
		
		ListItem item = (ListItem) this.getActivity().getIntent().getSerializableExtra("item");
		if (item != null) {
			dataList = item.mDBValues;
		} else if (item == null && dataType == 0) {
			// The fully qualified name selects the StepCountDao in the database package. The
			// imported StepCountDao, used by RestSyncTask, is the one in the db package.
			dataList = com.ralsadex.mhs.phone.healthcenter.database.StepCountDao.getInstance(getActivity()).listByPeriod(dataType, 1);
		}
		
		if (dataList != null) {
			pageCount = dataList.size();
		}
		// Each reload restarts at item 0, which is the state onDataChanged sets the buttons for.
		pageIndex =  0;
		
		// textColor is assigned before the views and header are built below.
		textColor = getActivity().getResources().getColor(R.color.value_color_sport);
		
		// 初始化Title
		initHeader(R.string.title_rest);
		// 初始化视图控件
		if (dataList != null  && dataList.size() > 0) {
			initViews(true);
		} else {
			initViews(false);
		}
		
		//设置顶部界面数据
		showRestHeader();
		
		// X轴格数
		int xStep = 30;
		// 最大值
		int maxValue = 24;
		// 最小值
		int minValue = 0;
		// With dataType 1 the chart uses 12 x-axis steps instead of 30. The value axis runs from 0
		// to 24.
		if (dataType == 1) {
			xStep = 12;
		}

		// 初始化图表
		initChart(xStep, maxValue, minValue,dataType);
		
		// rootView must already be inflated here, so onCreateView assigns it before calling
		// showData.
		ViewGroup llBtn=(ViewGroup)rootView.findViewById(R.id.layBottomBtns);
		// INVISIBLE hides the bottom buttons but keeps their layout space.
		llBtn.setVisibility(View.INVISIBLE);
	}
		
	/**
	 * 休息前、后按钮事件
	 *
	 */
	class RestPrevListener implements View.OnClickListener {
		
		RestFragment fragment;
		
		public RestPrevListener(RestFragment fragment) {
			this.fragment = fragment;
		}


		@Override
		public void onClick(View v) {
			
			// At index 0 this gives -1, and the else branch restores 0, so a click at the start
			// does nothing.
			pageIndex--;
			
			if (pageIndex >= 0) {
				
				StepCount stepCount = (StepCount) dataList.get(pageIndex);
				
				if (dataType == 1) {
					// createTime must have at least 7 or 10 characters, depending on dataType, or
					// subSequence throws.
					timeView.setText(stepCount.createTime.subSequence(0, 7));
				} else {
					timeView.setText(stepCount.createTime.subSequence(0, 10));
				}

				// The shown value is the restcount field of the record, as plain text.
				valueView.setText(stepCount.restcount+"");
		
				// After a step back, an item lies ahead, so beforeButton is enabled again.
				beforeButton.setEnabled(true);
				beforeButton.setImageResource(R.drawable.ic_arrow_blue_l);
				
				// seekProgress and the seek bar both take the chart position mapped from the list
				// position.
				seekProgress = positionToChartIndex.get(pageIndex);
				
				seekBar.setProgress(positionToChartIndex.get(pageIndex));
				
				// Item 0 has nothing earlier, so nextButton is grayed.
				if (pageIndex == 0) {
					nextButton.setEnabled(false);
					nextButton.setImageResource(R.drawable.ic_arrow_right_gray);
				}
				
			} else {
				pageIndex = 0;
			}
		}
		
	}

	/**
	 * 休息前、后按钮事件
	 *
	 */
	class RestNextListener implements View.OnClickListener {
		
		RestFragment fragment;
		
		public RestNextListener(RestFragment fragment) {
			this.fragment = fragment;
		}
		
		@Override
		public void onClick(View v) {
			
			// Going past the end is clamped back to pageCount - 1 below.
			pageIndex++;
			
			// Example with pageCount 3: from 0, the click shows item 1 and enables nextButton.
			// From 1, it shows item 2, the last item, and grays beforeButton.
			if (pageIndex < pageCount) {
				
				StepCount stepCount = (StepCount) dataList.get(pageIndex);
				
				if (dataType == 1) {
					timeView.setText(stepCount.createTime.subSequence(0, 7));
				} else {
					timeView.setText(stepCount.createTime.subSequence(0, 10));
				}

				valueView.setText(stepCount.restcount+"");
		
				// After a forward step from 0 or later, pageIndex is at least 1, so the right
				// arrow is enabled for stepping back.
				if (pageIndex != 0) {
					nextButton.setEnabled(true);
					nextButton.setImageResource(R.drawable.ic_arrow_blue_r);
				}
				
				if (pageIndex == pageCount - 1) {
					beforeButton.setEnabled(false);
					beforeButton.setImageResource(R.drawable.ic_arrow_left_gray);
				}
				
				seekBar.setProgress(positionToChartIndex.get(pageIndex));
				
			} else {
				pageIndex = pageCount - 1;
			}
		}
		
	}
	
	/**
	 * 设置顶部界面数据
	 */
	private void showRestHeader() {
		
		// The header shows the current time formatted with DATE_TIME, not the time of a record.
		String date = DateFormats.DATE_TIME.format(new Date());
		// 设置显示数据
		setHeaderInfo(date, R.string.tv_rest_result_label, R.string.tv_rest_result_unit, R.drawable.ic_arrow_blue_l, R.drawable.ic_arrow_blue_r);

		// 设置左右按钮事件
		this.onDataChanged();
		
		// The llBpHeart part of the shared header is hidden on this screen.
		headView.findViewById(R.id.llBpHeart).setVisibility(View.INVISIBLE);
		
		setItemLabel(R.drawable.ic_sitting, R.string.title_rest);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// chartType 9 is assigned before showData, so it is already set when the chart is built
		// there.
		chartType = 9;
		rootView = inflater.inflate(R.layout.frg_hlth_device_test, container, false);
		
		// 初始化数据及控件
		showData();
		return rootView;
	}
	
	/**
	 * Copies walk records into the local step count table, then reloads the data.
	 */
	class RestSyncTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Does the copy only when a member is selected and walk records exist. prevUpdateTime is
		 * taken from the latest stored step count for that member. Walks older than it are
		 * skipped, a walk with the same timestamp goes through updateStepCount, and newer walks go
		 * through replaceStepCount. Example: with prevUpdateTime 1000, a walk at 900 is skipped,
		 * 1000 is updated and 1100 is replaced.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			
			if (HlthCtrApplication.currentMember != null) {
				WalkDao wDao = WalkDao.getInstance(getActivity());
				List<Walk> walkList = wDao.listAll();
				
				if (walkList != null && walkList.size()>0) {
					StepCountDao stepDao = new StepCountDao(getActivity());
					stepDao.open();
					try {
						// The value -1 means no stored record. The skip test then does nothing,
						// and every walk with a timestamp above -1 goes through replaceStepCount.
						long prevUpdateTime = -1;
						
						// The member _id is narrowed to int for this lookup.
						StepCount sCount = stepDao.getLatestStepCount((int) HlthCtrApplication.currentMember._id);
						if(sCount != null) {
							prevUpdateTime = sCount.updateTime;
						}
						
						for (Walk stepRow : walkList) {
							if(prevUpdateTime > 0 && stepRow.getTimestamp() < prevUpdateTime) {
								continue;
							}
							
							StepCount stepCount = new StepCount();
							stepCount.updateTime = stepRow.getTimestamp();
							// createTime comes from the walk timestamp in DATE_TIME form, and the
							// listeners later cut it to 7 or 10 characters.
							stepCount.createTime = DateFormats.DATE_TIME.format(new Date(stepCount.updateTime));
							// The step text of the walk is converted by StepUtil.parseSteps.
							stepCount.steps = StepUtil.parseSteps(stepRow.getSteps());
							stepCount.memberId = HlthCtrApplication.currentMember._id;
							if(stepRow.getTimestamp() > prevUpdateTime) {
								stepDao.replaceStepCount(stepCount);
							} else if(stepRow.getTimestamp() == prevUpdateTime) {
								stepDao.updateStepCount(stepCount);
							}
						}
					} catch (Exception e) {
						// A failure stops the copy for the rest of the list. The reload after this
						// block still runs.
						e.printStackTrace();
					} finally {
						// The DAO is closed in finally, so it is closed whether the loop finishes
						// or throws.
						stepDao.close();
					}
				}
			}
			
			// Reloads on the worker thread. onPostExecute then rebuilds the views through
			// showData on the main thread.
			RestFragment.this.loadData();
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			onSyncDone(result);
			
		}
		
		/**
		 * Calls only showData, which reads the intent and the store again, resets pageIndex to 0
		 * and rebuilds the views and buttons.
		 */
		protected void onSyncDone(Void result) {
			
			// 初始化数据及控件
			showData();
		
		}
		
	}
	
}
