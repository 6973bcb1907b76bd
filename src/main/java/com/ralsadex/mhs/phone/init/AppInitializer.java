package com.ralsadex.mhs.phone.init;

import android.content.Context;
import android.content.Intent;

import com.ralsadex.mhs.android.AbsBaseService;
import com.ralsadex.mhs.phone.DaemonService;

/**
 * App-wide start work after the modules' init helpers: the background daemon is started when it
 * is not running yet.
 */
public class AppInitializer {

	public static void init(Context context) {
		if (!AbsBaseService.isServiceRunning(context, DaemonService.class)) {
			context.startService(new Intent(context, DaemonService.class));
		}
	}
}
