package com.ralsadex.mhs.phone.os;

import android.app.Fragment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler of a fragment: posted work runs only while the fragment is still added.
 */
public class FragmentHandler extends Handler {

	private final WeakReference<Fragment> fragment;

	public FragmentHandler(Fragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = new WeakReference<Fragment>(fragment);
	}

	@Override
	public void dispatchMessage(Message msg) {
		Fragment f = fragment.get();
		if (f != null && f.isAdded()) {
			super.dispatchMessage(msg);
		}
	}
}
