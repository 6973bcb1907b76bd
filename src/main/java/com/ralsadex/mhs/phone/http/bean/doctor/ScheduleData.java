package com.ralsadex.mhs.phone.http.bean.doctor;

import com.ralsadex.mhs.android.service.model.ServiceResponse;

import java.util.List;

/**
 * A doctor's day for one service: date (yyyy-MM-dd), the minutes of one appointment (duration),
 * the step between start times (timeslice), the server's time (currentTime, yyyy-MM-dd HH:mm:ss),
 * the hours he works and the appointments already booked.
 */
public class ScheduleData implements ServiceResponse {
	private static final long serialVersionUID = 1L;

	public String date;
	public int duration;
	public int timeslice;
	public String currentTime;
	public List<ScheduleEntry> schedules;
	public List<Appointment> appointments;
}
