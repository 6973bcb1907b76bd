package com.ralsadex.mhs.phone.http.bean.doctor;

import java.io.Serializable;

/**
 * The doctor chosen for an appraisal: city, hospital, department (room) and doctor, each by name
 * and id.
 */
public class Selection implements Serializable {
	private static final long serialVersionUID = 1L;

	public String city;
	public Long cityId;
	public String hospital;
	public Long hospitalId;
	public String room;
	public Long roomId;
	public String doctor;
	public Long doctorId;
	public Long userId;

	public Selection(Long cityId, Long hospitalId, Long roomId, Long doctorId, Long userId) {
		this.cityId = cityId;
		this.hospitalId = hospitalId;
		this.roomId = roomId;
		this.doctorId = doctorId;
		this.userId = userId;
	}
}
