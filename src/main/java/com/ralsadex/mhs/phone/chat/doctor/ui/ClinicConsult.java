package com.ralsadex.mhs.phone.chat.doctor.ui;

import com.jalroza.consultantionsdk.api.model.ConsultMessage;

/**
 * A consultation as the doctor's chat screens read it: the patient, his question and pictures, the
 * IM accounts of both sides, the doctor who took it. Built from the consultation the device keeps
 * (ConsultMessage); ConsultFormatter turns it back.
 */
public class ClinicConsult {

	public String id;
	public long patientId;
	public long doctorId;
	public String doctorName;
	public String doctorSubAccountName;
	public String patientSubAccountName;
	public String question;
	/** Comma-joined urls of the question's pictures. */
	public String image;
	public String sectionName;
	public String groupID;
	public int authorization;
	public int status;
	public int gender;
	public int age;
	public long createTime;
	/** The patient's disease course the consultation was archived into (0 none yet). */
	public long diseaseCourseId;

	static ClinicConsult from(ConsultMessage c) {
		ClinicConsult consult = new ClinicConsult();
		consult.id = String.valueOf(c.id);
		consult.patientId = c.userId;
		consult.doctorId = c.doctorId;
		consult.doctorName = c.doctorName;
		consult.doctorSubAccountName = c.doctorSubAccountName;
		consult.question = c.description;
		consult.image = c.image;
		consult.sectionName = c.sectionName;
		consult.groupID = c.groupID;
		consult.authorization = c.authorization;
		consult.status = c.status;
		consult.gender = c.sex;
		consult.age = c.age;
		consult.createTime = c.getSubmitTime();
		return consult;
	}

	/** The chat's title: the section the question was put to. */
	public String getTitle() {
		return sectionName;
	}

	public int getGender() {
		return gender;
	}

	public int getAge() {
		return age;
	}
}
