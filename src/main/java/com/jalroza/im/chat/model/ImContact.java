package com.jalroza.im.chat.model;

import com.jalroza.im.base.model.ContactInfo;

/**
 * A chat partner as a card or attachment message names it: the contact (name, IM account,
 * portrait) with the user id it has as a friend.
 */
public class ImContact extends ContactInfo {
	private static final long serialVersionUID = 1L;

	public String friendUserId;
}
