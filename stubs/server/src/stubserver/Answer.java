package stubserver;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in server (stands in for the app's backend hosts): one answer, a status and a body.
 */
public final class Answer {

	public final int status;
	public final String contentType;
	public final byte[] body;

	public Answer(int status, String contentType, byte[] body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body;
	}

	public static Answer json(int status, Object value) {
		return new Answer(status, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
	}

	public static Answer ok(Object value) {
		return json(200, value);
	}

	public static Answer text(int status, String text) {
		return new Answer(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** The error shape the app reads: {"errCode":..,"errMsg":..}. */
	public static Answer error(int status, int errCode, String errMsg) {
		return json(status, Json.obj("errCode", errCode, "errMsg", errMsg));
	}
}
