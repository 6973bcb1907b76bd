/*
 * Base fragment for a rotating ad banner: subclasses draw the views in onAdsUpdated and advance
 * them in showNextAd. On resume it uses in-memory data if present, else cached JSON from the
 * SharedPreferences file named by prefsName, else banners built from local resource IDs. It then
 * asks the server for ads if the cache is older than 30 minutes, and AdLoadCallback writes the
 * reply back. applyAds derives the switch interval and notifies listeners, and updateSwitching
 * runs an AdRefreshHandler timer only while there is more than one ad and switching is enabled.
 * prefsName is both the preferences file name and the banner tag sent to the server, and it is
 * kept across recreation through the saved state.
 */
package com.ralsadex.mhs.phone.ad;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.db.dao.WalkDao;
import com.ralsadex.mhs.phone.http.bean.healthapps.Walk;
import com.ralsadex.mhs.phone.messaging.ConfigLoader;
import com.ralsadex.mhs.phone.util.StepUtil;
import com.ralsadex.mhs.phone.ui.OnlineWebViewer;
import com.ralsadex.mhs.phone.ui.OnlineWebViewerBlue;
import com.ralsadex.mhs.phone.utilities.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 广告条的公共容器
 */
@Deprecated
public abstract class BannerAdFragment extends com.ralsadex.mhs.android.BaseFragment {
    /**
     * Bundle key under which prefsName is saved in onSaveInstanceState and read back in onCreate.
     */
    private final static String TAG_KEY = "TAG";
    /**
     * These two keys must match the literal keys that AdLoadCallback writes to the same
     * preferences file.
     */
    private final static String UPDATE_TIME_KEY = "update_time";
    private final static String UPDATE_DATA_KEY = "update_data";
    /**
     * Message code of the rotation timer. AdRefreshHandler reposts it with this same value.
     */
    final static int REFRESH_WHAT = 100;

    /**
     * 广告图片加载器
     */
    protected ImageLoader imageLoader = new ImageLoader();

    /**
     * 广告视图数据
     */
    protected com.ralsadex.mhs.phone.http.bean.advert.AdBanner adData = null;
    /** 广告条的标识 */
    protected String prefsName = "genicADFrg";
    /** 标识是否正在请求数据 */
    protected boolean requesting = false;

    /** 标识是否需要进行自动切换 */
    protected boolean switching = true;
    /** 切换消息接收器 */
    protected ConfigLoader switchHandler = null;
    /** 切换的时间间隔(毫秒) */
    protected int switchInterval = 3 * 1000;
    /** 本地资源的ID, 如果以本地资源作为广告条显示 */
    private int[] resIds = null;

    /** 广告数据加载的监听器 */
    private OnAdsLoadedListener loadListener = null;

    /**
     * 构造函数
     */
    public BannerAdFragment() {
    }

    /**
     * 构造函数
     * 
     * @param banner 广告条标识
     */
    public BannerAdFragment(String banner) {
        // This tag names the preferences file and is sent as the banner identifier in requests.
        setPrefsName(banner);
    }

    public void setPrefsName(String tagName) {
        prefsName = tagName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the tag saved in onSaveInstanceState. A Bundle without this key yields null.
        if (savedInstanceState != null) prefsName = savedInstanceState.getString(TAG_KEY);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (prefsName != null) outState.putString(TAG_KEY, prefsName);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cache is read only while no data is held; later resumes just restart the timer that
        // onPause stopped.
        if (adData == null) {
            loadCachedAds();
        } else {
            updateSwitching();
        }

        // 如果缓存已过期, 就请求网络
        fetchAdsIfStale();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops rotation while paused; onResume starts it again.
        stopSwitching();
    }

    /**
     * Rotation needs at least two ads. With zero or one ad, any running timer is removed.
     */
    protected void updateSwitching() {
        if (adCount() > 1) {
            startSwitching();
        } else {
            stopSwitching();
        }
    }

