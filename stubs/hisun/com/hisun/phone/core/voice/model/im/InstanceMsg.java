package com.hisun.phone.core.voice.model.im;

import java.io.Serializable;

/**
 * Stand-in for the Hisun (CCP) VoIP/IM SDK's InstanceMsg (the SDK is not served): the base of the
 * instant messages a Device sends and receives, handed on in a Bundle under "com.ccp.phone.mediamsg".
 */
public class InstanceMsg implements Serializable {
	private static final long serialVersionUID = 1L;
}
