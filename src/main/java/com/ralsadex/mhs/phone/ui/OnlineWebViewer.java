/*
 * Shows a web page in a WebView, with the title bar titled from the intent or from the page.
 * onCreate sets up JavaScript, the "app" bridge, in-view navigation, progress and title handling,
 * then calls loadPage. The bridge calls arrive off the UI thread and are posted to it, and there
 * they act only when the shown page has the same scheme, host and port as the url read by
 * loadPage. Back steps through the page history before closing.
 */
package com.ralsadex.mhs.phone.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ralsadex.mhs.phone.ActionResolver;
import com.ralsadex.mhs.phone.BaseModulesActivity;
import com.ralsadex.mhs.phone.R;

/**
 * Shows a web page: EXTRA_URL, titled EXTRA_TITLE. A page may hand a result back to the opener
 * through the script object "app": app.submit(type, data) closes the page with RESULT_OK and the
 * extras EXTRA_TYPE and EXTRA_DATA; app.login() asks for a login (requestLogin).
 */
public class OnlineWebViewer extends BaseModulesActivity {

	public static final String EXTRA_URL = "url";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_DATA = "data";
	public static final String EXTRA_SHOW_ACTIONS = "show_actions";
	public static final String EXTRA_SHARE = "share";
	public static final String EXTRA_THUMB = "thumb";
	public static final String EXTRA_IMAGE_URL = "image_url";
	public static final String EXTRA_EVENT_ID = "event_id";

	public static final String KEY_URL = EXTRA_URL;
	public static final String KEY_TITLE = EXTRA_TITLE;
	/**
	 * Not final: loadPage reads urlExtraKey, so assigning it changes which extra every later
	 * viewer loads; the title is always read from EXTRA_TITLE.
	 */
	public static String keyUrl = EXTRA_URL;
	public static String keyTitle = EXTRA_TITLE;
	public static String urlExtraKey = EXTRA_URL;
	public static String titleExtraKey = EXTRA_TITLE;

	public WebView webView;
	protected ProgressBar progressBar;
	protected String url;
	protected String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_web_viewer);
		webView = (WebView) findViewById(R.id.web_view);
		progressBar = (ProgressBar) findViewById(R.id.web_progress);

		Intent intent = getIntent();
		title = intent.getStringExtra(EXTRA_TITLE);
		if (!TextUtils.isEmpty(title)) {
			TitleBarHelper.setTitle(this, title);
		}
		TitleBarHelper.setBackListener(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String event = intent.getStringExtra(EXTRA_EVENT_ID);
		if (!TextUtils.isEmpty(event)) {
			// pageName comes from the base activity; the event is logged only when the intent
			// names one.
			ActivityResultFragment.logEvent(pageName, event);
		}

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// The bridge is installed before the first load so the first page can already call it.
		webView.addJavascriptInterface(new PageBridge(), "app");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String u) {
				// Every link followed stays inside this WebView instead of opening another app.
				view.loadUrl(u);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (progressBar != null) {
					progressBar.setProgress(newProgress);
					// The bar hides at 100 percent and shows again whenever a new load reports
					// less.
					progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String t) {
				// A title from the intent always wins; the page's own title is used only when none
				// was given.
				if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(t)) {
					TitleBarHelper.setTitle(OnlineWebViewer.this, t);
				}
			}
		});
		loadPage();
	}

	/** Loads the url of the intent. */
	protected void loadPage() {
		// Stores url for the origin check; an empty extra loads nothing, and the bridge then never
		// acts.
		url = getIntent().getStringExtra(urlExtraKey);
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	/** The page asked for a login before showing url. */
	protected void requestLogin(String url) {
		Intent intent = new Intent(ActionResolver.getAction(this, ".action.user.LOGIN"));
		// Restricted to this app's package, so only a login screen of this app can answer.
		intent.setPackage(getPackageName());
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Closes the page, giving the opener type and data. */
	protected void finishWithData(String type, String data) {
		Intent result = new Intent();
		result.putExtra(EXTRA_TYPE, type);
		result.putExtra(EXTRA_DATA, data);
		// The opener receives RESULT_OK with both extras, even when type or data is null.
		setResult(RESULT_OK, result);
		finish();
	}

	/** Whether the shown page has the same origin as the page of the intent. */
	private boolean isOpenedOrigin() {
		String current = webView != null ? webView.getUrl() : null;
		// No intent url or no loaded page means no match, so bridge calls are ignored.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(current)) {
			return false;
		}
		Uri a = Uri.parse(url);
		Uri b = Uri.parse(current);
		// Scheme and host compare case-insensitively; for example, an https intent url without a
		// port and a loaded https page whose url gives 443 both come out as port 443 and match.
		return a.getScheme() != null && a.getScheme().equalsIgnoreCase(b.getScheme())
				&& a.getHost() != null && a.getHost().equalsIgnoreCase(b.getHost())
				&& port(a) == port(b);
	}

	/** The port of u, the scheme's default where none is written (a loaded page's url drops :80). */
	private static int port(Uri u) {
		// A missing port, -1 from Uri.getPort, counts as 443 for https and 80 for any other
		// scheme.
		return u.getPort() != -1 ? u.getPort() : "https".equalsIgnoreCase(u.getScheme()) ? 443 : 80;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while the WebView has history and closes the activity
		// only after that.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// Destroyed before super.onDestroy so the WebView's resources are freed while the
			// activity still exists.
			webView.destroy();
		}
		super.onDestroy();
	}

	/** The script object "app" of the page. */
	private class PageBridge {
		@JavascriptInterface
		public void submit(final String type, final String data) {
			// JavascriptInterface methods run on a WebView background thread, and the origin check
			// and finishing must run on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isOpenedOrigin()) {
						finishWithData(type, data);
					}
				}
			});
		}

		@JavascriptInterface
		public void login() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isOpenedOrigin()) {
						requestLogin(webView.getUrl());
					}
				}
			});
		}
	}
}
