package com.jalroza.im.data.bean;

/**
 * A circle (public group) the user is in.
 */
public class CircleInfo {
	public String sessionId;
	public String name;
}
