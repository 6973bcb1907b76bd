/*
 * Gives CommonUtils a receiver object to register and unregister with Connectivities; both
 * callbacks are empty, so network changes start no work here.
 */
package com.ralsadex.mhs.phone.healthapps.common;

import android.content.Context;

import com.ralsadex.mhs.android.tools.Connectivities;

/**
 * Connectivity receiver that ignores all changes.
 */
final class NoopConnectivityReceiver extends Connectivities.ConnectivityChangeReceiver
{
	@Override
	protected void onConnected(Context context)
	{
	}

	@Override
	protected void onDisconnected(Context context)
	{
	}
}
