package com.ralsadex.mhs.android.tools;

import android.content.Context;

import com.ralsadex.mhs.android.b.HttpResponse;
import com.ralsadex.mhs.phone.R;

/**
 * Turns the result codes of the service callbacks into a toast for the user.
 * Codes: 200 success (nothing shown); {@link #CODE_NETWORK} no response at all; 201 the request
 * failed on this side; other values are HTTP status codes from the server.
 */
public class ErrorHandler {

	/** No response: the network or the server could not be reached. */
	public static final int CODE_NETWORK = -1;
	public static final int CODE_OK = 200;
	public static final int CODE_REQUEST_FAILED = 201;

	private ErrorHandler() {
	}

	/** The code a failed response stands for: its HTTP status, or CODE_NETWORK without one. */
	public static int getErrorCode(HttpResponse response) {
		if (response == null || response.statusCode <= 0) {
			return CODE_NETWORK;
		}
		return response.statusCode;
	}

	/** The message for a code; null for success. */
	public static String getErrorMessage(Context context, int code) {
		if (code == CODE_OK) {
			return null;
		}
		int resId;
		switch (code) {
		case CODE_NETWORK:
		case 0:
			resId = R.string.core_error_network;
			break;
		case CODE_REQUEST_FAILED:
			resId = R.string.core_error_request;
			break;
		case 401:
			resId = R.string.core_error_unauthorized;
			break;
		case 403:
			resId = R.string.core_error_forbidden;
			break;
		case 404:
			resId = R.string.core_error_not_found;
			break;
		case 408:
		case 504:
			resId = R.string.core_error_timeout;
			break;
		default:
			if (code >= 500 && code < 600) {
				resId = R.string.core_error_server;
			} else {
				return context.getString(R.string.core_error_unknown, code);
			}
		}
		return context.getString(resId);
	}

	/** Shows the message for the code as a toast; nothing for success or without a context. */
	public static void showError(Context context, int code) {
		if (context == null) {
			return;
		}
		Logger.d("ErrorHandler", "error code " + code);
		ToastUtils.show(context, getErrorMessage(context, code));
	}

	/** A null code counts as CODE_NETWORK; the aliases below take an int code this way too. */
	public static void showError(Context context, Integer code) {
		showError(context, code == null ? CODE_NETWORK : code.intValue());
	}

	public static void handleError(Context context, Integer code) {
		showError(context, code);
	}

	public static void handle(Context context, Integer code) {
		showError(context, code);
	}

	public static void showHttpError(Context context, Integer code) {
		showError(context, code);
	}
}
