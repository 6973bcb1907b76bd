/*
 * Shows a bundled HTML page from the app's assets in a WebView, under a titled bar with a back
 * listener.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.ralsadex.mhs.phone.BaseModulesActivity;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

public class UserCenterVersionInfoAct extends BaseModulesActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_center_version_info);
		TitleBarHelper.setTitle(this, R.string.user_center_about_version_info);
		TitleBarHelper.setBackClickListener(this, new AboutActivityBackListener(this));
		WebView webView = (WebView) findViewById(R.id.webView1);
		// Removes a JavaScript interface registered under this exact name, before the
		// WebViewClient is set and the page is loaded.
		webView.removeJavascriptInterface("searchBoxJavaBredge_");
		webView.setWebViewClient(new VersionInfoWebViewClient(this));
		webView.loadUrl("file:///android_asset/versionOfTheIntroduction/versionOfTheIntroduction.html");
	}
}
