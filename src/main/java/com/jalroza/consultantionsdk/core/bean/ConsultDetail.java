package com.jalroza.consultantionsdk.core.bean;

import com.jalroza.consultantionsdk.im.model.ImMessage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A consultation as the doctor's chat loads it: its messages on the consultation server.
 */
public class ConsultDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<ImMessage> messages;

	public ArrayList<ImMessage> getMessages() {
		return messages;
	}
}
