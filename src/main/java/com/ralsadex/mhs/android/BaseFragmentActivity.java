package com.ralsadex.mhs.android;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the fragment-hosting activities. {@link #initTheme()} runs once the subclass has set
 * its content (after onCreate) and {@link #onThemeChanged()} re-applies it.
 */
public class BaseFragmentActivity extends FragmentActivity {

	public String tag = getClass().getSimpleName();
	/** Name of the theme the activity is drawn in. */
	public String themeName = "default";
	public Context context;
	public Context appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		appContext = getApplicationContext();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		initTheme();
	}

	/** Applies the theme to the activity's views; subclasses add theirs and call super. */
	public void initTheme() {
	}

	/** Called when the theme changed: applies it again. */
	public void onThemeChanged() {
		initTheme();
	}

	/** Shows the fragment in the container, replacing what is there. Does nothing for null. */
	protected void addFragment(Fragment fragment, int containerId) {
		if (fragment == null) {
			return;
		}
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(containerId, fragment);
		ft.commitAllowingStateLoss();
	}
}
