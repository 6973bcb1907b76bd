package com.ralsadex.mhs.phone.http.bean.consult;

import java.io.Serializable;

/**
 * One appointment of an order: the consult it opens and the booked date and start time.
 */
public class ConsultAppointment implements Serializable {
	private static final long serialVersionUID = 1L;

	public long appointmentId;
	public long consultId;
	/** yyyy-MM-dd */
	public String date;
	/** HH:mm */
	public String start;
	public String question;
	public int sex;
	public int age;
	public String answerPhone;
	/** seconds the call lasted, and when it started and ended */
	public int callTime;
	public String callStart;
	public String callEnd;
}
