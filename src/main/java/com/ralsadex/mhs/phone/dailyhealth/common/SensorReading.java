/*
 * Holds one accelerometer-style sample: x, y and z values, a timestamp, and a cached squared
 * magnitude. fromEvent copies the first three values and the timestamp from a SensorEvent.
 * computeMagnitude fills the cache, where -1 means the value has not been computed yet.
 */
package com.ralsadex.mhs.phone.dailyhealth.common;

import android.hardware.SensorEvent;

/**
 * @描述: 传感器的一次读数
 */
public class SensorReading {
	/** x */
	public float x;

	/** y */
	public float y;

	/** z */
	public float z;

	/** 时间戳 */
	public long timestamp;

	/** 振幅的平方 */
	public double magnitudeSquared = -1D;

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(x).append(",");
		builder.append(y).append(",");
		builder.append(z).append(",");
		builder.append(timestamp).append(",");
		builder.append(magnitudeSquared);
		return builder.toString();
	}

	/**
	 * @描述: 根据SensorEvent的x, y, z, 生成对应的SensorReading对象
	 */
	public static SensorReading fromEvent(SensorEvent event) {
		SensorReading sr = new SensorReading();
		sr.x = event.values[0];
		sr.y = event.values[1];
		sr.z = event.values[2];
		sr.timestamp = event.timestamp;
		return sr;
	}

	/** 计算振幅的平方 */
	public void computeMagnitude() {
		// Only a positive value counts as cached, so a zero sample is recomputed on each call. For
		// example, (3,4,0) stores 25.
		if (magnitudeSquared > 0) {
			return;
		}
		magnitudeSquared = x * x + y * y + z * z;
	}
}
