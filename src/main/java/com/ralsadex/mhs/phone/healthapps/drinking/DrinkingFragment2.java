/*
 * Shows one day's drinking record: intake against the reference target, the date, an animated
 * water level, a grid of cup sizes and a bottom action grid. The Drink comes from the constructor
 * or, after recreation, from saved state under "DRINK", and onCreateView needs it set because
 * refreshSummary reads it. For today's record only, the cup grid is enabled and the data-changed
 * receiver is registered between onStart and onStop. reloadDrink, run in onResume and on each
 * broadcast, re-reads today's record from WalkDao and refreshes the wave, summary, honor view and
 * history fragment.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.android.tools.TimeUtils;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.db.dao.WalkDao;
import com.ralsadex.mhs.phone.healthapps.bean.DrinkConfig;
import com.ralsadex.mhs.phone.healthapps.common.CommonUtils;
import com.ralsadex.mhs.phone.healthapps.common.Reminder;
import com.ralsadex.mhs.phone.http.bean.healthapps.Drink;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.view.WaterWaveView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DrinkingFragment2 extends PhoneFragment
{
	
	private static final String TAG = "DrinkingFragment";

	/**
	 * Keys shared by both grid adapters: each row map stores its image id and text under them,
	 * bound to item_imageview and item_textview.
	 */
	private static final String KEY_IMAGE = "key_gridview_item_image";
    private static final String KEY_TEXT = "key_gridview_item_text";
    
    static final int MSG_REFRESH = 100;
    
    /**
     * Stays null if built with the no-arg constructor and nothing restores it from saved state.
     */
    Drink 			drink = null;
    private View rootView = null;
    private View honorView = null;
    /**
     * Built in onActivityCreated around the current drink; reloadDrink keeps its drink in step.
     */
    DrinkHistoryFragment historyFragment = null;
    WaterWaveView waveView = null;
    /**
     * Set by refreshSummary; BottomItemClickListener puts them into the share text and link.
     */
    int intakeMl;
    int referenceMl;
    
	/**
	 * Used when the system recreates the fragment; the record then comes from saved state in
	 * onCreateView.
	 */
	public DrinkingFragment2() {
		
	}
	
	public DrinkingFragment2(Drink parDrink) {
		drink = parDrink;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null) { // 在后台时重新创建以及onConfigurationChanged时, 底层无法知道从哪里创建的这个Fragment; 只能到这里恢复数据 
			drink = (Drink)savedInstanceState.getParcelable("DRINK");
		}
		rootView = inflater.inflate(R.layout.frg_apps_drinking_detial, container, false);
		
		refreshSummary();
		
		setupWaveView();
        setupSmallCups();
        setupBottomGrid();
        return rootView;
	}
    
    /**
     * Colors the first occurrence of parHighlight within parOriginText with the theme color named
     * title_bar_bg, falling back to the resource of that name. With text "Drank 500 of 2000" and
     * highlight "500", the span covers indexes 6 to 9.
     */
    private void highlightText(View parView, int parId, String parOriginText, String parHighlight) {
    	TextView tv = (TextView) parView.findViewById(parId);
        SpannableString styledText = new SpannableString(parOriginText);
        int start = parOriginText.indexOf(parHighlight);
        int end = start + parHighlight.length();
        
        int textColor = ThemeManager.getColor(context, "title_bar_bg", context.getResources().getColor(R.color.title_bar_bg));
        
        styledText.setSpan(new ForegroundColorSpan(textColor), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setText(styledText);
    }

	/**
	 * Sums the history string for intake and computes the target from the user's stored config,
	 * caches both in intakeMl and referenceMl for sharing, then fills the summary and date views.
	 */
	private void refreshSummary() {
		// 今日摄入水量
        intakeMl = CommonUtils.sumHistory(drink.getHistory());
        
        // 参考水量
        referenceMl = CommonUtils.computeDailyTarget(DrinkConfig.load(context, UserMgr.getCurrentUser(context)));
        
        // Both numbers are passed as strings, so the drinking_info placeholders need to be string
        // ones.
        String infoText = String.format(getString(R.string.drinking_info), "" + intakeMl, "" + referenceMl);
        highlightText(rootView, R.id.drinking_info, infoText, "" + intakeMl);
		
        // 记录日期
        TextView dateTV = (TextView) rootView.findViewById(R.id.date);
        dateTV.setText(TimeUtils.formatDate(drink.getDate()));
	}

	/**
	 * Builds intake and target as text, for example 750ml/2000ml, reloading the config instead of
	 * using the cached fields.
	 */
	private String buildSummary() {
		// 数据格式: 摄入水量(ml)/参考水量(ml)
		StringBuilder summary = new StringBuilder();
		summary.append(CommonUtils.sumHistory(drink.getHistory())).append("ml").append("/").append(CommonUtils.computeDailyTarget(DrinkConfig.load(getActivity(), UserMgr.getCurrentUser(context)))).append("ml");
		return summary.toString();
	}

	/**
     * 初始化小水杯的GirdView
     */
	private void setupSmallCups() {
		// The same array feeds the cup labels and the click listener, so grid position i matches
		// entry i here.
		String[] smallCupStrings = getActivity().getResources().getStringArray(R.array.small_cup_text_list);
		
        GridView mGridView =  (GridView) rootView.findViewById(R.id.small_cup_gridview);

        //生成动态数组，加入数据
        ArrayList<HashMap<String, Object>> lstImageItem= buildSmallCupData();
        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(),
                                                        lstImageItem,
                                                        R.layout.item_gridview_apps_small_cup,
                                                        new String[] {KEY_IMAGE, KEY_TEXT},
                                                        new int[] {R.id.item_imageview, R.id.item_textview});
        mGridView.setAdapter(simpleAdapter);//配置适配器
		Logger.log(TAG, "mDrink.getDate()=" + drink.getDate() + ", DateUtil.getTodayMillis()=" + TimeUtils.getTodayMillis());
        // Dates are compared as exact millis, so only a record dated at the same value
        // TimeUtils.getTodayMillis returns gets a clickable grid; any other date shows a disabled
        // grid.
        if (drink == null || drink.getDate() != TimeUtils.getTodayMillis())
        {
        	mGridView.setEnabled(false);
        }
        else
        {
            //添加点击事件
        	mGridView.setOnItemClickListener(new HistoryItemClickListener(this, smallCupStrings));
			mGridView.setEnabled(true);
        }
	}
	
	/**
	 * Does nothing without a record. For today's record it replaces drink with a fresh read from
	 * WalkDao, so a cup added through HistoryItemClickListener shows up; other dates keep their
	 * record and are only redrawn. It uses waveView, so it must run after onCreateView.
	 */
	final void reloadDrink() {
		if (drink != null) {
			if (drink.getDate() == TimeUtils.getTodayMillis()) {
				drink = WalkDao.getInstance(getActivity()).getTodayDrink();
			}
			if (historyFragment != null) {
				historyFragment.setDrink(drink);
			}
			Logger.log(DrinkingFragment2.TAG, "mDrink=" + drink);
			waveView.setWaterLevel(CommonUtils.sumHistory(drink.getHistory()), false);
			refreshSummary();
			updateHonorVisibility();
		}
	}

	/**
	 * Returns the history with one entry added as millis:cup; and adds a missing separator to the
	 * old text first. With old "1000:200", cup "300" and time 2000 it gives "1000:200;2000:300;".
	 * It only builds the text; the caller stores it with setHistory.
	 */
	final String appendHistory(String parNewHistory) {
		StringBuilder sbHistory = new StringBuilder();
		String strOldHistory = drink.getHistory();
		sbHistory.append(strOldHistory);
		if (!TextUtils.isEmpty(strOldHistory) && !strOldHistory.endsWith(";")) {
			sbHistory.append(";");
		}
		sbHistory.append(System.currentTimeMillis()).append(":").append(parNewHistory).append(";");
		return sbHistory.toString();
	}
	/**
     * 初始化底部的GirdView
     */
	private void setupBottomGrid() {
		GridView bottomGrid = (GridView)rootView.findViewById(R.id.bottom_gridview);
		SimpleAdapter adapter = new SimpleAdapter(getActivity(),
                buildBottomData(),
                R.layout.item_gridview_apps_drinking_bottom,
                new String[] {KEY_IMAGE, KEY_TEXT},
                new int[] {R.id.item_imageview, R.id.item_textview});
		// One column per item keeps all bottom actions on a single row.
		bottomGrid.setNumColumns(adapter.getCount());//设置每行列数
		bottomGrid.setAdapter(adapter);
		bottomGrid.setOnItemClickListener(new BottomItemClickListener(this));
		
		// updateHonorVisibility ignores calls until this lookup has run.
		honorView = rootView.findViewById(R.id.vHonorLayout);
		updateHonorVisibility();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Holds the drink current at this point; reloadDrink later passes it fresh records, and
		// RefreshListener pops it when it closes.
		historyFragment = new DrinkHistoryFragment(drink);
		historyFragment.setCloseListener(new RefreshListener(this));
	}

	/**
	 * 初始化水波速效果
	 */
	private void setupWaveView() {
		waveView = (WaterWaveView) rootView.findViewById(R.id.large_cup_wave);
		// 初始化
		List<WaterWaveView.WaveConfig> configs = new ArrayList<WaterWaveView.WaveConfig>();
		// 三个波纹
		configs.add(waveView.new WaveConfig(250, 3, 0.6f));
		configs.add(waveView.new WaveConfig(100, 4, 0.5f));
		configs.add(waveView.new WaveConfig(60, 6, 0.4f));
		
		handler.sendEmptyMessage(DrinkingFragment2.MSG_REFRESH);
		
		// The target goes in as ml, the same unit reloadDrink later passes as the water level.
		waveView.setWaves(configs, CommonUtils.computeDailyTarget(DrinkConfig.load(getActivity(), UserMgr.getCurrentUser(context))));
		
		waveView.start(60l);
	}

	/**
	 * Builds one row per cup label, pairing label i plus "ml" with icon i from
	 * small_cup_icon_list; a missing icon falls back to home_walk. The TypedArray is recycled once
	 * read.
	 */
	private ArrayList<HashMap<String, Object>> buildSmallCupData() {
		ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
		String[] smallCupStrings = getActivity().getResources().getStringArray(R.array.small_cup_text_list);
		TypedArray smallCupImages = getResources().obtainTypedArray(R.array.small_cup_icon_list);
		for (int i = 0; i < smallCupStrings.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(KEY_TEXT, smallCupStrings[i] + "ml");
			map.put(KEY_IMAGE, smallCupImages.getResourceId(i, R.drawable.home_walk));
			listData.add(map);
		}
		smallCupImages.recycle();

		return listData;
	}

    /**
     * Same pattern for the bottom actions, without the ml suffix and with ic_launcher as fallback;
     * row order sets the positions BottomItemClickListener switches on.
     */
    private ArrayList <HashMap <String, Object>> buildBottomData()
    {
        ArrayList <HashMap <String, Object>> listData = new ArrayList <HashMap <String, Object>>();
        String[] smallCupStrings = getActivity().getResources().getStringArray(R.array.drinking_bottom_text_list);
		TypedArray bottomImages = getResources().obtainTypedArray(R.array.drinking_bottom_icon_list);
		for (int i = 0; i < smallCupStrings.length; i++)
        {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(KEY_TEXT, smallCupStrings[i]);
            map.put(KEY_IMAGE, bottomImages.getResourceId(i, R.drawable.ic_launcher));
            listData.add(map);
        }
		bottomImages.recycle();

        return listData;
    }

	@Override
	public void onStart() {
		super.onStart();
		
		// receiverRegistered records this registration so onStop undoes exactly it.
		if (drink.getDate() == TimeUtils.getTodayMillis()) {
        	IntentFilter dataFilter = new IntentFilter();
        	dataFilter.addAction("com.ralsadex.mhs.phone.healthapps.ACTION_DRINKING_DATA_CHANGED");
        	LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dataReceiver, dataFilter);
        	receiverRegistered = true;
        }
	}

	@Override
	public void onResume() {
		super.onResume();
		// 运行中不显示提醒.
		Reminder.getInstance(getActivity()).sendDismissBroadcast();
		// Reloading on every resume picks up cups added while the fragment was stopped and the
		// receiver was off.
		reloadDrink();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only a receiver that was registered in onStart is unregistered.
		if (receiverRegistered) {
			if (dataReceiver != null) {
				LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dataReceiver);
			}
			receiverRegistered = false;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
	}

	@Override
	public void onDestroy() {	
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Created with the fragment so onStart and onStop register and unregister the same instance.
	 */
	private BroadcastReceiver dataReceiver = new DrinkReceiver(this);
	
	/**
	 * True only between a registration in onStart and the matching onStop.
	 */
	private boolean receiverRegistered = false;
	
	private Handler handler = new ExamHandler(this);
	
	/**
	 * Shows the honor view once intake reaches the target and hides it below; with a 2000 target,
	 * 2000 shows it and 1999 hides it.
	 */
	private void updateHonorVisibility() {
		if (honorView != null) {
			if (CommonUtils.sumHistory(drink.getHistory()) < CommonUtils.computeDailyTarget(DrinkConfig.load(getActivity(), UserMgr.getCurrentUser(context)))) {
				honorView.setVisibility(View.GONE);
			} else {
				honorView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// 在后台时重新创建以及onConfigurationChanged时, 底层无法知道从哪里创建的这个Fragment; 只能到这里保存当前数据 
		if (drink != null) {
			outState.putParcelable("DRINK", drink);
		}
	    super.onSaveInstanceState(outState);
	}

}
