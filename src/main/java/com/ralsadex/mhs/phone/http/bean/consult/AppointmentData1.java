package com.ralsadex.mhs.phone.http.bean.consult;

import com.ralsadex.mhs.phone.http.bean.order.AppointmentInfo;

/**
 * The order a consultation request created, with what the chat needs: the voice account of the
 * call (voIp), the push group and the channel.
 */
public class AppointmentData1 extends AppointmentInfo {
	private static final long serialVersionUID = 1L;

	public String voIp;
	public String pushGroupId;
	public String channelName;
}
