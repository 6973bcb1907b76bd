package com.jalroza.consultantionsdk.core.bean;

import java.io.Serializable;

/**
 * The leave to reply to a consultation: the IM (sub-)account the doctor answers it from.
 */
public class ReplyAuthInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String subAccountName;
}
