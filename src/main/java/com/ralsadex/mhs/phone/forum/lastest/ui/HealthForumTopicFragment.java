/*
 * Shows the topic list of one forum board with tabs for new threads, essence and new replies. The
 * board id comes from the "plate_id" argument and is overwritten by the activity's "id" extra when
 * extras exist; the first new-thread page loads in onActivityCreated. loadTopics records
 * currentTab and requests page 1 for TopicListCallback, and scrolling to the bottom requests the
 * next page through TopicMoreCallback, which appends to topicList. currentTab, noMoreData and
 * canLoadMore are shared with these callbacks and with TopicTypeCheckListener and decide whether a
 * result is still wanted and whether another page may be fetched.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.http.bean.forum.ForumTopic;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.ExpandDynamicListView;
import com.ralsadex.mhs.phone.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class HealthForumTopicFragment extends PhoneFragment implements View.OnClickListener {

    RefreshListView listView;

    private Button searchContentBtn;
    private com.ralsadex.mhs.phone.http.ForumHttpClient httpClient;

    /**
     * Tab of the latest request; callbacks compare their own tab against it and drop results for a
     * tab that is no longer current.
     */
    int currentTab;

    /**
     * 新帖
     */
    static int TAB_NEW_THREAD = 1;

    /**
     * 精华
     */
    static int TAB_ESSENCE = 2;

    /**
     * 新回复
     */
    static int TAB_NEW_REPLY = 3;

    /**
     * The hot tab skips the progress view in loadTopics and never shows the failure layout in
     * TopicListCallback.
     */
    static int TAB_HOT = 4;

    List<ForumTopic> topicList;
    /**
     * 置顶贴
     */
    List<ForumTopic> topTopics;

    com.ralsadex.mhs.phone.forum.lastest.adapter.TopicAdapter2 topicAdapter;

    /**
     * Size of every requested page; the next-page number and the short-page end check both depend
     * on it.
     */
    int pageSize = 10;

    /**
     * 网络错误布局
     */
    LinearLayout loadingFailLayout;
    /**
     * 加载更多 布局
     */
    View loadingFooter;
    /**
     * 是否已没有更多数据
     */
    boolean noMoreData = false;

    /**
     * 是否可以加载更多
     */
    boolean canLoadMore = true;

    /**
     * 版块ID
     */
    int plateId;

    private ExpandDynamicListView topTopicListView;

    private RadioGroup tabGroup;

    private View rootView;

    private ForumTopic selectedTopic;

    private String boardName;

    private View titleBar;

    public static boolean needRefresh = false;

    private View topHeaderView;

    private UserInfo currentUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        currentUser = UserMgr.getCurrentUser(context);

        pageName = AppConfig.PageIds.FORUM_TOPIC;

        rootView = inflater.inflate(R.layout.frg_forum_health_forum_topic, container, false);

        bindViews(rootView);
        topicList = new ArrayList<ForumTopic>();
        topTopics = new ArrayList<ForumTopic>();

        if (getArguments() != null) {
            plateId = getArguments().getInt("plate_id");
        }

        httpClient = new com.ralsadex.mhs.phone.http.ForumHttpClient(getActivity());
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        readIntentExtras();

        bindListeners();
        super.onActivityCreated(savedInstanceState);
    }

    private void readIntentExtras() {

        // 从Extras中读取页面参数
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 when "id" is missing, so extras without that key reset plateId to
            // 0.
            plateId = bundle.getInt("id");
            boardName = bundle.getString("name");

            // 版块ID为35时显示标题栏
            if (plateId == 35) {
                setupTitleBar();
            }

        }

        // The new-thread tab loads here whether or not extras were present.
        loadTopics(TAB_NEW_THREAD);
    }

    /**
     * 设置标题栏元素
     */
    private void setupTitleBar() {
        titleBar.setVisibility(View.VISIBLE);
        TitleBarHelper.setTitle(rootView, boardName);
        TitleBarHelper.setBackListener(rootView, new CloseButtonListener(this));
        TitleBarHelper.setRightButton(rootView, R.drawable.icon_write, new WriteTopicClickListener(this));
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.searchContentBtn) {
            ForumNavigator.openPlateDetail(getActivity(), plateId);
        }

    }

    private void bindViews(View v) {

        loadingFailLayout = (LinearLayout) v.findViewById(R.id.loadingFail);
        listView = (RefreshListView) v.findViewById(R.id.hospitalListView);

        // Inflated once; the scroll listener adds it while a next-page request runs and
        // TopicMoreCallback removes it.
        loadingFooter = getActivity().getLayoutInflater().inflate(R.layout.refresh_list_footer, null);
        topHeaderView = getActivity().getLayoutInflater().inflate(R.layout.item_topic_list_head, null);
        topTopicListView = (ExpandDynamicListView) topHeaderView.findViewById(R.id.topTopicListView);
        searchContentBtn = (Button) v.findViewById(R.id.searchContentBtn);

        tabGroup = (RadioGroup) v.findViewById(R.id.topicRadioGroup);

        // This header plus the refresh header are the two rows TopicItemClickListener2 skips by
        // subtracting 2 from the position.
        listView.addHeaderView(topHeaderView);

        titleBar = v.findViewById(R.id.title_bar);

        searchContentBtn.setOnClickListener(this);

    }

    private void bindListeners() {

        tabGroup.setOnCheckedChangeListener(new TopicTypeCheckListener(this));
        topTopicListView.setOnItemClickListener(new TopTopicClickListener(this));
        listView.setOnScrollListener(new TopicScrollListener());
        listView.setOnItemClickListener(new TopicItemClickListener2(this));

    }

    /**
     * 加载数据
     */
    final void loadTopics(int tab) {

        if (tab != TAB_HOT) {
            showProgress(getActivity(), R.id.vContentBodyView, true);
            loadingFailLayout.setVisibility(View.GONE);
        }

        currentTab = tab;
        // Always requests page 1, with plateId sent as a string; the callback keeps the tab so a
        // late reply can be recognized.
        httpClient.getTopicList(plateId + "", tab, 1, pageSize, new TopicListCallback(this, tab));

    }

    final class TopicScrollListener implements AbsListView.OnScrollListener {

        final HealthForumTopicFragment outer = HealthForumTopicFragment.this;

        private TopicScrollListener() {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            listView.setOnScroll(firstVisibleItem);

            int position = listView.getLastVisiblePosition();
            int statusStartIndex = totalItemCount - 1;

            // statusStartIndex is the index of the last row; requiring it above 0 skips lists with
            // fewer than two rows, and reaching it with the last visible position means the bottom
            // is on screen.
            if (statusStartIndex > 0) {

                if (position >= statusStartIndex) {

                    // 已加载的页数 (topic rows only: the list has two headers, the refresh one and the top topics)
                    int rows = totalItemCount - listView.getHeaderViewsCount();
                    // Ceiling division: with pageSize 10 and 2 headers, totalItemCount 12 gives 10
                    // rows, one page, next page 2; totalItemCount 15 gives 13 rows, two pages,
                    // next page 3.
                    int nextPage = (rows % pageSize == 0) ? rows / pageSize : rows / pageSize + 1;
                    // 下一页
                    nextPage = nextPage + 1;

                    if (!noMoreData && canLoadMore) {

                        // canLoadMore is cleared before the request so later scroll events at the
                        // bottom cannot start a second one; TopicMoreCallback sets it back.
                        canLoadMore = false;
                        listView.addFooterView(loadingFooter);
                        httpClient.getTopicList(plateId + "", currentTab, nextPage, pageSize, new TopicMoreCallback(this));
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 返回时刷新页面
        if (needRefresh) {
            needRefresh = false;
            noMoreData = false;
            loadingFailLayout.setVisibility(View.GONE);
            loadTopics(TAB_NEW_THREAD);
        }
    }
}
