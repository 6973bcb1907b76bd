/*
 * Hosts a DrugVendorFragment in the container of act_wrapper, hides the soft keyboard on pause,
 * and gives key presses to that fragment first.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ralsadex.mhs.android.BaseActivity;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.modules.R;

public class MainDrugVendorListActivity extends BaseActivity
{
	private Class<?> fragmentClass = DrugVendorFragment.class;
	private Fragment contentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wrapper);

		try
		{
			if (fragmentClass != null)
			{
				// A new instance is built on every create, but it is added only on a fresh start.
				// After recreation, the reference is replaced by the fragment the FragmentManager
				// restored.
				contentFragment = (Fragment) fragmentClass.newInstance();

				if (savedInstanceState == null)
					getFragmentManager().beginTransaction()
							.add(R.id.container, contentFragment).commit();
				else
					contentFragment = getFragmentManager().findFragmentById(R.id.container);
			}
			else
			{
				Toast.makeText(this, "请传正确的Class参数!", Toast.LENGTH_LONG).show();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause()
	{
		hideKeyboard(this);
		super.onPause();
	}

	protected void hideKeyboard(Activity activity)
	{
		// Hiding needs the focused view's window token, so without focus the call is skipped.
		if (getCurrentFocus() != null)
		{
			((InputMethodManager) activity
					.getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // A true result from handleKeyEvent consumes the key here; any other fragment type or a
        // false result falls through to the default handling.
        if (contentFragment!=null && contentFragment instanceof PhoneFragment) {
            if (((PhoneFragment)contentFragment).handleKeyEvent(keyCode, event)) return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
