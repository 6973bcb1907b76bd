package com.ralsadex.mhs.android;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ralsadex.mhs.android.tools.Logger;

/**
 * Base of the app's fragments. Once attached it keeps its host in {@link #context},
 * {@link #activity}, {@link #hostContext} and {@link #hostActivity} (all the host activity),
 * the created view in {@link #rootView}/{@link #contentView}, and names itself in
 * {@link #tag}/{@link #logTag}. They stay set after the view is destroyed and the fragment
 * detached, since loads that land later still read them. {@link #applyTheme()} runs on every resume.
 */
public class BaseFragment extends Fragment {

	public String tag = getClass().getSimpleName();
	public String logTag = tag;

	public Context context;
	public Activity activity;
	public Context hostContext;
	public Activity hostActivity;

	public View rootView;
	public View contentView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setHost(activity);
	}

	private void setHost(Activity host) {
		this.context = host;
		this.activity = host;
		this.hostContext = host;
		this.hostActivity = host;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (context == null && getActivity() != null) {
			setHost(getActivity());
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView = view;
		contentView = view;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			applyTheme();
		} catch (Exception e) {
			Logger.error(tag, "applyTheme", e);
		}
	}

	/** Re-colours the fragment's views for the current theme; subclasses add their own views. */
	public void applyTheme() {
	}

	/** Called when the login state changes and on resume (see PhoneFragment); nothing here. */
	public void bindView2() {
	}
}
