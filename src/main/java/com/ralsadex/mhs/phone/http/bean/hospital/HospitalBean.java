package com.ralsadex.mhs.phone.http.bean.hospital;

import com.ralsadex.mhs.android.service.model.ServiceResponse;

import java.util.List;

/**
 * A hospital: name, grade, address, position, distance from the user (nearBy, metres), a brief,
 * its picture and the departments that take questions online (cousults).
 */
public class HospitalBean implements ServiceResponse {
	private static final long serialVersionUID = 1L;

	public long id;
	public String name;
	public String grade;
	public String address;
	public double latitude;
	public double longitude;
	public double nearBy;
	public String brief;
	public String imageId;
	public List<Consult> cousults;

	public String getGradeName() {
		return grade == null ? "" : grade;
	}

	/** A department's online consult page. */
	public static class Consult implements ServiceResponse {
		private static final long serialVersionUID = 1L;

		public String deptName;
		public String consultUrl;
	}
}
