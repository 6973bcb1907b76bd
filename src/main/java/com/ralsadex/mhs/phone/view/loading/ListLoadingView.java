package com.ralsadex.mhs.phone.view.loading;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.mhs.phone.R;

/**
 * The "loading" state of a list: a spinner view added on top of the list's container, filling it.
 * The caller shows, hides or removes the returned view.
 */
public class ListLoadingView {

	public static View attachTo(ViewGroup container) {
		View view = LayoutInflater.from(container.getContext()).inflate(R.layout.overlay_loading_core, container, false);
		container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		view.bringToFront();
		return view;
	}

	public static View attach(ViewGroup container) {
		return attachTo(container);
	}

	public static View create(ViewGroup container) {
		return attachTo(container);
	}
}
