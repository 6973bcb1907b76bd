package com.ralsadex.mhs.phone.http.bean.doctor;

import com.ralsadex.mhs.android.service.model.ServiceResponse;

import java.util.List;

/**
 * One page (one day) of a doctor's schedule; totalRow is the number of days that can be booked.
 */
public class ScheduleResponse implements ServiceResponse {
	private static final long serialVersionUID = 1L;

	public int totalRow;
	public List<ScheduleData> data;
}
