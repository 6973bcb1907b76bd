/*
 * One-shot service connection: once the WalkService binds, it flushes the service's data and
 * unbinds at once.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ralsadex.mhs.phone.dailyhealth.common.WalkService;

class WalkServiceConnection implements ServiceConnection {
	final WalkConfigFragment fragment;

    WalkServiceConnection(WalkConfigFragment outer) {
    	fragment = outer;
    }

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		// A null binder is ignored, and the connection stays bound.
		if (service == null) {
			return;
		}
		WalkService.LocalBinder binder = (WalkService.LocalBinder) service;
		WalkService walkService = binder.getService();
		// The flush runs before unbinding, while the binding is still active.
		walkService.flushNow();
		// Unbinding here makes each connection single-use. The same context that bound the service
		// must be used.
		fragment.context.unbindService(WalkServiceConnection.this);
	}
}
