package com.jalroza.consultantionsdk.core;

import android.content.Context;

import com.jalroza.consultantionsdk.api.model.ConsultMessage;
import com.jalroza.consultantionsdk.db.ConsultationDb;

import java.util.ArrayList;
import java.util.List;

/**
 * A consultation bought on this device, to be kept locally until the server lists it: add its
 * record, then save.
 */
public class ConsultSession {

	private final long consultationId;
	private final List<ConsultMessage> messages = new ArrayList<ConsultMessage>();

	public ConsultSession(Context context, long consultationId) {
		this.consultationId = consultationId;
	}

	public void addMessage(ConsultMessage message) {
		if (message.id == 0) {
			message.id = consultationId;
		}
		messages.add(message);
	}

	public void save() {
		for (ConsultMessage message : messages) {
			ConsultationDb.getInstance().save(message);
		}
	}
}
