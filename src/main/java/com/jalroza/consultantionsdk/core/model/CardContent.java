package com.jalroza.consultantionsdk.core.model;

import com.google.gson.Gson;

/**
 * The JSON content of a card message: its type and, for an EMR card, the member.
 */
public class CardContent {
	public int type;
	public EmrInfo emr;

	public static CardContent parse(String text) {
		try {
			return text == null ? null : new Gson().fromJson(text, CardContent.class);
		} catch (Exception e) {
			return null;
		}
	}
}