    /**
     * Treats a missing banner or a missing ad list as zero ads.
     */
    protected int adCount() {
        int ads = 0;
        if (adData != null && adData.advertisements != null) {
            ads = adData.advertisements.size();
        }

        return ads;
    }

    /**
     * Enabling rotation re-checks the ad count; disabling it stops the timer at once.
     * startSwitching also checks this flag.
     */
    public void setSwitching(boolean switching) {
        this.switching = switching;
        if (this.switching) {
            updateSwitching();
        } else {
            stopSwitching();
        }
    }

    public boolean isSwitching() {
        return switching;
    }

    protected void startSwitching() {
        // A null handler means no timer is running, so this check prevents a second timer. The
        // first switch waits an extra 3 seconds beyond the interval, for example 3000 + 3000 =
        // 6000 ms with the default interval.
        if (switchHandler == null && switching) {
            switchHandler = new AdRefreshHandler(this, this);
            switchHandler.sendEmptyMessageDelayed(REFRESH_WHAT, 3000 + this.switchInterval);
        }
    }

    /**
     * Removing the pending message ends the loop, because AdRefreshHandler reposts only when it
     * handles a message. Setting the handler to null lets startSwitching create a new one.
     */
    protected void stopSwitching() {
        if (switchHandler != null) {
            switchHandler.removeMessages(REFRESH_WHAT);
            switchHandler = null;
        }
    }

    /**
     * 加载本地或者默认的广告条
     */
    private void loadCachedAds() {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
        String tmp = sp.getString(UPDATE_DATA_KEY, null);
        // With no cached JSON (never fetched, or the last reply was empty and the key was
        // removed), banners are built from resource IDs; this can still give null.
        if (TextUtils.isEmpty(tmp)) {
            adData = createDefaultAds();
        } else {
            try {
                Gson gson = new Gson();
                adData = gson.fromJson(tmp, com.ralsadex.mhs.phone.http.bean.advert.AdBanner.class);
            } catch (Exception e) {
                // Cached JSON that fails to parse leaves no ads; it does not fall back to the
                // resource-ID banners.
                adData = null;
            }
        }

        // Draws and starts rotation from local data before any network reply arrives.
        applyAds();
        updateSwitching();
    }

    final void applyAds() {
        if (adData != null) {
            // switchingTime is in seconds, and values below 1 become 3. For example, 0 gives a
            // 3000 ms interval and 5 gives 5000 ms. With null data the previous interval stays.
            if (adData.switchingTime < 1) adData.switchingTime = 3;
            switchInterval = adData.switchingTime * 1000;
        }

        // The subclass redraws before the external listener is told, and the listener may receive
        // null.
        onAdsUpdated();
        if (loadListener != null) {
            loadListener.onAdsLoaded(adData);
        }
    }

    /**
     * 创建默认显示的广告条
     */
    private com.ralsadex.mhs.phone.http.bean.advert.AdBanner createDefaultAds() {
        // Stays null when no resource IDs are set, which leaves the banner empty.
        com.ralsadex.mhs.phone.http.bean.advert.AdBanner ads = null;
        int[] mRids = getResIds();
        if (mRids != null && mRids.length >= 1) {
            ads = new com.ralsadex.mhs.phone.http.bean.advert.AdBanner();
            ads.switchingTime = 3;
            for (int i : mRids) {
                com.ralsadex.mhs.phone.http.bean.advert.Advertisement ad = new com.ralsadex.mhs.phone.http.bean.advert.Advertisement();
                // Ads built here have only a resId and no imgUrl, so buildAdViews shows the local
                // drawable.
                ad.resId = i;
                ads.advertisements.add(ad);
            }
        }

        return ads;
    }

