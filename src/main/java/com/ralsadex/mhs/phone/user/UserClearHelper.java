/*
 * Implements the user-change clear hook by printing a message and returning 1, without clearing
 * any state itself.
 */
package com.ralsadex.mhs.phone.user;

import android.content.Context;

import com.ralsadex.mhs.phone.IBaseLoginUserChange;

/**
 * 用于切换用户后的清除操作
 *
 */
public class UserClearHelper implements IBaseLoginUserChange {

	@Override
	public int clear( Context context ) {
		System.out.println("切换用户,用户模块的清除操作");
		return 1;
	}
}
