package com.ralsadex.mhs.phone.http.bean.doctor;

import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.phone.http.bean.service.DoctorService;

import java.util.List;

/**
 * A doctor's profile as the doctor pages, lists and orders show it: hospital and department, the
 * standard department the orders use, scores 0 to 10, counts and the services he offers. type 1
 * is a doctor who answers in the chat, userId his account (0 when he has none).
 */
public class DoctorInfo implements ServiceResponse {
	private static final long serialVersionUID = 1L;

	public long id;
	public long userId;
	public int type;
	public String name;
	public String headPortrait;
	public String hospital;
	public String dept;
	public long deptId;
	public long stdDeptId;
	public String stdDeptName;
	public String jobTitle;
	public String aptitudeType;
	public String speciality;
	public String experience;
	/** picture of the recommendation banner */
	public String tag;
	public String channelName;
	public float totalScore;
	public float ratingAvgScore;
	public float networkScore;
	public float attitudeScore;
	public float effectScore;
	public float explainScore;
	public int evaluateNumber;
	public int consultNumber;
	public int fansNumber;
	public List<DoctorService> services;
}