    /**
     * 如果广告的数据缓存已过期, 则刷新请求服务器
     */
    private void fetchAdsIfStale() {
        // Skipped when there is no tag to request or a request is already in progress. requesting
        // is set below and cleared by AdLoadCallback.
        if (!TextUtils.isEmpty(prefsName) && !requesting) {
            SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
            // The default of 0 makes a banner that was never fetched count as stale.
            long lastTime = sp.getLong(UPDATE_TIME_KEY, 0);
            Calendar calendar = Calendar.getInstance();
            long curTime = calendar.getTimeInMillis();
            // 缓存有效期为30分钟
            if (curTime - lastTime >= 1800000L) {
                // Setting this before the call stops a second resume from sending another request.
                // The callback gets the same preferences so it can write the reply there.
                requesting = true;
                com.ralsadex.mhs.phone.http.AdHttpService service = new com.ralsadex.mhs.phone.http.AdHttpService();
                com.ralsadex.mhs.phone.http.bean.advert.AdRequest request = new com.ralsadex.mhs.phone.http.bean.advert.AdRequest();
                request.banner = prefsName;
                service.requestAds(request, new AdLoadCallback(this, sp));
            }
        }
    }

    /**
     * 创建广告视图
     */
    protected List<View> buildAdViews(com.ralsadex.mhs.phone.http.bean.advert.AdBanner data, OnAdClickListener listener) {
        // Returns null rather than an empty list when there are no ads. Each view is tagged with
        // its list position and wired to report that position, which indexes data.advertisements.
        List<View> views = null;
        if (data != null && data.advertisements != null && data.advertisements.size() >= 1) {
            views = new ArrayList<View>();
            for (int i = 0; i < data.advertisements.size(); i++) {
                com.ralsadex.mhs.phone.http.bean.advert.Advertisement ad = data.advertisements.get(i);
                ImageView imgView = new ImageView(context);
                imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imgView.setOnClickListener(new AdClickListener(i, listener));
                imgView.setTag(i);
                imgView.setBackgroundColor(0xFFE6E6E6);
                views.add(imgView);
                // A remote image shows a loading placeholder until the image loader fills it in.
                // Otherwise a positive resId is used, and an ad with neither keeps only the grey
                // background.
                if (!TextUtils.isEmpty(ad.imgUrl)) {
                    imgView.setImageResource(R.drawable.ic_img_loading);
                    imageLoader.loadImage(imgView, ad.imgUrl, ImageLoader.SizeType.SIZE_TYPE_SMALL);
                } else {
                    if (ad.resId > 0) imgView.setImageResource(ad.resId);
                }
            }
        }

        return views;
    }

    /**
     * 打开广告链接对应的页面
     * 
     * @param ad
     */
    protected void openAdLink(com.ralsadex.mhs.phone.http.bean.advert.Advertisement ad) {
        // Ads with no link do nothing when tapped.
        if (ad != null && !TextUtils.isEmpty(ad.linkUrl)) {
            // When necessaryLogin is 1 and LoginChecker.isLoggedIn returns false, nothing opens
            // and no message is shown.
            if (ad.necessaryLogin == 1) {
                if (!LoginChecker.isLoggedIn(context)) {
                    return;
                }
            }

            Intent intent = new Intent(context, OnlineWebViewer.class);
            // A different viewer activity is chosen when the app's package name matches this
            // literal, ignoring case.
            if (context.getPackageName().equalsIgnoreCase("com.ralsadex.fortunedrpro")) {
                intent = new Intent(context, OnlineWebViewerBlue.class);
            }
            intent.putExtra(OnlineWebViewer.EXTRA_TITLE, ad.title);
            StringBuilder linkUrl = new StringBuilder(ad.linkUrl);

            // 有用户ID时附加到链接上
            // & user id
            UserInfo currentUser = UserMgr.getCurrentUser(context);
            // The user ID comes from UserMgr, or from the login info of the v2 UserManager when
            // UserMgr has no user. Only a positive ID is added.
            long userId;
            if (currentUser == null) {
            	userId = com.ralsadex.user.v2.account.UserManager.getInstance(getActivity()).getLoginInfo().userId;
            }else {
            	userId = currentUser.userId;
            }
            if (userId > 0) {
                // The separator depends on whether the URL already has '?'. A URL without one gets
                // "?sug=42" appended; a URL with one gets "&sug=42".
                if (linkUrl.indexOf("?") == -1) {
                    linkUrl.append("?").append("sug").append("=").append(userId);
                } else {
                    linkUrl.append("&").append("sug").append("=").append(userId);
                }
            }

            // & 计步数
            Walk step = WalkDao.getInstance(context).getLatest();
            // If a stored walk record exists, its step count is appended as sc with the same
            // separator rule. So if sug already added '?', sc is joined with '&'.
            if (step != null) {
                int sc = StepUtil.toStepCount(step.getSteps());
                if (linkUrl.indexOf("?") == -1) {
                    linkUrl.append("?").append("sc").append("=").append(sc);
                } else {
                    linkUrl.append("&").append("sc").append("=").append(sc);
                }
            }

            // The viewer receives the finished URL together with the title, the image URL and the
            // ad-click event ID.
            intent.putExtra(OnlineWebViewer.EXTRA_URL, linkUrl.toString());
            intent.putExtra(OnlineWebViewer.EXTRA_IMAGE_URL, ad.imgUrl);
            intent.putExtra(OnlineWebViewer.EXTRA_EVENT_ID, AppConfig.EventIds.AD_CLICK);
            startActivity(intent);
        }
    }

