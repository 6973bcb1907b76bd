/*
 * Shows one health news article in a WebView and lets the user favorite or share it. onCreate runs
 * its steps in a fixed order. It binds the views, then reads the intent extras for the id, title,
 * image URL and a starting favorited flag. It then attaches the listeners, works out the favorited
 * state, and finally loads the page at HttpUrls.NEWS_DETAIL_URL plus the id. The package-private
 * fields are state shared with the listener classes in this package, which read the id, title and
 * URLs and change favoritedFlag and isFavoriteEnabled.
 */
package com.ralsadex.mhs.phone.news.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.mhs.phone.BaseModulesActivity;
import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.http.FavoriteClient;
import com.ralsadex.mhs.phone.http.ForumHttpClient;
import com.ralsadex.mhs.phone.http.HttpUrls;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

public class HealthNewsDetailActivity extends BaseModulesActivity {

    WebView webView;
    private LinearLayout favoriteLayout, shareLayout;
    private TextView favoriteTextView;
    String detailUrl;
    String imageUrl;
    long newsId;
    String newsTitle;
    FavoriteClient favoriteService;
    UserInfo currentUser;
    /**
     * favoritedFlag matches what the favorite button shows. isFavoriteEnabled is cleared while an
     * add-favorite request is pending, so further taps do nothing until the callback sets it
     * again.
     */
    boolean favoritedFlag = false, isFavoriteEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pageName = AppConfig.PageIds.HEALTH_NEWS_DETAIL;
        setContentView(R.layout.act_news_health_news_detail);
        bindViews();
        // Must run before loadNewsData and setupWebView, which need newsId, favoritedFlag and
        // detailUrl.
        readIntentExtras();
        setupListeners();
        loadNewsData();
        setupWebView();
    }

    private void loadNewsData() {
        // A flag passed in by the caller skips the server check. Otherwise, for a logged-in user,
        // the state is requested with type code 4, and NewsDetailLoadListener updates the button
        // only on a positive answer.
        if (favoritedFlag) {
            updateFavoriteView(true);
        } else {
            if (LoginChecker.isLoggedIn(this)) {
                currentUser = UserMgr.getCurrentUser(this);
                ForumHttpClient client = new ForumHttpClient(this);
                client.checkFavorite(currentUser.accessToken, newsId, 4, new NewsDetailLoadListener(this));
            }
        }
    }

    private void setupWebView() {
        // The progress indicator stays until NewsWebViewClient.onPageFinished dismisses it and
        // shows the WebView.
        showProgress(this, R.id.newsBody, true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.setWebViewClient(new NewsWebViewClient(this));
        webView.loadUrl(detailUrl);
    }


    private void bindViews() {
        webView = (WebView) findViewById(R.id.webview);
        favoriteLayout = (LinearLayout) findViewById(R.id.favoriteLayout);
        shareLayout = (LinearLayout) findViewById(R.id.shareLayout);
        favoriteTextView = (TextView) findViewById(R.id.favoriteTv);
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        // Without extras, newsId stays 0 and the title stays null, yet the title and URL are still
        // set from them.
        if (null != extras) {
            newsId = extras.getLong("newsId");
            favoritedFlag = extras.getBoolean("collectFlag");
            newsTitle = extras.getString("newsTitle");
            imageUrl = extras.getString("imageUrl");
        }
        TitleBarHelper.setTitle(this, newsTitle);
        detailUrl = HttpUrls.NEWS_DETAIL_URL + newsId;
        favoriteService = new FavoriteClient(this);
    }

    private void setupListeners() {
        TitleBarHelper.setBackListener(this, new BackClickListener(this));
        favoriteLayout.setOnClickListener(new FavoriteClickListener(this));
        shareLayout.setOnClickListener(new ShareClickListener(this));
    }

    /**
     * Only the favorited branch changes the label text; both branches take their icon from
     * ThemeManager, with a bundled drawable as fallback.
     */
    void updateFavoriteView(boolean flag) {
        favoritedFlag = flag;
        if (favoritedFlag) {
            favoriteTextView.setCompoundDrawablesWithIntrinsicBounds(ThemeManager.getDrawable(this, "ic_favorite_tap", R.drawable.btn_favorite_press), null, null, null);
            favoriteTextView.setText(getString(R.string.has_favorites));
            int backgroundId = ThemeManager.getColor(this, "title_bar_bg", getResources().getColor(R.color.title_bar_bg));
            favoriteTextView.setTextColor(backgroundId);
        } else {
            favoriteTextView.setCompoundDrawablesWithIntrinsicBounds(ThemeManager.getDrawable(this, "ic_favorite", R.drawable.btn_favorite_normal), null, null, null);
            favoriteTextView.setTextColor(getResources().getColor(R.color.edit_text_font_color));
        }
    }

    @Override
    public void applyTheme() {
        // Re-applies the button state so its theme-dependent icon and color follow a theme change.
        updateFavoriteView(favoritedFlag);
        super.applyTheme();
    }
}
