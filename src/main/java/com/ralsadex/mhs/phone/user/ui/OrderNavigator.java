/*
 * Static launch helpers that open WrapperActivity with a fragment class in the extras, for the
 * feedback edit and feedback screens; the feedback screen first requires a passing login check.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.ui.WrapperActivity;

public class OrderNavigator {
	
	/**
	 * Process-wide static state; each bindFragmentManager call replaces the values kept from the
	 * previous call.
	 */
	static FragmentManager fragmentManager;
	static int requestCode;
	
	public static void bindFragmentManager( Activity activity, int requestCode ) {
		fragmentManager = activity.getFragmentManager();
		OrderNavigator.requestCode = requestCode;
	}
	
	public static void openFeedbackEdit( Context context ) {
		Intent intent = new Intent( context, WrapperActivity.class );
		intent.putExtra( ExtraKeys.classKey, FeedbackEditFragment.class );
		context.startActivity( intent );
	}
	
	public static void openFeedbackEditWithTag( Context context, String tag ) {
		Intent intent = new Intent( context, WrapperActivity.class );
		intent.putExtra( ExtraKeys.classKey, FeedbackEditFragment.class );
		// A null tag leaves the action extra out, so the launch then matches openFeedbackEdit.
		if ( tag != null ) intent.putExtra( ExtraKeys.actionKey, tag );
		context.startActivity( intent );
	}
	
	public static void openFeedbackIfLoggedIn( Context context ) {
		
		// When checkLogin returns false, nothing is launched.
		if ( !LoginChecker.checkLogin( context ) ) return;
		
		Intent intent = new Intent( context, WrapperActivity.class );
		intent.putExtra( ExtraKeys.classKey, FeedbackFragment.class );
		context.startActivity( intent );
	}
}
