package com.jalroza.consultantionsdk.api.model;

import java.io.Serializable;

/**
 * A health record (健康档案) sent in a chat as a card message (body type 4); its JSON goes with the
 * message body as the sender filled it.
 */
public class HealthRecord implements Serializable {
	private static final long serialVersionUID = 1L;
}
