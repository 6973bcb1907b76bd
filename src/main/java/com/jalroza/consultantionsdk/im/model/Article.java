package com.jalroza.consultantionsdk.im.model;

import java.io.Serializable;

/**
 * An article shared in a chat message (type 9).
 */
public class Article implements Serializable {
	private static final long serialVersionUID = 1L;

	public String title;
	public String thumb;
	public String url;
}
