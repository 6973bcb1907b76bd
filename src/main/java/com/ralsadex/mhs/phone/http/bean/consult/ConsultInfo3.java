package com.ralsadex.mhs.phone.http.bean.consult;

import com.ralsadex.mhs.android.service.request.ServiceRequest;

import java.util.List;

/**
 * A phone, video or picture consultation to order: service, doctor, the member it is for (age,
 * gender 0 male), the number to call, the booked date and start, the question and the photos
 * (accessory, local files). parentId is the family-doctor order it is taken from (0 none);
 * authorization 1 lets the doctor read the member's records.
 */
public class ConsultInfo3 implements ServiceRequest {
	private static final long serialVersionUID = 1L;

	public long serviceId;
	public long doctorId;
	public long parentId;
	public int memberId;
	public int age;
	public int gender;
	public String answerPhone;
	public int authorization;
	public String date;
	public String start;
	public String question;
	public int purchaseNumber;
	public List<String> accessory;
	public long stdDeptId;
	public String stdDeptName;
	public String channelName;
}
