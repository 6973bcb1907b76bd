/*
 * Shows the health community home page: a banner switcher above a list of boards fetched from the
 * forum server. onCreateView inflates the layout, creates the HTTP client, binds views and
 * registers a local receiver for login, logout and a login-status action; onActivityCreated
 * configures the banner and list listeners. onResume loads the boards if they have not been loaded
 * and starts banner play, and onPause stops it. A load shows a progress overlay and hands the
 * reply to ForumListCallback, and any login change clears the list and loads again.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.ad.ADImageSwitcherViewer;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.http.bean.forum.BoardBean;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.user.v2.svc.UserActions;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 社区首页
 */
public class HealthForumFragment extends PhoneFragment implements View.OnTouchListener, ViewSwitcher.ViewFactory {

    /**
     * Community key sent with every board list request.
     */
    private static final String communityKey = "health_community";
    private View rootView;

    /**
     * 版块的网络错误布局
     */
    LinearLayout loadingFailLayout;
    private DragListView boardListView;
    com.ralsadex.mhs.phone.forum.lastest.adapter.BoardAdapter boardAdapter;
    /**
     * Null on creation; BoardReloadReceiver sets it back to null before each reload, and onResume
     * treats null or empty as not loaded.
     */
    List<BoardBean> boardList = null;

    private ImageView[] dotViews;
    private LinearLayout dotContainer;

    private com.ralsadex.mhs.phone.http.ForumHttpClient httpClient;

    /** 是否已加载过BoardList */
    public static boolean boardsLoaded = false;

    /**
     * Handler bound to the looper of the thread that constructs the fragment; BannerAutoScrollTask
     * re-posts itself on it every 3000 ms.
     */
    final Handler handler = new Handler();
    private final Runnable bannerRunnable = new BannerAutoScrollTask(HealthForumFragment.this);

    /** 按下时的X坐标 */
    private float touchDownX;

    private ADImageSwitcherViewer bannerSwitcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        pageName = AppConfig.PageIds.HEALTH_FORUM;

        rootView = inflater.inflate(R.layout.frg_forum_health_forum, container, false);

        httpClient = new com.ralsadex.mhs.phone.http.ForumHttpClient(context);

        bindViews(rootView);

        // Registered here and unregistered in onDestroy, so the receiver stays active from view
        // creation until the fragment is destroyed.
        registerLoginReceiver();

