/*
 * Implements UserMgr.LoginCallback and keeps the PostActivationInfoReceiver from its constructor
 * in a final field.
 */
package com.ralsadex.mhs.phone.main.ui;

import com.ralsadex.mhs.phone.UserMgr;

class ActivationCallback implements UserMgr.LoginCallback
{
	final PostActivationInfoReceiver receiver;
	ActivationCallback(PostActivationInfoReceiver receiver)
	{
		this.receiver = receiver;
	}
	
	@Override
	public void onFinished()
	{
	}
}
