package com.ralsadex.mhs.phone.diabetes.support;

import android.os.Handler;

/**
 * The screen behind the eating table: the table posts what the user did to this handler (the
 * message codes are listed in TableSurfaceView).
 */
public class HomeCookingDelegate {
	public Handler handler;
}
