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
	/** The IM session of a group consultation. */
	public String sessionID;
	/** What the purchase screen hands along (JSON). */
	public String extraData;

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

	public void setConsultId(long id) {
		this.id = id;
	}

	public void setQuestion(String question) {
		this.description = question;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setDeptId(int deptId) {
		this.sectionId = deptId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setLastMessage(String message) {
		this.recentMessage = message;
	}

	public void setUpdateTime(long time) {
		this.recentMessageTime = time;
	}

	public void setCreateTime(long time) {
		this.createTime = time;
		this.submitTime = time;
	}

	public void setDoctorUserId(long doctorUserId) {
		this.doctorId = doctorUserId;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public void setDoctorAvatar(String avatar) {
		this.doctorHeadPortrait = avatar;
	}

	/** The doctor's IM (VoIP) account. */
	public void setVoip(String voip) {
		this.doctorSubAccountName = voip;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
