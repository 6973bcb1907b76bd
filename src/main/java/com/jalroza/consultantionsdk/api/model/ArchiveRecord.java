package com.jalroza.consultantionsdk.api.model;

import java.io.Serializable;

/**
 * The archive (归档) of a consultation sent in a chat (body type 5); its JSON goes with the message
 * body as the sender filled it.
 */
public class ArchiveRecord implements Serializable {
	private static final long serialVersionUID = 1L;
}
