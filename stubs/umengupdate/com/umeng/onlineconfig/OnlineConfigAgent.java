package com.umeng.onlineconfig;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Umeng's online configuration (OnlineConfigAgent; the served analytics 6.x has no
 * online parameters, and Umeng's server is not served). Parameters are the ones set with
 * setConfigParam (UmengUpdateAgent sets foredupgrade from the stand-in server's version answer);
 * an unknown one is "".
 */
public class OnlineConfigAgent {

	private static final OnlineConfigAgent instance = new OnlineConfigAgent();
	private final Map<String, String> params = new HashMap<String, String>();

	public static OnlineConfigAgent getInstance() {
		return instance;
	}

	public void updateOnlineConfig(Context context) {
	}

	public synchronized String getConfigParams(Context context, String key) {
		String v = params.get(key);
		return v == null ? "" : v;
	}

	/** Sets an online parameter. */
	public synchronized void setConfigParam(String key, String value) {
		params.put(key, value);
	}
}
