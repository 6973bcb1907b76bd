/*
 * Thin static wrappers over the CipherHelper singleton: getPrimaryText returns its encrypt result
 * for the given string and context, and getSecondaryText returns its decrypt result.
 */
package com.ralsadex.mhs.phone.emr.util;

import android.content.Context;

import com.ralsadex.mhs.phone.hello.CipherHelper;

public class EmrStringLookup
{
	public static final String getPrimaryText(Context context, String uids)
	{
		return CipherHelper.getInstance().encrypt(context, uids);
	}

	public static final String getSecondaryText(Context context, String uids)
	{
		return CipherHelper.getInstance().decrypt(context, uids);
	}
}
