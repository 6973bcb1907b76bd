package com.ralsadex.mhs.phone;

import android.content.Context;

/**
 * 切换登录用户后的清除操作接口。Implementations are named in R.array.clear_class_array and run by
 * LoginUserChangedReceiver, each through a public no-argument constructor.
 */
public interface IBaseLoginUserChange {
	/**
	 * 清除调用接口
	 * @param context
	 */
	public int clear(Context context);
}
