package com.jalroza.im.base.model;

import java.io.Serializable;

/**
 * A chat partner: app user id, IM account and portrait.
 */
public class ContactInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public long userId;
	public String voipId;
	public String name;
	public String headPortrait;
}
