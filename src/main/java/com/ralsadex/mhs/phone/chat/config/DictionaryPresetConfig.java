package com.ralsadex.mhs.phone.chat.config;

import android.content.Context;

import java.io.File;

/**
 * The preset of the chat analyzer's dictionary: the app's databases folder, where the essential
 * databases are installed at start.
 */
public class DictionaryPresetConfig {

	private final Context context;

	public DictionaryPresetConfig(Context context) {
		this.context = context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}

	public File getDatabaseDir() {
		return context.getDatabasePath("x").getParentFile();
	}
}
