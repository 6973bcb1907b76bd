package com.jalroza.consultantionsdk.core.model;

import java.io.Serializable;

/**
 * The member whose EMR a card message (type 4) carries.
 */
public class EmrInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public long id;
	public String name;
	public int sex;
}
