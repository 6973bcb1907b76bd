package com.jalroza.im.data.bean;

import java.io.Serializable;

/**
 * A received IM message as announced to the app's receivers: its session (the receiver; a group
 * session holds "g"), sender, consultation and type.
 */
public class IMChatMessageBeanV2 implements Serializable {
	private static final long serialVersionUID = 1L;

	public String msgId;
	public String sessionId;
	public String sender;
	public String receiver;
	public long consultantionId;
	public int msgType;
	public String msg;
	public long time;
}
