package com.jalroza.consultantionsdk.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The IM messages received per session that the chat has not taken yet: kept as they come in,
 * read by the chat of that session and cleared when it has shown them.
 */
public class MessageCache {

	private static final Map<String, List<Object>> CACHE = new HashMap<String, List<Object>>();

	public static synchronized void add(String sessionId, Object message) {
		List<Object> list = CACHE.get(sessionId);
		if (list == null) {
			list = new ArrayList<Object>();
			CACHE.put(sessionId, list);
		}
		list.add(message);
	}

	/** The messages of the session, oldest first (a copy; empty when none). */
	public static synchronized List<Object> get(String sessionId) {
		List<Object> list = CACHE.get(sessionId);
		return list == null ? new ArrayList<Object>() : new ArrayList<Object>(list);
	}

	public static synchronized void clear(String sessionId) {
		CACHE.remove(sessionId);
	}
}
