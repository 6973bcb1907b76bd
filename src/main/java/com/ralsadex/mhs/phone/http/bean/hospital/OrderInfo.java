package com.ralsadex.mhs.phone.http.bean.hospital;

import com.ralsadex.mhs.android.service.model.ServiceResponse;

import java.util.List;

/**
 * A hospital registration being booked online: hospital, department and doctor, the visit's day
 * and hours and the fee (named as in RegisterOrder), the people it may be booked for and the one
 * chosen.
 */
public class OrderInfo implements ServiceResponse {
	private static final long serialVersionUID = 1L;

	public String unitName;
	public String depName;
	public String doctorName;
	public String toDate;
	public String beginTime;
	public String endTime;
	public String guahaoAmt;
	public List<Subscriber> subscribers;
	public Subscriber subscriber;
}
