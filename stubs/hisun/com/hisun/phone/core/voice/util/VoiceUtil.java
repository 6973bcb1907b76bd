package com.hisun.phone.core.voice.util;

/**
 * Stand-in for the Hisun (CCP) VoIP/IM SDK's VoiceUtil (the SDK is not served): file name helpers.
 */
public class VoiceUtil {

	/** The extension of a file name without the dot ("amr" for "a.amr"), "" when it has none. */
	public static String getExtensionName(String fileName) {
		if (fileName == null) {
			return "";
		}
		int dot = fileName.lastIndexOf('.');
		return dot < 0 || dot == fileName.length() - 1 ? "" : fileName.substring(dot + 1);
	}
}
