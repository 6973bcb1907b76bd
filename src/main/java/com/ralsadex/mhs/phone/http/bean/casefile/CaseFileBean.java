package com.ralsadex.mhs.phone.http.bean.casefile;

import java.io.Serializable;

/**
 * A consultation's archive (case file): the question asked (its summary), the related drugs (the
 * medical part) and the doctor's description.
 */
public class CaseFileBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String consultId;
	private int doctorUserId;
	private int patientId;
	private Long createTime;
	private String question;
	private String relatedDrugs;
	private String consultDesc;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getConsultId() {
		return consultId;
	}

	public void setConsultId(String consultId) {
		this.consultId = consultId;
	}

	public int getDoctorUserId() {
		return doctorUserId;
	}

	public void setDoctorUserId(int doctorUserId) {
		this.doctorUserId = doctorUserId;
	}

	public int getPatientId() {
		return patientId;
	}

	public void setPatientId(int patientId) {
		this.patientId = patientId;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public void setRelatedDrugs(String relatedDrugs) {
		this.relatedDrugs = relatedDrugs;
	}

	public void setConsultDesc(String consultDesc) {
		this.consultDesc = consultDesc;
	}

	/** The summary of the archive: the question asked. */
	public String getSummary() {
		return question;
	}

	/** The medical part: the related drugs. */
	public String getMedical() {
		return relatedDrugs;
	}

	/** The doctor's description of the consultation. */
	public String getDescription() {
		return consultDesc;
	}
}
