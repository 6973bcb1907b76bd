/*
 * Fills a full-screen container with one fragment, instantiated by reflection from a Class extra
 * and given a copy of the intent's extras as its arguments. On recreation it reuses the fragment
 * the fragment manager restored instead of making another. Key presses go to the fragment first
 * when it is a PhoneFragment.
 */
package com.ralsadex.mhs.phone.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.ralsadex.mhs.phone.BaseModulesActivity;
import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.R;

/**
 * Hosts one page: the Fragment class passed in the extra ExtraKeys.classKey ("Class"). The fragment
 * gets the intent's extras as its arguments.
 */
public class WrapperActivity extends BaseModulesActivity {

	private Fragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.container);
		setContentView(container);

		if (savedInstanceState != null) {
			// The fragment manager re-adds the saved fragment by itself, so adding a new one here
			// would stack a second copy.
			fragment = getFragmentManager().findFragmentById(R.id.container);
			return;
		}
		Object c = getIntent().getSerializableExtra(ExtraKeys.classKey);
		if (!(c instanceof Class)) {
			finish();
			return;
		}
		try {
			fragment = (Fragment) ((Class<?>) c).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}
		if (getIntent().getExtras() != null) {
			// The fragment gets a new Bundle copied from the extras, so replacing keys in its
			// arguments leaves the intent's extras unchanged.
			fragment.setArguments(new Bundle(getIntent().getExtras()));
		}
		getFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
	}

	public Fragment getFragment() {
		return fragment;
	}

	/** Closes the page, reporting RESULT_OK to the one that opened it. */
	public void finishWithResult() {
		setResult(RESULT_OK, getIntent());
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (fragment instanceof PhoneFragment && ((PhoneFragment) fragment).handleKeyEvent(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
