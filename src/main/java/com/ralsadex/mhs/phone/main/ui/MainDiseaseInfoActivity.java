/*
 * Hosts a DiseaseInfoFragment in the container of act_wrapper, hides the soft keyboard when
 * paused, and offers key presses to the fragment before the activity handles them.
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

public class MainDiseaseInfoActivity extends BaseActivity
{
	private Class<?> fragmentClass = DiseaseInfoFragment.class;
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
				// On a fresh start the fragment is created by reflection and added. After
				// recreation, the fragment restored by the FragmentManager is looked up by
				// container id, so contentFragment points at the live one.
				contentFragment = savedInstanceState == null ? (Fragment) fragmentClass.newInstance() : getFragmentManager().findFragmentById(R.id.container);

				if (savedInstanceState == null)
					getFragmentManager().beginTransaction().add(R.id.container, contentFragment).commit();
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
		// With no focused view there is no window token to use, so nothing is hidden.
		if (getCurrentFocus() != null)
		{
			((InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A PhoneFragment whose handleKeyEvent returns true consumes the key; otherwise the
		// default handling runs, e.g. Back finishing the activity.
		if (contentFragment != null && contentFragment instanceof PhoneFragment)
		{
			if (((PhoneFragment) contentFragment).handleKeyEvent(keyCode, event))
			{
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
