/*
 * Receives Bluetooth device broadcasts and, for each reading kind named by the intent action,
 * checks the string array extra, parses it, saves it to the matching store, and then refreshes the
 * bound fragment. Each reading branch calls loadData, onDataChanged, initChart and updatePager on
 * the fragment, in that order, only after its save. Every branch except the sport one first
 * validates with hasValues, so a missing or unparsable value returns before anything is saved or
 * redrawn. Weight readings also start a profile upload whose result goes to WeightUploadCallback.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.healthcenter.bean.Exercise;
import com.ralsadex.mhs.phone.healthcenter.database.BodyDataDao;
import com.ralsadex.mhs.phone.healthcenter.database.BpHeartStore;
import com.ralsadex.mhs.phone.healthcenter.database.GlucoseStore;
import com.ralsadex.mhs.phone.healthcenter.database.CaloriesStore;
import com.ralsadex.mhs.phone.healthcenter.database.TemperatureDao;
import com.ralsadex.mhs.phone.healthcenter.database.WeightDao;
import com.ralsadex.mhs.phone.emr.util.DateFormats;
import com.ralsadex.mhs.phone.http.UserHttpService;

import java.util.Date;

/**
 * A class to handle device data broadcast.
 * 
 */
class DeviceDataReceiver extends BroadcastReceiver {
	/** The fragment this broadcast receiver is bound to. */
	final DeviceTestFragment fragment;

