package com.ralsadex.mhs.phone.chat.adapter;

import com.jalroza.consultantionsdk.api.model.ConsultMessage;
import com.ralsadex.mhs.phone.chat.doctor.ui.ClinicConsult;

/**
 * Turns the consultation of a doctor's chat screen into the consultation record the other pages
 * take (patient info, case editor, question chooser).
 */
public final class ConsultFormatter {

	private ConsultFormatter() {
	}

	public static ConsultMessage format(ClinicConsult consult) {
		ConsultMessage msg = new ConsultMessage();
		msg.id = Long.parseLong(consult.id);
		msg.userId = consult.patientId;
		msg.doctorId = consult.doctorId;
		msg.doctorName = consult.doctorName;
		msg.doctorSubAccountName = consult.doctorSubAccountName;
		msg.description = consult.question;
		msg.image = consult.image;
		msg.sectionName = consult.sectionName;
		msg.groupID = consult.groupID;
		msg.authorization = consult.authorization;
		msg.status = consult.status;
		msg.sex = consult.gender;
		msg.age = consult.age;
		msg.createTime = consult.createTime;
		return msg;
	}
}
