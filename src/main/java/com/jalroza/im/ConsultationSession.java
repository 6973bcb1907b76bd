package com.jalroza.im;

/**
 * The IM session of a consultation: its id and the title its notices show.
 */
public class ConsultationSession {
	public long consultationId;
	public String title;

	public String getTitle() {
		return title;
	}
}
