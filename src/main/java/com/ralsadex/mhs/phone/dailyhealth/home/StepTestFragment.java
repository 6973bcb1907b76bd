/*
 * Measures how often the accelerometer reports events while the screen is off and uses that rate
 * to decide whether step counting is offered. onActivityCreated registers the listener and starts
 * a 500 ms screen poll run by SensorHandler. The listener counts only while the poll has seen the
 * screen off, and the off and on transitions stamp startTime and endTime. On screen-on,
 * computeSpeedTier turns the count into a tier that updateView shows and enableStepCounting acts
 * on. A partial wake lock held from onStart to onDestroy keeps the device running with the screen
 * off.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.dailyhealth.R;
import com.ralsadex.mhs.phone.dailyhealth.common.WalkService;
import com.ralsadex.mhs.phone.messaging.ConfigLoader;
import com.ralsadex.mhs.phone.storage.PreferenceStore;
import com.ralsadex.mhs.phone.theme.ThemeManager;

public class StepTestFragment extends PhoneFragment {
	private static final String TAG = "TestSensorFragment";
	/**
	 * Message codes handled by SensorHandler: the repeating poll and the two transitions it
	 * reports.
	 */
	static final int MSG_POLL_SCREEN = 100;
	static final int MSG_SCREEN_ON  = 101;
	static final int MSG_SCREEN_OFF = 102;
	/**
	 * SensorHandler tests for the slow tier with the literal 2, so these values must stay in step
	 * with it.
	 */
	private static final int SPEED_FAST   = 0;
	private static final int SPEED_MEDIUM = 1;
	private static final int SPEED_SLOW   = 2;
	/**
	 * Static, so one lock is shared by every instance in the process. It is created only when null
	 * and nulled on release, so repeated onStart calls do not stack acquisitions.
	 */
	private static PowerManager.WakeLock wakeLock = null;
	
	private View startLayout = null;
	private View supportLayout = null;
	private View unsupportLayout = null;
	
	boolean readingDone = false;
	/**
	 * Both start true, so a test begun with the screen on posts nothing until the screen goes off.
	 */
	boolean lastScreenOn = true;
	boolean screenOn = true;
	private SensorManager sensorManager = null;
	/**
	 * Counts events seen with the screen off. SensorHandler resets it after each measurement. The
	 * two stamps below are wall-clock milliseconds.
	 */
	long eventCount = 0;
	long startTime = 0;
	long endTime = 0;
	long walkId = 0;
	
	ConfigLoader handler = new SensorHandler(this, this);

	private SensorListener sensorListener = new SensorListener();
	
	/**
	 * The framework recreates fragments through the no-argument constructor, which leaves walkId
	 * 0. onCreate then restores it from the saved bundle under "WALKID".
	 */
	public StepTestFragment() {};
	public StepTestFragment(long walkId) {
		this.walkId = walkId;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        sensorManager = (SensorManager)getActivity().getSystemService(Context.SENSOR_SERVICE);
	        
        if (savedInstanceState != null) {
        	walkId = savedInstanceState.getLong("WALKID");
        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_apps_test_step, container, false);

		ImageView imag = (ImageView)view.findViewById(R.id.test_sensor_icon);
		// Builds that are neither official nor partner get the xf image. Otherwise the language
		// picks the Chinese or the English one.
		if(!AppConfig.isOfficialBuild(activity) &&   !AppConfig.isPartnerBuild(activity)){
			imag.setImageResource(R.drawable.test_sensor_xf);
		} else if(AppConfig.getInstance(activity).isChinese()){
			imag.setImageResource(R.drawable.test_sensor_cn);
		}else{
			imag.setImageResource(R.drawable.test_sensor_en);
		}
		
		startLayout = view.findViewById(R.id.test_start_layout);
		supportLayout = view.findViewById(R.id.test_support_layout);
		unsupportLayout = view.findViewById(R.id.test_unSupport_layout);
		
		view.findViewById(R.id.start_btn).setOnClickListener(new StartDetailClickListener(this));
		view.findViewById(R.id.stop_btn).setOnClickListener(new StopClickListener(this));
		
		startLayout.setVisibility(View.VISIBLE);
		supportLayout.setVisibility(View.GONE);
		unsupportLayout.setVisibility(View.GONE);
		
		return view;
	}
	
	/**
	 * Hides all three layouts and then shows one of them. The unsupported layout is for the slow
	 * tier, the supported layout with a tier-specific tip is for fast or medium, and the start
	 * layout shows while no reading is done. The layout fields must already be set by
	 * onCreateView.
	 */
	final void updateView(int tier) {
		startLayout.setVisibility(View.GONE);
		supportLayout.setVisibility(View.GONE);
		unsupportLayout.setVisibility(View.GONE);
		
		if(readingDone) {
			if (tier == SPEED_SLOW) {
				unsupportLayout.setVisibility(View.VISIBLE);
			}else{
				TextView tip_info_finish = (TextView) supportLayout.findViewById(R.id.tip_info_finish);
				if (tier == SPEED_FAST)
					tip_info_finish.setText(R.string.tip_info3_test_sensor);
				else if (tier == SPEED_MEDIUM)
					tip_info_finish.setText(R.string.tip_info5_test_sensor);
				supportLayout.setVisibility(View.VISIBLE);
			}
		} else {
			startLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		sensorManager.registerListener(sensorListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
			    SensorManager.SENSOR_DELAY_GAME);
		
		readingDone = false;
		
		// SensorHandler re-posts this poll every 500 ms until onDestroy removes it.
		handler.sendEmptyMessageDelayed(MSG_POLL_SCREEN, 500);
	}
	
	private class SensorListener implements SensorEventListener {
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// only count sensor events delivered while the screen is off
			if (!screenOn) {
				++eventCount;
			}
		}
	}
	
	/**
	 * Divides the event count by the elapsed seconds. Above 15 Hz is fast, 6 to 15 Hz is medium,
	 * and below 6 Hz is slow. For example, 600 events over 30 s give 20 Hz (fast), 300 give 10 Hz
	 * (medium), and 90 give 3 Hz (slow). Exactly 15 Hz is medium. A zero interval with no events
	 * gives NaN, which fails both tests and stays slow.
	 */
	final int computeSpeedTier(){
		// 你的手机速度等级为第几档
		Logger.debug(TAG, "mCount="+eventCount+", t="+((endTime-startTime)/1000.0));
		double hz = eventCount / ((endTime-startTime)/1000.0);
		Logger.debug(TAG, "hz="+hz);
		int tier = SPEED_SLOW;
		
		if (hz > 15.0f) {			
			tier = SPEED_FAST;
		}else if (hz >= 6.0f) {
			tier = SPEED_MEDIUM;
		}
		
		return tier;
	}
	
	/**
	 * The slow tier leaves the stored step switch and WalkService untouched.
	 */
	protected void enableStepCounting(int tier){
		if(tier!=SPEED_SLOW){
			PreferenceStore.getInstance(activity, "health_tools_config").put("key_step_switch", 1);
			WalkService.startIfEnabled(activity);
		}
	}
	
	@SuppressWarnings("deprecation")
	public boolean isScreenOn(Context context) {
		return ((PowerManager)context.getSystemService("power")).isScreenOn();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Held from onStart to onDestroy so counting can continue while the screen is off, which
		// stops this screen.
		acquireWakeLock();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		// Undoes the wake lock from onStart, then the poll and sensor listener from
		// onActivityCreated.
		releaseWakeLock();
		handler.removeMessages(MSG_POLL_SCREEN);
		if (sensorListener != null) {
			sensorManager.unregisterListener(sensorListener);
		}
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putLong("WALKID", walkId);
		super.onSaveInstanceState(outState);
	}
	
	private synchronized void acquireWakeLock() {
		if (wakeLock == null) {
	        // A later call while the lock is held does nothing.
	        PowerManager pm = (PowerManager)activity.getSystemService("power");
	        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TestStepDetector");
	        
			if (!(wakeLock == null)) {
				wakeLock.acquire();
			}
		}
	}
	
	private synchronized void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}
	
	
	@Override
	public void bindView2() {
		int txtColor = ThemeManager.getColor(activity, "title_bar_bg",
				getResources().getColor(R.color.title_bar_bg));
		TextView tip_info_finish = (TextView) supportLayout.findViewById(R.id.tip_info_finish);
		tip_info_finish.setTextColor(txtColor);
		
		TextView tip_info1 = (TextView) startLayout.findViewById(R.id.tip_info1);
		tip_info1.setTextColor(txtColor);
		
		TextView vUnsupportTip = (TextView) unsupportLayout.findViewById(R.id.vUnsupportTip);
		vUnsupportTip.setTextColor(txtColor);
		
		TextView start_btn = (TextView)getView().findViewById(R.id.start_btn);
		ThemeManager.applyButtonStyle(activity, start_btn);
		
		TextView stop_btn = (TextView)getView().findViewById(R.id.stop_btn);
		ThemeManager.applyButtonStyle(activity, stop_btn);
		
		super.bindView2();
	}

}
