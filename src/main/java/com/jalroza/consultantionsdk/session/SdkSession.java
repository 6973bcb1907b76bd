package com.jalroza.consultantionsdk.session;

/**
 * The account the consultation SDK is logged in with (the app's user id), 0 when none.
 */
public class SdkSession {
	public static long loginId = 0;
	/** The IM (VoIP) account of the user, when the IM login named one. */
	public static String voipAccount;
}
