package com.ralsadex.mhs.phone.http.bean.doctor;

import com.ralsadex.mhs.android.service.model.ServiceResponse;

/**
 * A patient's appraisal of a doctor from the appraisal pages: three ratings 0 to 10 (explaining,
 * care, effect) and a remark.
 */
public class DoctorCommentBean implements ServiceResponse {
	private static final long serialVersionUID = 1L;

	public long id;
	public String userName;
	public long createTime;
	public float listenAndInterpret;
	public float checkSerious;
	public float effect;
	public String instruction;
}
