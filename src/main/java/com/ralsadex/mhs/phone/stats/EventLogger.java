package com.ralsadex.mhs.phone.stats;

import android.content.Context;

import com.ralsadex.mhs.phone.config.AppConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage statistics through Umeng analytics: page starts and ends, events (with the page as
 * parameter) and searches.
 */
public class EventLogger {

	private static EventLogger instance;
	private final Context context;

	private EventLogger(Context context) {
		this.context = context;
	}

	public static synchronized EventLogger getInstance(Context context) {
		if (instance == null) {
			instance = new EventLogger(context.getApplicationContext());
		}
		return instance;
	}

	/** An event of a page: a page event type (AppConfig.EventType) or an event id. */
	public void log(String pageName, String event, Map<String, String> params) {
		if (pageName == null || event == null) {
			return;
		}
		try {
			send(pageName, event, params);
		} catch (RuntimeException e) {
			// statistics never stop the page
			e.printStackTrace();
		}
	}

	private void send(String pageName, String event, Map<String, String> params) {
		if (AppConfig.EventType.ENTER.equals(event) || AppConfig.EventType.RESUME.equals(event)
				|| AppConfig.EventType.PAGE_START.equals(event)) {
			MobclickAgent.onPageStart(pageName);
		} else if (AppConfig.EventType.LEAVE.equals(event) || AppConfig.EventType.PAUSE.equals(event)
				|| AppConfig.EventType.PAGE_STOP.equals(event)) {
			MobclickAgent.onPageEnd(pageName);
		} else {
			Map<String, String> map = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
			map.put("page", pageName);
			MobclickAgent.onEvent(context, event, map);
		}
	}

	public void logPageEvent(String pageName, String eventType, Map<String, String> params) {
		log(pageName, eventType, params);
	}

	/** A search on a page. */
	public void logSearch(String pageName, String keyword) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("keyword", keyword);
		log(pageName, "search", map);
	}

	public void logEvent(String pageName, String keyword) {
		logSearch(pageName, keyword);
	}

	public void onEvent(String pageName, String keyword) {
		logSearch(pageName, keyword);
	}

	/** Saves what was gathered (the app is closing or data changed). */
	public void flush() {
		try {
			MobclickAgent.onKillProcess(context);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public void upload() {
		flush();
	}
}
