/*
 * Opens a user screen by loading the class "com.ralsadex.mhs.phone.user.ui.dp" at runtime and
 * handing it to WrapperActivity.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import android.content.Intent;
import android.view.View;

import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.ui.WrapperActivity;

class OpenUserClickListener implements View.OnClickListener {
	final WalkConfigFragment fragment;

    OpenUserClickListener(WalkConfigFragment outer) {
    	fragment = outer;
    }

	@Override
	public void onClick(View v) {
		try {
	        // The class is looked up by name at runtime. If it is not on the classpath, the stack
	        // trace is printed and no screen opens.
	        Class<?> userScreen = Class.forName("com.ralsadex.mhs.phone.user.ui.dp");
	        Intent intent = new Intent(fragment.context, WrapperActivity.class);
	        // The Class object goes in as a Serializable extra under ExtraKeys.classKey.
	        intent.putExtra(ExtraKeys.classKey, userScreen);
	        fragment.context.startActivity(intent);
	    } catch (ClassNotFoundException e) {
	        e.printStackTrace();
	    }
	}
}
