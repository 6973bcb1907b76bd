package com.ralsadex.mhs.phone.http.bean.doctor;

import java.io.Serializable;

/**
 * A doctor as lists show him: name, hospital, department, title and the score patients gave.
 * favoritesId is the id of the user's favourite entry, when the doctor comes from the favourites.
 */
public class DoctorBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public long id;
	public long favoritesId;
	public int type;
	public String name;
	public String headPortrait;
	public String hospitalName;
	public String deptName;
	public long hospitalId;
	public long deptId;
	public String city;
	public String jobTitle;
	public String speciality;
	/** 总评分, 0 to 10 */
	public float total;
	/** 点评人数 */
	public int peopleCount;
}
