package com.ralsadex.mhs.phone.http.bean.doctor;

import com.ralsadex.mhs.android.service.model.ServiceResponse;

/**
 * A stretch of a day already booked, "HH:mm" to "HH:mm".
 */
public class Appointment implements ServiceResponse {
	private static final long serialVersionUID = 1L;

	public String start;
	public String end;
}
