/*
 * Serializable record of one consultation: the doctor's id, name and title, the patient's id, age
 * and sex, the question text and the related drugs.
 */
package com.ralsadex.mhs.phone.db.bean;

import java.io.Serializable;

public class ConsultBean implements Serializable
{
	public static final long serialVersionUID = 7895366714102091229L;
	
	public Long id;
	public Long doctorUserId;
	public String doctorName;
	public String jobTitle;
	public Long patientId;
	public Integer age;
	public Integer sex;
	public String consultDesc;
	public String question;
	public String relatedDrugs;
	public Long createTime;
	public Long consultId;

}
