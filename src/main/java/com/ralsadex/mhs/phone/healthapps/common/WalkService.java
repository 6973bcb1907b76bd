/*
 * Runs as a started, non-bindable Android service that follows motion sensors and keeps the
 * current day's step and sleep record in a Walk object loaded from WalkDao. onCreate loads that
 * record and queues step and sleep refresh messages to WalkHandler. It then registers an
 * AccelerometerListener plus one tracking listener chosen by sensorMode, and subscribes to the
 * local date-changed broadcast. updateStepData and updateSleepData append to the record and
 * rebroadcast the whole Walk locally under "extra_walk". onDestroy unregisters whatever onCreate
 * registered.
 */
package com.ralsadex.mhs.phone.healthapps.common;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ralsadex.mhs.phone.db.dao.WalkDao;
import com.ralsadex.mhs.phone.http.bean.healthapps.Walk;
import com.ralsadex.mhs.phone.util.WalkDataUtil;

import java.util.List;

public class WalkService extends Service
{
	private static final String TAG = "WalkService";
	
	/**
	 * Checks at most 30 entries from ActivityManager.getRunningServices and matches them by fully
	 * qualified class name, so an instance beyond those 30 entries is reported as not running; a
	 * null context returns false.
	 */
	public static boolean isServiceRunning(Context ctx) {
		boolean flag = false;
		if( ctx != null ) {
	        ActivityManager manager = (ActivityManager) ctx.getSystemService(ACTIVITY_SERVICE);  
	        List<ActivityManager.RunningServiceInfo> service_list = manager.getRunningServices(30);  
	        for (int i = 0; i < service_list.size(); i++) {  
	            if (WalkService.class.getName().equals(service_list.get(i).service.getClassName().toString())) {  
	                flag=true;
	                break;
	            }  
	        }
		}
		return flag;
	}
	@Override
	public void onCreate()
	{
		Log.i(TAG, "service onCreate()");
		super.onCreate();
		// walk is read before anything else in onCreate can use it; updateStepData and
		// updateSleepData still reload it if it is null.
		walk = WalkDao.getInstance(this).getWalk();
		// sendEmptyMessage only queues the two messages, so handler, which is built at
		// construction time, processes them after they are queued rather than inside this call.
		handler.sendEmptyMessage(MSG_REFRESH_STEPS);
		handler.sendEmptyMessage(MSG_REFRESH_SLEEP);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		
		accelerometerListener = new AccelerometerListener();
		accelerometerListener.setCallback(new AccelerometerCallback(this));
    	// This listener is registered on the linear-acceleration sensor for every sensorMode, at
    	// SENSOR_DELAY_NORMAL, alongside the mode's own listener below.
    	sensorManager.registerListener(accelerometerListener, sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION),SensorManager.SENSOR_DELAY_NORMAL);
    	
