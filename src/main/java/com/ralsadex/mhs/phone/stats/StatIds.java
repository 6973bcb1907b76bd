package com.ralsadex.mhs.phone.stats;

import com.ralsadex.mhs.phone.config.AppConfig;

/**
 * AppConfig's page and event ids under the name the daily-health pages use.
 */
public class StatIds {

	public static class PageIds extends AppConfig.PageIds {
	}

	public static class EventIds extends AppConfig.EventIds {
	}
}
