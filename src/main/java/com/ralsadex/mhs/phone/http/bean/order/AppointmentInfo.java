/*
 * Order bean with only public fields and no logic: type, status and price data, purchase and usage
 * counts, package details, the doctor's details and the order's consult appointments.
 */
package com.ralsadex.mhs.phone.http.bean.order;

import com.ralsadex.mhs.phone.http.bean.consult.ConsultAppointment;

import com.ralsadex.mhs.android.service.model.ServiceResponse;
import java.util.List;

/**
 * 订单(预约)信息. type: 0 quick consult, 1 phone, 2 video, 3 family doctor, 4 service package;
 * status: 0 unpaid, 1 waiting, 2 paid, 3 finished (see R.array.order_status).
 */
public class AppointmentInfo implements ServiceResponse {
	private static final long serialVersionUID = 1L;

	public long id;
	public int type;
	public int status;
	public long parentId;
	public long createTime;
	public float totalPrice;
	/**
	 * payTime and endTime are strings while createTime is a long, so they must be parsed before
	 * any comparison with it.
	 */
	public String payTime;
	public String endTime;
	public int purchaseNum;
	public int usedTime;
	public int remainTime;
	public int canRefund;
	public String servicePackName;
	public String comboName;
	public float comboPrice;
	/** JSON list of OrderItem */
	public String equipments;
	public int imDuration;
	public int telDuration;
	public int videoDuration;
	public String summary;

	public long doctorId;
	public long doctorUserId;
	public int doctorType;
	public String doctorName;
	public String headPortrait;
	public String jobTitle;
	public String aptitudeType;
	public String hospital;
	public String deptName;

	/**
	 * Null until assigned, like every reference field here.
	 */
	public List<ConsultAppointment> consultAppointments;
}
