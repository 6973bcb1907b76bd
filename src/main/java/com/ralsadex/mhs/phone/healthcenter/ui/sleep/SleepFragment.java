/*
 * Shows sleep durations from step-count records, formatted as hours and minutes, with a chart
 * whose value axis runs from 0 to 24. It is built on the fields and helpers of DeviceTestFragment.
 * onCreateView sets chartType and inflates rootView, and then calls showData. showData loads
 * dataList, builds the header and chart, hides the bottom buttons, and reaches onDataChanged
 * through showSleepHeader to wire the arrows. The inner listeners share pageIndex, pageCount,
 * dataList and positionToChartIndex; each click turns sleepingtime into a styled string.
 * SleepSyncTask copies walk records into a step-count table on a worker thread, reloads, and then
 * calls showData.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.sleep;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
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

public class SleepFragment extends DeviceTestFragment {
	
	private static final String 	TAG = SleepFragment.class.getSimpleName();

	/**
	 * Sets the button state for pageIndex 0. beforeButton is enabled only with two or more items,
	 * and nextButton starts disabled because index 0 has nothing before it.
	 */
	@Override
	protected void onDataChanged(){
		if (null ==dataList || dataList.size()<=1)
		{
			beforeButton.setEnabled(false);
			beforeButton.setImageResource(R.drawable.ic_arrow_left_gray);
		}else
		{
			beforeButton.setEnabled(true);
			beforeButton.setImageResource(R.drawable.ic_arrow_blue_l);			
		}
		// beforeButton takes the listener that increases pageIndex, and nextButton takes the one
		// that decreases it.
		beforeButton.setOnClickListener(new SleepNextListener(this));
		
		nextButton.setEnabled(false);
		nextButton.setImageResource(R.drawable.ic_arrow_right_gray);
		
		nextButton.setOnClickListener(new SleepPrevListener(this));
	}
	
    /**
     * An intent "item" takes precedence. Otherwise the store is queried only when dataType is 0,
     * with 2 as the second listByPeriod argument. Any other dataType keeps the current dataList,
     * and a null list leaves pageCount unchanged.
     */
    public void showData() {
		
		ListItem item = (ListItem) this.getActivity().getIntent().getSerializableExtra("item");
		if (item != null) {
			dataList = item.mDBValues;
		} else if (item == null && dataType == 0) {
			// The fully qualified name selects the StepCountDao in the database package. The
			// imported StepCountDao, used by SleepSyncTask, is in the db package.
			dataList = com.ralsadex.mhs.phone.healthcenter.database.StepCountDao.getInstance(getActivity()).listByPeriod(dataType, 2);
		}
		
		if (dataList != null) {
			pageCount = dataList.size();
		}
		// Each reload restarts at item 0, which is the state onDataChanged sets the buttons for.
		pageIndex =  0;
		
		// textColor is assigned before the views and header are built below.
		textColor = getActivity().getResources().getColor(R.color.value_color_sport);
		
		
		// 初始化Title
		initHeader(R.string.title_sleep);
		// 初始化视图控件
		if (dataList != null  && dataList.size() > 0) {
			initViews(true);
		} else {
			initViews(false);
		}
		
		//设置顶部界面数据
		showSleepHeader();
		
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
		// INVISIBLE hides the bottom button row but keeps its layout space.
		llBtn.setVisibility(View.INVISIBLE);
	}
		
	/**
	 * 睡眠前、后按钮事件
	 *
	 */
	class SleepPrevListener implements View.OnClickListener {
		
		SleepFragment fragment;
		
		public SleepPrevListener(SleepFragment fragment) {
			this.fragment = fragment;
		}


		@Override
		public void onClick(View v) {
            
			// At index 0 this gives -1, and the else branch restores 0, so a click at the start
			// changes nothing.
			pageIndex--;
			
			if (pageIndex >= 0) {
				
				StepCount sleep = (StepCount) dataList.get(pageIndex);
				// sleepingtime is read as milliseconds: 3,600,000 per hour and 60,000 per minute.
				// Hours are not wrapped at 24. Example: 27,000,000 gives hourKey "7" and minKey
				// "30".
				String hourKey = (sleep.sleepingtime / 3600000L)+"";
				String minKey = (sleep.sleepingtime/60000L) % 60L+"";
				// The text is hourKey, a space, 时, a space, minKey, a space and 分, so its length
				// is hourKey.length() + minKey.length() + 5.
				SpannableString ss = new SpannableString(hourKey + " 时 " + minKey + " 分");
				// The space and 时 after the hours (offsets h to h+2) are shrunk to 30% size, so
				// the digits stand out.
				ss.setSpan(new RelativeSizeSpan(0.3f), hourKey.length(), hourKey.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The start h + 4 + m and end h + m + 5 cover only the 分 character. Example: for
				// "7 时 30 分" the first span is [1,3) and this span is [7,8).
				ss.setSpan(new RelativeSizeSpan(0.3f), hourKey.length() + 4 + minKey.length(), hourKey.length() + 2 + minKey.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				if (dataType == 1) {
					// createTime must have at least 7 or 10 characters, depending on dataType, or
					// subSequence throws.
					timeView.setText(sleep.createTime.subSequence(0, 7));
				} else {
					timeView.setText(sleep.createTime.subSequence(0, 10));
				}
				valueView.setText(ss);
		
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
	 * 睡眠前、后按钮事件
	 *
	 */
	class SleepNextListener implements View.OnClickListener {
		
		SleepFragment fragment;
		
		public SleepNextListener(SleepFragment fragment) {
			this.fragment = fragment;
		}
		
		@Override
		public void onClick(View v) {
			
			// Going past the end is clamped back to pageCount - 1 below.
			pageIndex++;
			
			// Example with pageCount 3: from 0, the click shows item 1 and enables nextButton.
			// From 1, it shows item 2, the last item, and grays beforeButton.
			if (pageIndex < pageCount) {
				
				StepCount sleep = (StepCount) dataList.get(pageIndex);
				// Uses the same millisecond split and span offsets as SleepPrevListener, so both
				// arrows render durations alike.
				String hourKey = (sleep.sleepingtime / 3600000L)+"";
				String minKey = (sleep.sleepingtime/60000L) % 60L+"";
				SpannableString ss = new SpannableString(hourKey + " 时 " + minKey + " 分");
				ss.setSpan(new RelativeSizeSpan(0.3f), hourKey.length(), hourKey.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new RelativeSizeSpan(0.3f), hourKey.length() + 4 + minKey.length(), hourKey.length() + 2 + minKey.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				if (dataType == 1) {
					timeView.setText(sleep.createTime.subSequence(0, 7));
				} else {
					timeView.setText(sleep.createTime.subSequence(0, 10));
				}

				valueView.setText(ss);
		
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
	 * 
	 * 设置顶部界面数据
	 */
	private void showSleepHeader() {
		
		// The header shows the current time formatted with DATE_TIME, not the time of a record.
		String date = DateFormats.DATE_TIME.format(new Date());
		// 设置显示数据
		setHeaderInfo(date, R.string.tv_sleep_result_label, R.string.tv_sleep_result_unit, R.drawable.ic_arrow_blue_l, R.drawable.ic_arrow_blue_r);

		// 设置左右按钮事件
		this.onDataChanged();
		
		// The llBpHeart part of the shared header is hidden on this screen.
		headView.findViewById(R.id.llBpHeart).setVisibility(View.INVISIBLE);
		
		setItemLabel(R.drawable.ic_sleep, R.string.title_sleep);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// chartType 10 is assigned before showData, so it is already set when the chart is built
		// there.
		chartType = 10;
		
		rootView = inflater.inflate(R.layout.frg_hlth_device_test, container, false);
		
		// 初始化数据及控件
		showData();
		
		return rootView;
	}
	
	/**
	 * Copies walk records into the local step count table, then reloads the data.
	 */
	class SleepSyncTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Does the copy only with a selected member and a non-empty walk list. The latest stored
		 * step count for the member gives prevUpdateTime. Walks older than it are skipped, a walk
		 * with an equal timestamp goes through updateStepCount, and later walks go through
		 * replaceStepCount. Example: with prevUpdateTime 1000, a walk at 900 is skipped, 1000 is
		 * updated and 1100 is replaced.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			
			if (HlthCtrApplication.currentMember != null) {
				WalkDao wDao = WalkDao.getInstance(getActivity());
				List<Walk> stepList = wDao.listAll();
				
				if (stepList != null && stepList.size()>0) {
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
						
						for (Walk stepRow : stepList) {
							if(prevUpdateTime > 0 && stepRow.getTimestamp() < prevUpdateTime) {
								continue;
							}
							
							StepCount stepCount = new StepCount();
							stepCount.updateTime = stepRow.getTimestamp();
							// createTime comes from the walk timestamp in DATE_TIME form, and the
							// listeners later cut it to 7 or 10 characters.
							stepCount.createTime = DateFormats.DATE_TIME.format(new Date(stepCount.updateTime));
							stepCount.steps = StepUtil.parseSteps(stepRow.getSteps());
							stepCount.memberId = HlthCtrApplication.currentMember._id;
							if(stepRow.getTimestamp() > prevUpdateTime) {
								stepDao.replaceStepCount(stepCount);
							} else if(stepRow.getTimestamp() == prevUpdateTime) {
								stepDao.updateStepCount(stepCount);
							}
						}
					} catch (Exception e) {
						// A failure ends the copy for the remaining walks. The reload after this
						// block still runs.
						e.printStackTrace();
					} finally {
						// The DAO is closed in finally, so it is closed whether the loop completes
						// or throws.
						stepDao.close();
					}
				}
			}
			
			// Reloads on the worker thread. onPostExecute then rebuilds the views through
			// showData on the main thread.
			SleepFragment.this.loadData();
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			onSyncDone(result);
			
		}
		
		/**
		 * Calls only showData, which reads the intent and store again, resets pageIndex to 0 and
		 * rebuilds the views and buttons.
		 */
		protected void onSyncDone(Void result) {
			
			// 初始化数据及控件
			showData();
		
		}
		
	}
	
}
