package com.jalroza.consultantionsdk.api.model;

import java.io.Serializable;

/**
 * One consultation (a conversation with a doctor) as the server and the local database keep it:
 * the inbox, the finished list and the chat screen show it.
 */
public class ConsultMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	public long id;
	/** The consultation's id on the server; 0 when it is the same as id. */
	public long remoteId;
	public long userId;
	public long memberId;
	/** 0 open, 1 closed, 2 deleted. */
	public int status;
	public int groupType;
	public String groupID;
	public String channelName;
	public String description;
	/** Comma-joined image paths or urls of the question. */
	public String image;
	public long sectionId;
	public String sectionName;
	public int sex;
	public int age;
	public long createTime;
	public long submitTime;
	public long recentMessageTime;
	public String recentMessage;
	public int unReadNum;
	public long doctorId;
	public long serviceDoctorId;
	public String doctorName;
	public String doctorHeadPortrait;
	public String doctorSubAccountName;
	public String userHeadPortrait;
	public int authorization;

	public String getDescription() {
		return description;
	}

	public long getSubmitTime() {
		return submitTime > 0 ? submitTime : createTime;
	}

	/** The doctor serving the consultation, 0 until one takes it. */
	public long getServiceDoctorId() {
		return serviceDoctorId > 0 ? serviceDoctorId : doctorId;
	}

	public long getRemoteId() {
		return remoteId > 0 ? remoteId : id;
	}
}
