package com.jalroza.im.data.bean;

/**
 * A message kept in the IM database: its session, text and time.
 */
public class MessageRecord {
	public String sessionId;
	public String msg;
	public long time;
}
