package com.umeng.update;

/**
 * Stand-in for Umeng update's UpdateResponse (the SDK is not served): a new version on offer.
 */
public class UpdateResponse {
	public boolean hasUpdate;
	public String version;
	public String updateLog;
	public String path;
	public String size;

	public UpdateResponse(boolean hasUpdate, String version, String updateLog, String path) {
		this.hasUpdate = hasUpdate;
		this.version = version;
		this.updateLog = updateLog;
		this.path = path;
	}
}
