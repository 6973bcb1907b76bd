package com.jalroza.consultantionsdk.api.model;

import java.io.Serializable;

/**
 * The card of a contact sent in a chat (body types 101, 102): name, user id, portrait, the text
 * with it, a title and a link.
 */
public class CardInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public String userId;
	public String headPortrait;
	public String text;
	public String title;
	public String url;

	public CardInfo(String name, String userId, String headPortrait, String text, String title, String url) {
		this.name = name;
		this.userId = userId;
		this.headPortrait = headPortrait;
		this.text = text;
		this.title = title;
		this.url = url;
	}
}
