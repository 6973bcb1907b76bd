/*
 * Bound service that picks and starts the device driver for the measurement type named in the bind
 * intent, and exposes that driver through LocalBinder. Each onBind() closes the previous active
 * device or controller before creating a new one. onCreate() registers a local receiver for the
 * connection and data actions the devices broadcast, and onDestroy() unregisters it and closes
 * what is running. Below API 18, onCreate() and onBind() only show a toast, and onBind() returns
 * null.
 */
package com.ralsadex.mhs.phone.healthcenter.device;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.ralsadex.mhs.phone.healthcenter.device.a.BloodPressureDevice;
import com.ralsadex.mhs.phone.healthcenter.device.fat.BodyFatDevice;
import com.ralsadex.mhs.phone.healthcenter.device.controller.DeviceController;
import com.ralsadex.mhs.phone.healthcenter.device.other.OtherDevice;
import com.ralsadex.mhs.phone.healthcenter.device.sport.SportDevice;
import com.ralsadex.mhs.phone.healthcenter.device.spo2.SpO2Device;
import com.ralsadex.mhs.phone.healthcenter.device.generic.UndefinedDevice;
import com.ralsadex.mhs.phone.healthcenter.ui.scan.DeviceConstants.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceService extends Service {
	private static final String TAG = "BluetoothDeviceService";

	// 所连的模块列表
	private List<BluetoothLeDevice> devices = new ArrayList<BluetoothLeDevice>();
	// 当前激活的模块
	private BluetoothLeDevice activeDevice;

	/**
	 * Set only for the blood sugar type; the other types use activeDevice. Both are cleared before
	 * a new bind picks one.
	 */
	DeviceController ble;

	/**
	 * Binder handed to clients, gives access to the current devices.
	 */
	public class LocalBinder extends Binder {

		public BluetoothLeDevice getActiveDevice() {
			// Null after a blood sugar bind or after an unknown type.
			return activeDevice;
		}

		public List<BluetoothLeDevice> getDevices() {
			// Returns the field itself; nothing in this class adds to it.
			return devices;
		}

		public DeviceController getBleDevice() {
			return ble;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Toast.makeText(this, "手机不支持蓝牙4.0,无法使用",
					Toast.LENGTH_LONG).show();
			return null;
		}
		// Gives -1 when the extra is missing. That value, like any unknown type, matches no case,
		// so the old device is closed and nothing replaces it.
		int deviceType = intent.getIntExtra("deviceType", -1);
		if (activeDevice != null) {
			activeDevice.close();
			activeDevice = null;
		}
		if (ble != null) {
			ble.stop();
			ble = null;
		}
		// Each case builds a driver with the device name it looks for and starts it. Blood
		// pressure calls refreshAdapter() instead of start(), and the temperature type uses
		// SpO2Device.
		switch (deviceType) {
		case DeviceType.BLOOD_SUGAR:
			ble = new DeviceController("URIT-80", this);
			ble.start();
			break;
		case DeviceType.BLOOD_PRESSURE:
			activeDevice = new BloodPressureDevice(this,
					"eBlood-Pressure");
			((BloodPressureDevice) activeDevice).refreshAdapter();
			break;
		case DeviceType.SPORT:
			Log.d("debug", "DeviceConstant.DeviceType.SPORT");
			activeDevice = new SportDevice(this,
					"未定义");
			Log.d("debug", "DeviceConstant.DeviceType.SPORT"
					+ "未定义");
			((SportDevice) activeDevice).start();
			Log.d("debug", "DeviceConstant.DeviceType.SPORT" + "start");
			break;
		case DeviceType.TEMPERATURE:
			activeDevice = new SpO2Device(this, "CSR-SP");
			((SpO2Device) activeDevice).start();
			break;
		case DeviceType.WEIGHT:
			activeDevice = new UndefinedDevice(this,
					"未定义");
			((UndefinedDevice) activeDevice).start();
			break;
		case DeviceType.FAT:
			activeDevice = new BodyFatDevice(this,
					"eBody-Fat-Scale");
			((BodyFatDevice) activeDevice).start();
			break;
		case DeviceType.HEART_RATE:
			activeDevice = new OtherDevice(this,
					"未定义");
			((OtherDevice) activeDevice).start();
			break;
		}
		// The same binder is returned for every type; clients reach the new device through its
		// getters.
		return binder;
	}

	private final IBinder binder = new LocalBinder();

	@Override
	public void onCreate() {
		super.onCreate();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Toast.makeText(this, "手机不支持蓝牙4.0,无法使用",
					Toast.LENGTH_LONG).show();
			return;
		}
		// Registered only on API 18 and up, the same check onBind uses.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
				createIntentFilter());
		Log.d("debug", "服务启动");
	}

	/**
	 * actions the service's receiver listens for
	 */
	private static IntentFilter createIntentFilter() {
		IntentFilter filter = new IntentFilter();
		// The ble.* actions report scan, connection and write progress. ZF_DATA and
		// DataListener.ACTION_RECEIVE_DATA carry data.
		filter.addAction("com.ralsadex.bluetooth.ble.CONNECT_FAILURE");
		filter.addAction("com.ralsadex.bluetooth.ble.CONNECT_SUCCESS");
		filter.addAction("com.ralsadex.bluetooth.ble.DEVICE_FOUNDED");
		filter.addAction("com.ralsadex.bluetooth.ble.SERVICE_DISCOVERED");
		filter.addAction("com.ralsadex.bluetooth.ble.START_SCANNING");
		filter.addAction("com.ralsadex.bluetooth.ble.DEVICE_NOT_FOUNDED");
		filter.addAction("com.ralsadex.bluetooth.ble.NOT_SUPPORT_BLUETOOTHLE");
		filter.addAction("com.ralsadex.bluetooth.ble.WRITE_FAILURE");
		filter.addAction("com.ralsadex.bluetooth.ble.WRITE_SUCCESS");

		filter.addAction("com.ralsadex.bluetooth.ZF_DATA");

		filter.addAction("com.ralsadex.bluetooth.RECEIVE_DATA");

		return filter;
	}

	/**
	 * Handles the events broadcast by the devices.
	 */
	private final BroadcastReceiver receiver = new BleActionLogReceiver(this);

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops whatever the last bind started; the fields are not cleared.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		if (activeDevice != null) {
			activeDevice.close();
		}
		if (ble != null) {
			ble.stop();
		}
	}
}