    /**
     * 设置启用资源图片的ID
     */
    public void setResIds(int[] mRids) {
        resIds = mRids;
    }

    public void setLoadListener(OnAdsLoadedListener l) {
        this.loadListener = l;
    }

    /**
     * 显示到指定的父容器中
     */
    public void showIn(Fragment pFrg, int containerId) {
        try {
            FragmentTransaction ft = null;
            // Above JELLY_BEAN the banner goes into the parent's child fragment manager; on older
            // versions it goes into the parent's own manager.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                ft = pFrg.getChildFragmentManager().beginTransaction();
            } else {
                ft = pFrg.getFragmentManager().beginTransaction();
            }
            ft.replace(containerId, this);
            // The banner is not put on the back stack, so pressing Back does not remove it.
            ft.disallowAddToBackStack();
            ft.commit();
        } catch (Exception e) {
            // If the transaction throws, the same call is posted to run later on the handler, and
            // it posts again if it fails again.
            ConfigLoader laterH = new ConfigLoader(this);
            laterH.post(new ShowInTask(this, pFrg, containerId));
        }
    }

    /**
     * Called by applyAds after every data change. Subclasses build or refresh their views here,
     * for example with buildAdViews.
     */
    protected abstract void onAdsUpdated();

    /**
     * Called on each rotation timer tick.
     */
    protected abstract void showNextAd();

    /**
     * Subclasses can override this to supply the default banner images used when the cache is
     * empty.
     */
    protected int[] getResIds() {
        return resIds;
    }

    /**
     * 广告的点击事件监听器
     */
    public interface OnAdClickListener {
        /**
         * 广告图片点击监听
         */
        void onAdClick(BannerAdFragment frg, View view, int position);
    }

    /**
     * Notified after every applyAds call, including with null data.
     */
    public interface OnAdsLoadedListener {
        void onAdsLoaded(com.ralsadex.mhs.phone.http.bean.advert.AdBanner ads);
    }

    /** Tries showIn again once the main thread is free. */
    static class ShowInTask implements Runnable {
        final BannerAdFragment banner;
        final Fragment parent;
        final int containerId;

        ShowInTask(BannerAdFragment banner, Fragment parent, int containerId) {
            this.banner = banner;
            this.parent = parent;
            this.containerId = containerId;
        }

        @Override
        public void run() {
            banner.showIn(parent, containerId);
        }
    }

    /**
     * 广告视图点击处理的监听器
     */
    public class AdClickListener implements View.OnClickListener {
        /**
         * Index into the banner's advertisements list.
         */
        private int position = 0;
        private OnAdClickListener listener;

        public AdClickListener(int position, OnAdClickListener listener) {
            this.position = position;
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            // Taps are ignored when no listener was supplied.
            if (listener != null) {
                listener.onAdClick(BannerAdFragment.this, view, position);
            }
        }
    };
}
