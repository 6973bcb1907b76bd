/*
 * Startup hook that FortuneApplication creates by class name and calls with the application
 * context.
 */
package com.ralsadex.mhs.phone;

import android.content.Context;

/**
 * APP启动时的初始化调用接口
 */
public interface IBaseProgramInit {
	int PRIORITY_HIGH = 1;
	int PRIORITY_MEDIUM = 2;
	int PRIORITY_LOW = 3;
	
	/**
	 * 调用接口
	 * @param context
	 */
	public int init(Context context);
}
