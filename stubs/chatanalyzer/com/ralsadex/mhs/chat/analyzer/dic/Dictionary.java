package com.ralsadex.mhs.chat.analyzer.dic;

/**
 * Stand-in for the chat text analyzer's Dictionary (com.ralsadex.mhs.chat.analyzer, a separate
 * library not in this source): holds the preset configuration the app hands it at start.
 */
public class Dictionary {

	private static volatile Object preSetConfig;

	public static void setPreSetConfig(Object config) {
		preSetConfig = config;
	}

	public static Object getPreSetConfig() {
		return preSetConfig;
	}
}