        return rootView;
    }

    private BroadcastReceiver loginReceiver = new BoardReloadReceiver();

    private void registerLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UserActions.ACTION_LOGIN);
        intentFilter.addAction(UserActions.ACTION_LOGOUT);

        // A third action, given as a literal string, also triggers a reload.
        intentFilter.addAction("com.ralsadex.mhs.phone.ACTION_LOGIN_STATUS_CHANGED");
        LocalBroadcastManager.getInstance(context).registerReceiver(loginReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 登录广播
        LocalBroadcastManager.getInstance(context).unregisterReceiver(loginReceiver);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Both steps use views bound in onCreateView, so they must run after it.
        setupBanner();
        bindScrollListeners();
        super.onActivityCreated(savedInstanceState);
    }

    private void setupBanner() {
        bannerSwitcher.setBannerTag("health_discuz");

        int[] bannerIds = new int[] { R.drawable.forum_board_title_bg01 };
        bannerSwitcher.setADDefaultRes(bannerIds);
    }

    private void bindViews(View v) {
        loadingFailLayout = (LinearLayout) v.findViewById(R.id.vLoadingFail);
        boardListView = (DragListView) v.findViewById(R.id.boardListView);
        bannerSwitcher = (ADImageSwitcherViewer) v.findViewById(R.id.imageSwitcher1);
        // The adapter is built over boardList as it stands at this point, which is null on first
        // creation.
        boardAdapter = new com.ralsadex.mhs.phone.forum.lastest.adapter.BoardAdapter(context, boardList);

        boardListView.setAdapter(boardAdapter);

    }

    private void bindExtra(View v) {
    }

    private int bannerIndex;

    private int[] bannerResIds;

    final void autoScrollBanner() {
    }

    /**
     * 触摸事件，记录按下和抬起时的X坐标
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Records the X of a press and compares it with the X on release; the method returns true
        // for every event, so the listener consumes all touch events of the view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                float touchUpX = event.getX();
                if (touchUpX > touchDownX) {
                }
                if (touchUpX < touchDownX) {
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 创建图片切换器的子视图
     */
    @Override
    public View makeView() {
        // Each banner child is a full-size ImageView on an opaque black background, cropped to
        // fill.
        ImageView iv = new ImageView(context);
        iv.setBackgroundColor(0xFF000000);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return iv;
    }

    /**
     * 绑定监听事件
     */
    private void bindScrollListeners() {

        // 滑动列表的事件侦听器
        boardListView.setOnScrollListener(new BoardScrollListener());
        // 版块的事件监听器
        boardListView.setOnItemClickListener(new BoardItemClickListener(this));

    }

    public void openShop(final Context context) {
        new ShopLoginWorker(context).login(null, new ShopLoginCallback(this, context));
    }

    /**
     * 加载版块列表
     */
    final synchronized void loadBoardList() {

        // The static flag is set before the request goes out, so onResume skips loading while it
        // is true, including in later instances of this class.
        boardsLoaded = true;

        // Shows the overlay over vContenBody and hides the failure layout before the request;
        // ForumListCallback receives the reply.
        showProgressOverlay(rootView, R.id.vContenBody, true);
        loadingFailLayout.setVisibility(View.GONE);

        // 查询健康圈的版块
        httpClient.getBoardList(communityKey, new ForumListCallback(this));
    }

    /**
     * 解析出序列化的版块ID
     *
     * @param sArray 用/隔开的字符串
     * @return 解析失败时返回null
     */
    private Integer[] parseIds(String... sArray) {

        // All-or-nothing parse: "3/7/12" gives [3, 7, 12], while "3/x/12" fails on "x" and returns
        // null, so one bad id discards the whole saved order.
        Integer[] idArray = new Integer[sArray.length];
        try {
            for (int j = 0; j < sArray.length; j++) {
                idArray[j] = Integer.parseInt(sArray[j]);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            idArray = null;
        }
        return idArray;
    }

    /**
     * 将boardList按SP中存储的ID进行排序
     */
    final void sortBoards() {

        // Reads "form_order" from the default shared preferences; with no saved value the list
        // keeps its current order.
        String orderStr = PreferenceManager.getDefaultSharedPreferences(context).getString("form_order", null);

        if (orderStr != null) {

            Integer[] idArray = parseIds(orderStr.split("/"));

            if (idArray != null) {
                List<Integer> ids = Arrays.asList(idArray);
                // Sorts boardList in place, so it must be non-null here; the ordering comes from
                // ForumMessageComparator given the parsed id list.
                Collections.sort(boardList, new ForumMessageComparator(this, ids));
            }
        }
    }

    @Override
    public void onResume() {
        // The board list loads only when the static flag is false and boardList is null or empty;
        // banner auto-play restarts on every resume.
        super.onResume();

        // 没有加载版块列表,需要加载
        if (!HealthForumFragment.boardsLoaded && (boardList == null || boardList.size() < 1)) {
            // 加载版块列表
            loadBoardList();
        }

        bannerSwitcher.startAutoPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        bannerSwitcher.stopAutoPlay();
    }

    /**
     * 登录或退出后重新加载版块，按新的用户的顺序显示
     */
    private final class BoardReloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Clearing boardList and calling loadBoardList reloads the boards even though
            // boardsLoaded is already true.
            boardList = null;
            loadBoardList();
        }
    }

    private final class BoardScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    private void highlightDot(int index) {
        // Gives the dot at index the selected drawable and every other dot the normal one;
        // dotViews must be assigned before this runs.
        for (int i = 0; i < dotViews.length; i++) {
            if (i == index) {
                dotViews[i].setBackgroundResource(R.drawable.icon_forum_banner_point_sel);
            } else {
                dotViews[i].setBackgroundResource(R.drawable.icon_forum_banner_point);
            }
        }
    }

}