	/**
	 * Creates a new instance.
	 * 
	 * @param fragment
	 *            The fragment the new instance is bound to.
	 */
	DeviceDataReceiver(DeviceTestFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Sets the fragment's connection-state text when that view exists. The later checks
		// compare the same action against different strings, so none of them can match.
		if ("com.ralsadex.bluetooth.ble.CONNECT_FAILURE".equals(action)) {
			if (fragment.connectingStateView != null) {
				fragment.connectingStateView.setText("设备未连接");
			}
		}

		// Blood-pressure branch. It needs at least three non-null strings, each parsed as an int
		// and passed in index order 0, 1, 2.
		if ("com.ralsadex.bluetooth.BP_DATA".equals(action)) {
			String[] values = intent.getStringArrayExtra("com.ralsadex.bluetoothle.EXTRA_RECEIVE_DATA");
			if (!hasValues(values, 3)) {
				return;
			}

			BpHeartStore bpHeartStore = BpHeartStore.getInstance(fragment.getActivity());
			try {
				// All three parses run before saveReading is called, so a single bad value such as
				// "12a" throws, the method returns, and nothing is stored.
				bpHeartStore.saveReading(Integer.parseInt(values[0]), Integer.parseInt(values[1]), Integer.parseInt(values[2]));
			} catch (NumberFormatException e) {
				return;
			}

			fragment.loadData();
			fragment.onDataChanged();
			
			// The chart gets 30 points, or 12 when dataType is 1. The second initChart argument is
			// 200 here and differs per reading kind: 40, 20, 8000 and 100 appear in the branches
			// below.
			int count = 30;
			if (fragment.dataType == 1) {
				// show 12 data by year.
				count = 12;
			}
			fragment.initChart(count, 200, 0, fragment.dataType);
			fragment.updatePager();
		}

		if ("com.ralsadex.bluetooth.TEMP_DATA".equals(action)) {
			String[] values = intent.getStringArrayExtra("com.ralsadex.bluetoothle.EXTRA_RECEIVE_DATA");
			if (!hasValues(values, 1)) {
				return;
			}
			TemperatureDao dao = TemperatureDao.getInstance(fragment.getActivity());
			try {
				// Temperature comes from the first string only, parsed as a float, so "36.6"
				// becomes 36.6f.
				dao.saveTemperatureNow(Float.parseFloat(values[0]));
			} catch (NumberFormatException e) {
				return;
			}

			fragment.loadData();
			fragment.onDataChanged();
			int count = 30;
			if (fragment.dataType == 1) {
				// show 12 data by year.
				count = 12;
			}
			fragment.initChart(count, 40, 0, fragment.dataType);
			fragment.updatePager();
		}

		if ("com.ralsadex.bluetooth.GLU_DATA".equals(action)) {
			String[] values = intent.getStringArrayExtra("com.ralsadex.bluetoothle.EXTRA_RECEIVE_DATA");
			if (!hasValues(values, 1)) {
				return;
			}
			try {
				GlucoseStore.getInstance(fragment.getActivity()).saveReading(Float.parseFloat(values[0]));
			} catch (NumberFormatException e) {
				return;
			}

			fragment.loadData();
			fragment.onDataChanged();
			int count = 30;
			if (fragment.dataType == 1) {
				// show 12 data by year.
				count = 12;
			}
			fragment.initChart(count, 20, 0, fragment.dataType);
			fragment.updatePager();
		}

		// Heart-rate broadcasts carry three ints and use the same BpHeartStore.saveReading call
		// and chart settings as the blood-pressure branch.
		if ("com.ralsadex.bluetooth.HR_DATA".equals(action)) {
			String[] values = intent.getStringArrayExtra("com.ralsadex.bluetoothle.EXTRA_RECEIVE_DATA");
			if (!hasValues(values, 3)) {
				return;
			}

			BpHeartStore bpHeartStore = BpHeartStore.getInstance(fragment.getActivity());
			try {
				bpHeartStore.saveReading(Integer.parseInt(values[0]), Integer.parseInt(values[1]),Integer.parseInt(values[2]));
			} catch (NumberFormatException e) {
				return;
			}

			fragment.loadData();
			fragment.onDataChanged();
			int count = 30;
			if (fragment.dataType == 1) {
				// show 12 data by year.
				count = 12;
			}
			fragment.initChart(count, 200, 0, fragment.dataType);
			fragment.updatePager();
		}
		if ("com.ralsadex.bluetooth.SPORT_DATA".equals(action)) {
			intent.getStringArrayExtra("com.ralsadex.bluetoothle.EXTRA_RECEIVE_DATA");

			CaloriesStore pedoDao = CaloriesStore.getInstance(fragment.getActivity());
			// Saves an Exercise whose type, calories and duration are all 0, with createTime as
			// formatted text and updateTime as epoch milliseconds, both from the same Date.
			Exercise pedo = new Exercise();
			pedo.exerciseType = 0;
			pedo.calories = 0;
			pedo.duration = 0;
			Date newDate = new Date();
			pedo.createTime = DateFormats.dateTimeFormat.format(newDate);
			pedo.updateTime = newDate.getTime();

			pedoDao.saveExercise(pedo);

			fragment.loadData();
			fragment.onDataChanged();
			int count = 30;
			if (fragment.dataType == 1) {
				// show 12 data by year.
				count = 12;
			}
			fragment.initChart(count, 8000, 0, fragment.dataType);
			fragment.updatePager();
		}

		if ("com.ralsadex.bluetooth.WGT_DATA".equals(action)) {

			String[] values = intent.getStringArrayExtra("com.ralsadex.bluetoothle.EXTRA_RECEIVE_DATA");

			if (!hasValues(values, 1)) {
				return;
			}
			// The weight is parsed up front so that a bad value returns before the upload starts
			// or anything is saved.
			final float weightValue;
			try {
				weightValue = Float.parseFloat(values[0]);
			} catch (NumberFormatException e) {
				return;
			}

			WeightDao dao = WeightDao.getInstance(fragment.getActivity());

			UserHttpService service = new UserHttpService(fragment.getActivity());
			UserInfo user = UserMgr.getCurrentUser(fragment.context);
			// The second argument is "0" for a male user and "1" otherwise. The local save
			// below runs whatever response the callback gets.
			service.saveProfile(user.userId, (user.male ? 0 : 1) + "", user.birthday, user.height, weightValue, null,
					new WeightUploadCallback(this, user, weightValue));
			dao.saveWeight(Float.parseFloat(values[0]));

			fragment.loadData();
			fragment.onDataChanged();
			int count = 30;
			if (fragment.dataType == 1) {
				// show 12 data by year.
				count = 12;
			}
			fragment.initChart(count, 200, 0, fragment.dataType);
			fragment.updatePager();
		}

		if ("com.ralsadex.bluetooth.ZF_DATA".equals(action)) {
			String[] values = intent.getStringArrayExtra("com.ralsadex.bluetoothle.EXTRA_RECEIVE_DATA");
			// Body-composition branch. It needs eight strings, which are passed out of index order
			// (0, 2, 5, 3, 1, 6, 4, 7); indexes 6 and 4 are parsed as ints and the rest as floats.
			if (!hasValues(values, 8)) {
				return;
			}
			BodyDataDao dao = BodyDataDao.getInstance(fragment.getActivity());
			try {
				dao.saveBodyMetrics(Float.parseFloat(values[0]), Float.parseFloat(values[2]), Float.parseFloat(values[5]), Float.parseFloat(values[3]),
						Float.parseFloat(values[1]), Integer.parseInt(values[6]), Integer.parseInt(values[4]), Float.parseFloat(values[7]));
			} catch (NumberFormatException e) {
				return;
			}

			fragment.loadData();
			fragment.onDataChanged();
			int count = 30;
			if (fragment.dataType == 1) {
				// show 12 data by year.
				count = 12;
			}
			fragment.initChart(count, 100, 0, fragment.dataType);
			fragment.updatePager();
		}
	}

	/**
	 * Returns true only when the array exists, holds at least count entries, and its first count
	 * entries are non-null; entries past count are not checked. For example, {"120", null, "80"}
	 * with count 3 fails at index 1, while {"36.5", null} with count 1 passes.
	 */
	private static boolean hasValues(String[] values, int count) {
		if (values == null || values.length < count) {
			return false;
		}
		for (int i = 0; i < count; i++) {
			if (values[i] == null) {
				return false;
			}
		}
		return true;
	}
}
