package com.ralsadex.mhs.phone.http.bean.doctor;

import com.ralsadex.mhs.android.service.model.ServiceResponse;

import java.util.List;

/**
 * A page of doctors: the page number, the page count and the number of doctors in all.
 */
public class DoctorPage implements ServiceResponse {
	private static final long serialVersionUID = 1L;

	public int currentPage;
	public int totalPage;
	public int totalRow;
	public List<DoctorInfo> data;
}
