package com.ralsadex.mhs.phone.http.bean.register;

import com.ralsadex.mhs.android.service.model.ServiceResponse;

/**
 * A hospital registration: order number and date, doctor, hospital, department, the visit's day
 * and hours, the fee and the order's and payment's state as text.
 */
public class RegisterOrder implements ServiceResponse {
	private static final long serialVersionUID = 1L;

	public String orderNo;
	public String createDate;
	public String truename;
	public String doctorName;
	public String unitName;
	public String depName;
	public String toDate;
	public String beginTime;
	public String endTime;
	public String guahaoAmt;
	public String itemStatus;
	public String payState;
}