    	// At most one tracking method runs, chosen by sensorMode; with its initial value of 4 the
    	// DetectorListener branch is taken, and a value outside 1 to 4 starts none.
    	if( sensorMode==1 ) {
    		startAccelerometerTracking();
    	}
    	else if( sensorMode==2 ) {
    		startLinearAccelTracking();
    	}
    	else if( sensorMode==3 ) {
    		startCounterTracking();
    	}
    	else if( sensorMode==4 ) {
    		startDetectorTracking();
    	}
    	// The action string must match the one DateChangedReceiver sends locally;
    	// dateChangedReceiver is a field initializer, so it already exists here.
    	LocalBroadcastManager.getInstance(this).registerReceiver(dateChangedReceiver, 
    			new IntentFilter("com.ralsadex.mhs.phone.healthapps.ACTION_DATE_CHANGED"));
	}
	
	/** 使用加速度传感器计步 */
	private StepListener stepListener = null;
	private void startAccelerometerTracking() {
		stepListener = new StepListener();
    	stepListener.setCallback(new StepCallback(this));
	    
	    // Sensitivity is set before registration so the first sensor events already use it.
	    stepListener.setSensitivity(10);//设置敏感度
	    sensorManager.registerListener(stepListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	/** 使用线性加速度传感器计步*/
	private LinearAccelListener linearAccelListener = null;
	private void startLinearAccelTracking() {
		linearAccelListener = new LinearAccelListener();
    	linearAccelListener.setCallback(new LinearAccelCallback(this));
	    
	    // SENSOR_DELAY_GAME delivers events faster than the SENSOR_DELAY_NORMAL used for the
	    // accelerometer in mode 1.
	    sensorManager.registerListener(linearAccelListener, sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION), SensorManager.SENSOR_DELAY_GAME);
	}
	
	/** 使用加速度传感器计步 */
	private CounterListener counterListener = null;
	private void startCounterTracking() {
		counterListener = new CounterListener();
    	counterListener.setCallback(new CounterCallback(this));
	    
	    sensorManager.registerListener(counterListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}
	
	/** 使用加速度传感器计步 */
	private DetectorListener detectorListener = null;
	private void startDetectorTracking() {
		detectorListener = new DetectorListener();
    	detectorListener.setCallback(new DetectorCallback(this));
	    
	    sensorManager.registerListener(detectorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}
	
	/**
	 * 1: StepListener
	 * 2: LinearAccelListener
	 * 3: CounterListener
	 * 4: DetectorListener
	 */
	private int sensorMode = 4;
	private SensorManager sensorManager;
	private AccelerometerListener accelerometerListener;
	/**
	 * Package-private, like handler, so other classes in this package can reach the shared record.
	 */
	Walk walk;
    private static final int MSG_REFRESH_STEPS = 100;
    private static final int MSG_SAVE_ON_TRIM = 101;
    private static final int MSG_REFRESH_SLEEP = 102;
	Handler handler = new WalkHandler(this);
    
    ///////////////////////////////// 睡眠状态 ////////////////////////////////////
    int sleepMode = 0;
	/**
	 * Appends the current sleepMode, which starts at 0, to the record's sleep data through
	 * WalkDataUtil, then broadcasts the whole Walk locally with the sleep-data action.
	 */
	final void updateSleepData() {
		if( walk==null ) walk = WalkDao.getInstance(this).getWalk();
    	walk.setSleepData( WalkDataUtil.appendSleepData(walk.getSleepData(), sleepMode) );
    	
    	Intent intent = new Intent( "com.ralsadex.mhs.phone.healthapps.ACTION_SLEEP_DATA_CHANGED" );
    	intent.putExtra("extra_walk", walk);
    	LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }   
	
	///////////////////////////////// 步数状态 ////////////////////////////////////
	private void updateStepData(int steps) {
		// Reloads walk if it is still null, then appends the step count through WalkDataUtil and
		// broadcasts the full record, mirroring updateSleepData but with the step-data action.
		if( walk==null ) walk = WalkDao.getInstance(this).getWalk();
		walk.setStepData( WalkDataUtil.appendStepData(walk.getStepData(), steps) );
		
		Intent intent = new Intent( "com.ralsadex.mhs.phone.healthapps.ACTION_STEP_DATA_CHANGED" );
    	intent.putExtra("extra_walk", walk);
    	LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	private BroadcastReceiver dateChangedReceiver = new DateChangedCallbackReceiver(this);
	@Override
	public void onDestroy()
	{
		// Each tracking listener field stays null unless its start method ran, so the null checks
		// unregister just the listeners that onCreate registered.
		super.onDestroy();
		// 注销传感器监听和广播接收器
		if( stepListener!=null ) {
			sensorManager.unregisterListener(stepListener);
		}
		
		if( linearAccelListener!=null ) {
			sensorManager.unregisterListener(linearAccelListener);
		}
		
		if( counterListener!=null ) {
			sensorManager.unregisterListener(counterListener);
		}
		
		if( detectorListener!=null ) {
			sensorManager.unregisterListener(detectorListener);
		}
		
		if( accelerometerListener!=null ) {
			sensorManager.unregisterListener(accelerometerListener);
		}
		
		if( dateChangedReceiver!=null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(dateChangedReceiver);
		}
		Log.i(TAG, "service onDestroy()");
	}
	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		Log.i(TAG, "service onLowMemory()");
	}
	@Override
	public void onTaskRemoved(Intent rootIntent)
	{
		super.onTaskRemoved(rootIntent);
	}
	@Override
	public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		
		// Only TRIM_MEMORY_COMPLETE queues MSG_SAVE_ON_TRIM; lighter trim levels get just the
		// default handling.
		if( level==TRIM_MEMORY_COMPLETE ) {
			handler.sendEmptyMessage(MSG_SAVE_ON_TRIM);
		}
	}
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
    	Log.i(TAG, "service onStartCommand()");
       
    	return super.onStartCommand(intent, flags, startId);
    }

	@Override
	public IBinder onBind(Intent intent)
	{
		// Returning null means clients cannot bind, so the service runs only when it is started.
		return null;
	}
}
