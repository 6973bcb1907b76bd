/*
 * Hosts a HealthCenterEntryFragment in R.id.container and passes key presses to it when it is a
 * PhoneFragment. It hides the soft keyboard whenever it pauses and can finish with RESULT_OK
 * through finishWithResult.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ralsadex.mhs.android.BaseActivity;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.healthcenter.R;

public class HlthCtrEnterWrapperActivity extends BaseActivity {

    private Class<HealthCenterEntryFragment> fragmentClass;
    private Fragment fragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wrapper);
        
        getIntent();
        fragmentClass = HealthCenterEntryFragment.class;
        if (fragmentClass != null) {
            try {
                // A new instance is made on every onCreate but added only without saved state.
                // After recreation the restored fragment is found in the container instead, so
                // onKeyDown talks to the fragment actually shown.
                fragment = fragmentClass.newInstance();
                if (savedInstanceState == null) {
                    getFragmentManager().beginTransaction() 
                    .add(R.id.container, fragment).commit();
                } else {
                    fragment = getFragmentManager().findFragmentById(R.id.container);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "请传正确的Class参数!", Toast.LENGTH_LONG).show();
        }
    }
    
    protected void onPause()
    {
    	hideKeyboard(this);
    	super.onPause();
    }
    
    protected void hideKeyboard(Activity activity)
    {
    	// Without a focused view there is no window token to pass, so nothing is hidden.
    	if (getCurrentFocus() != null)
    	{
    		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)) .hideSoftInputFromWindow(getCurrentFocus() .getWindowToken(), 
    				InputMethodManager.HIDE_NOT_ALWAYS);
    	}
    }
    
    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        // The fragment gets the first chance at each key; default handling, such as back, runs
        // only when handleKeyEvent returns false.
        if (fragment != null && fragment instanceof PhoneFragment) {
            if (((PhoneFragment)fragment).handleKeyEvent(key, event)) {
                return true;
            }
        }
        
        return super.onKeyDown(key, event);
    }
    
    public void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
