package com.ralsadex.mhs.phone.http.bean.doctor;

import com.ralsadex.mhs.android.service.model.ServiceResponse;

import java.util.List;

/**
 * A page of a doctor's appraisals; pages start at 1.
 */
public class DoctorAppraiseResult implements ServiceResponse {
	private static final long serialVersionUID = 1L;

	public int currentPage;
	public int totalPage;
	public int totalRow;
	public List<ConsultCommentBean> data;
}
