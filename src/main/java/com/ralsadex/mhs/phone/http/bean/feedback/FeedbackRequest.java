package com.ralsadex.mhs.phone.http.bean.feedback;

import java.util.List;

/**
 * One feedback to send: who sends it, the text, the device, and the paths of up to five images.
 * id is the message's id in the local feedback table.
 */
public class FeedbackRequest {
	public long id;
	public String accessToken;
	public String type;
	public String name;
	public String mobile;
	public String email;
	public String ip;
	public String deviceIdentify;
	public String description;
	public String version;
	public List<String> files;
}
