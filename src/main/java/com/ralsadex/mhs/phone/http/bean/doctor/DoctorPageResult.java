package com.ralsadex.mhs.phone.http.bean.doctor;

/**
 * A page of doctors (see DoctorPage).
 */
public class DoctorPageResult extends DoctorPage {
	private static final long serialVersionUID = 1L;
}
