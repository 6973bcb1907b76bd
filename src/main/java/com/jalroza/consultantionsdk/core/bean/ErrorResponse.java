package com.jalroza.consultantionsdk.core.bean;

import java.io.Serializable;

/**
 * The error the consultation server answers with a failed request: {"errCode":..,"errMsg":..}.
 */
public class ErrorResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	public int errCode;
	public String errMsg;
}
