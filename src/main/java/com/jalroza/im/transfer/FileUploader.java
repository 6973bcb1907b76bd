package com.jalroza.im.transfer;

import android.content.Context;

import com.hisun.phone.core.voice.Device;

/**
 * Puts a message on the IM wire through the device: a text, or a file (picture or voice) with the
 * sender's user data. Each send returns the message id under which the device reports its result,
 * or null when nothing went out.
 */
public class FileUploader {

	private final Device device;

	/** Sends through device (the context is the caller's; the device holds its own). */
	public FileUploader(Context context, Device device) {
		this.device = device;
	}

	public String sendText(String text, String receiver) {
		if (device == null || text == null || text.length() == 0) {
			return null;
		}
		return device.sendInstanceMessage(receiver, text, null, null);
	}

	public String sendFile(String receiver, String userData, String filePath) {
		if (device == null || filePath == null || filePath.length() == 0) {
			return null;
		}
		return device.sendInstanceMessage(receiver, null, filePath, userData);
	}
}
