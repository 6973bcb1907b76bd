/*
 * Shows one topic and its comments. onCreateView builds the page and a list header with the title,
 * counters and image ViewPager. onActivityCreated then reads the topic id and flags from the host
 * Activity's Intent, binds the listeners, and requests the detail and, when needed, the favorite
 * state through ForumHttpClient. Comments are paged into commentList as the last row comes into
 * view. hasMore blocks a second request while one is pending, and noMoreData ends paging.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.android.tools.StringUtils;
import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.forum.lastest.adapter.CommentAdapter;
import com.ralsadex.mhs.phone.http.ForumHttpClient;
import com.ralsadex.mhs.phone.http.bean.forum.CureBean;
import com.ralsadex.mhs.phone.http.bean.comment.ForumComment;
import com.ralsadex.mhs.phone.messaging.ConfigLoader;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.ui.photodisplay.PhotoDisplayActivity;
import com.ralsadex.mhs.phone.view.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情页面
 */
public class CureDetailFragment extends PhoneFragment {
    /**
     * 是否要在恢复显示时重新加载数据。
     */
    public static boolean needsRefresh = false;
    /**
     * 查看话题参数
     */
    long cureId;
    /**
     * 所属板块ID
     */
    int plateId;
    /**
     * 话题名称
     */
    private String cureName;
    /**
     * 是否已收藏
     */
    boolean collected = false;
    boolean canFavorite = true;
    /**
     * 每页显示评论数
     */
    private int pageSize = 10;
    /**
     * 显示更多话题
     */
    boolean hasMore = true;
    /**
     * 已无更多评论
     */
    boolean noMoreData = false;
    /**
     * 首次查看，非首次查看
     */
    int visitType = 0;
    /**
     * 主从结构的主视图
     */
    private View rootView;
    /**
     * 查看话题时，话所在的脚视图
     */
    View footerView;

    /**
     * Created in readArguments, so it stays null until onActivityCreated; loadCure, loadComments
     * and the scroll listener all use it.
     */
    ForumHttpClient cureService;// 论坛话题Service
    /**
     * 话题实体,名含图片
     */
    CureBean cure;
    /**
     * 用户登录信息
     */
    UserInfo currentUser;
    /**
     * 话题图片布局
     */
    View imageLayout;
    /**
     * viewPage,dot PageIndicator
     */
    ViewPager imagePager;
    CirclePageIndicator pageIndicator;
    /**
     * 话题标题
     */
    TextView nameText;
    /**
     * 话题内容
     */
    TextView contentText;
    /**
     * 点赞数
     */
    TextView praiseText;
    /**
     * 发表时间
     */
    TextView publishTimeText;
    /**
     * 浏览数
     */
    TextView visitText;
    /**
     * 回复数
     */
    TextView replyText;
    /**
     * 评论数
     */
    TextView commentText;
    /**
     * 详情主体布局
     */
    RelativeLayout detailBody;
    /**
     * 评论列表
     */
    ListView commentList;
    /**
     * 评论列表适配器
     */
    CommentAdapter detailAdapter;
    /**
     * 分享
     */
    private LinearLayout shareLayout;
    /**
     * 收藏
     */
    private LinearLayout favoriteLayout;
    /**
     * 收藏按扭
     */
    private TextView favoriteText;
    /**
     * 评论
     */
    private LinearLayout commentLayout;
    /**
     * 评论集
     */
    List<ForumComment> comments;

    /**
     * Null until bindImages finds at least one image URL; after that it holds the list built by
     * createImageViews, which is shared with imageAdapter.
     */
    protected List<View> imageViews = null;
    /**
     * 图片自动加载
     */
    protected ImagePagerAdapter imageAdapter = new ImagePagerAdapter(null);
    /**
     * A single loader serves every image view made by createImageViews.
     */
    protected ImageLoader imageLoader = new ImageLoader();

    /**
     * Only builds views; no request is made here, because the Intent extras are read later in
     * onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageName = AppConfig.PageIds.CURE_DETAIL;
        rootView = inflater.inflate(R.layout.frg_forum_board_cure_detail, container, false);
        initViews();
        return rootView;
    }

    /**
     * Order matters: readArguments creates cureService and comments, which bindListeners and
     * loadCure use. An id below 1 has already called finish(), so returning here skips every
     * listener and request.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        readArguments();
        if (cureId < 1) {
            return;
        }
        bindListeners();
        loadCure();
    }

    /**
     * headView is inflated without a parent and added to commentList as its first row, so the
     * list's item positions start with this header.
     */
    private void initViews() {
        View headView = getActivity().getLayoutInflater().inflate(R.layout.item_list_forum_cure_comment_header, null);
        imageLayout = headView.findViewById(R.id.viewpagerLayout);
        imagePager = (ViewPager) headView.findViewById(R.id.cureViewPager);

        pageIndicator = (CirclePageIndicator) headView.findViewById(R.id.cureViewPagerIndicator);
        nameText = (TextView) headView.findViewById(R.id.cureNameTv);
        contentText = (TextView) headView.findViewById(R.id.cureContentTv);
        praiseText = (TextView) headView.findViewById(R.id.praiseNumTv);
        publishTimeText = (TextView) headView.findViewById(R.id.publishTimeTv);
        visitText = (TextView) headView.findViewById(R.id.visitNumTv);
        replyText = (TextView) headView.findViewById(R.id.replyNumTv);
        commentText = (TextView) headView.findViewById(R.id.commentNumTv);
        commentList = (ListView) rootView.findViewById(R.id.cureCommentListView);
        commentList.addHeaderView(headView);
        shareLayout = (LinearLayout) rootView.findViewById(R.id.shareLayout);
        favoriteLayout = (LinearLayout) rootView.findViewById(R.id.favoriteLayout);
        commentLayout = (LinearLayout) rootView.findViewById(R.id.commentLayout);
        detailBody = (RelativeLayout) rootView.findViewById(R.id.cureDetailBody);

        favoriteText = (TextView) rootView.findViewById(R.id.favoriteTv);
        // Inflated once and reused: the scroll listener adds this same view as the footer for each
        // page request.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.refresh_list_footer, null);
    }

    /**
     * Extras come from the host Activity's Intent rather than from fragment arguments, and
     * comments is replaced by a new empty list on every call.
     */
    private void readArguments() {
        Bundle arguments = getActivity().getIntent().getExtras();
        if (arguments != null) {
            this.cureId = arguments.getLong("zoneCureId");
            this.plateId = arguments.getInt("plateId");
            this.cureName = arguments.getString("cureName");
            this.collected = arguments.getBoolean("collectFlag");
            this.visitType = arguments.getInt("visitType");
        }
        // A missing extra reads as 0, so an absent id also closes the page. The method does not
        // return; onActivityCreated stops the setup after it.
        if (cureId < 1) {
            ToastUtils.showToast(getActivity(), "参数传递错误");
            getActivity().finish();
        }
        // The title bar text changes only when a non-empty name was passed; otherwise it is left
        // as it is.
        if (StringUtils.isNotEmpty(this.cureName)) {
            TitleBarHelper.setTitle(rootView, this.cureName);
        }
        cureService = new ForumHttpClient(getActivity());
        comments = new ArrayList<ForumComment>();
    }

    /**
     * Runs only for a valid id. Every listener holds this fragment, and the view pager setup is
     * posted through ConfigLoader instead of being run here.
     */
    private void bindListeners() {
        TitleBarHelper.setBackListener(rootView, new CloseClickListener(this));
        new ConfigLoader(this).post(new SetupViewPagerTask(this));
        favoriteLayout.setOnClickListener(new FavoriteClickListener(this));
        shareLayout.setOnClickListener(new ShareClickListener(this));
        commentLayout.setOnClickListener(new NicknameCheckClickListener(this));
        commentList.setOnScrollListener(new CommentScrollListener());
    }

    /**
     * Shows the progress overlay over cureDetailBody and clears noMoreData so that paging works
     * again after a refresh, then requests the detail. If the extras already marked the topic as
     * collected, the button is drawn as favorited at once. Otherwise the server is asked only for
     * a logged-in user, and a guest keeps the unfavorited look.
     */
    private void loadCure() {
        showProgressOverlay(rootView, R.id.cureDetailBody, false);
        noMoreData = false;
        cureService.loadCureDetail(plateId, cureId, visitType, new TopicDetailLoadCallback(this));


        if (!collected) {
            // 检查收藏标记。
            if (LoginChecker.isLoggedIn(getActivity())) {
                // The current user is read again on each load, so the request carries the present
                // access token.
                currentUser = UserMgr.getCurrentUser(context);
                cureService.queryFavoriteState(currentUser.accessToken, cureId, 3, new ScrollToTopCallback(this));
            }
        } else {
            // 收藏标记
            this.updateFavoriteState(true);
        }
    }

    /**
     * 滚动加载评论
     */
    final class CommentScrollListener implements AbsListView.OnScrollListener {
        final CureDetailFragment fragment = CureDetailFragment.this;


        private CommentScrollListener() {
        }

        /**
         * Nothing happens on state changes; loading is driven only from onScroll.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        /**
         * count is the index of the last row, header included, and a page is requested when that
         * row is visible. Example with pageSize 10: a header plus 10 comments gives totalItemCount
         * 11 and count 10. Since 10 % 10 == 0, the page is 10 / 10 - 1 = 0, plus 1 gives page 1;
         * loadComments asked for page 0.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            int start = commentList.getLastVisiblePosition();
            int count = totalItemCount - 1;
            if (start == count && count > 0) {
                if (!noMoreData && hasMore) {
                    //page没有滚到第一条评论已经自动加载，故需先加1,计算下一页
                    int nextPage = (count % pageSize == 0) ? (count / pageSize - 1) : (count / pageSize);
                    nextPage = nextPage + 1;
                    // Cleared before the request so that later onScroll calls, which keep firing
                    // while the last row stays visible, do not send the same page again.
                    hasMore = false;
                    // The footer adds a row, so totalItemCount grows by one while it is attached.
                    commentList.addFooterView(footerView);
                    cureService.loadCureComments(cureId, nextPage, pageSize, new ReplyListMoreCallback(this));
                }
            }

        }

    }

    /**
     * 加载第一页评论
     */
    void loadComments() {
        // The first page is index 0, and ReplyListLoadCallback receives the fragment itself.
        cureService.loadCureComments(cureId, 0, pageSize, new ReplyListLoadCallback(this));
    }

    /**
     * needsRefresh is static, so a flag set anywhere applies to the next instance that resumes. It
     * is cleared first so that only one reload happens. A new empty adapter replaces the shown
     * comments before loadCure runs with visitType 1.
     */
    @Override
    public void onResume() {
        if (needsRefresh) {
            needsRefresh = false;
            detailAdapter = new CommentAdapter(getActivity(), new ArrayList<ForumComment>());
            commentList.setAdapter(detailAdapter);
            visitType = 1;
            loadCure();
        }
        super.onResume();
    }

    /**
     * 收藏按扭状态
     *
     * @param favorite 是否已收藏
     */
    void updateFavoriteState(boolean favorite) {
        collected = favorite;
        if (collected) {
            favoriteText.setCompoundDrawablesWithIntrinsicBounds(
                    ThemeManager.getDrawable(context, "ic_favorite_tap", R.drawable.btn_favorite_press),
                    null,
                    null,
                    null);
            favoriteText.setText(getString(R.string.has_favorites));
            int color = ThemeManager.getColor(context,"title_bar_bg",getResources().getColor(R.color.title_bar_bg));
            favoriteText.setTextColor(color);
        } else {
            favoriteText.setCompoundDrawablesWithIntrinsicBounds(
                    ThemeManager.getDrawable(context, "ic_favorite", R.drawable.btn_favorite_normal),
                    null,
                    null,
                    null);
            favoriteText.setTextColor(getResources().getColor(R.color.edit_text_font_color));
        }
    }

    @Override
    public void bindView2() {
        super.bindView2();
        updateFavoriteState(collected);
        int titleBarColor = ThemeManager.getColor(context,"title_bar_bg",getResources().getColor(R.color.title_bar_bg));
        praiseText.setCompoundDrawablesWithIntrinsicBounds(
                ThemeManager.getDrawable(context, "ic_useful_detail", R.drawable.ic_useful_detail),
                null,
                null,
                null);
        praiseText.setTextColor(titleBarColor);
        commentText.setTextColor(titleBarColor);
    }

    /**
     * 绑定图片viewpager
     */
    protected void bindImages() {
        if (cure == null || cure.images == null || cure.images.size() < 1) {
            imageLayout.setVisibility(View.GONE);
            return;
        }
        imageViews = createImageViews(cure.images);
        imageAdapter.setViews(imageViews);
        imageAdapter.notifyDataSetChanged();
        imageLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 创建话题图片视图
     *
     * @param urls list
     * @return image views
     */
    protected List<View> createImageViews(List<String> urls) {
        List<View> views = null;
        if (urls == null || urls.size() < 1) {
            return views;
        } else {
            views = new ArrayList<View>();
        }
        int index = 0;
        for (String url : urls) {
            ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setOnClickListener(new ImageClickListener(urls, index));
            iv.setTag(url);
            iv.setBackgroundColor(0xffe6e6e6);
            views.add(iv);
            if (!TextUtils.isEmpty(url)) {
                iv.setImageResource(R.drawable.ic_img_loading);
                imageLoader.loadImage(iv, url, ImageLoader.SizeType.SIZE_TYPE_SMALL);
            }
            index++;
        }
        return views;
    }

    /**
     * 图片点击，启动大图浏览页面。
     */
    public class ImageClickListener implements View.OnClickListener {
        private int position = 0;
        private List<String> imageUrls;

        public ImageClickListener(List<String> urls, int position) {
            this.position = position;
            this.imageUrls = urls;
        }

        @Override
        public void onClick(View v) {
            if (imageUrls == null || position < 0 || position >= imageUrls.size()) return;
            int size = imageUrls.size();
            String[] paths = new String[size];
            imageUrls.toArray(paths);
            Intent intent = new Intent(context, PhotoDisplayActivity.class);
            intent.putExtra("allow_delete", false);
            intent.putExtra("paths", paths);
            intent.putExtra("init_index", position);
            startActivity(intent);
        }

    }

    /**
     * 图片适配器，用于viewpager刷新视图
     */
    public class ImagePagerAdapter extends PagerAdapter {
        private List<View> views = null;

        public ImagePagerAdapter(List<View> views) {
            this.views = views;
        }

        public void setViews(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views != null ? views.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes ViewPager drop and recreate every page on notifyDataSetChanged, which is
            // needed because setViews can replace the whole list.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view lets the same ImageView be added again later, since a view that
            // still has a parent cannot be added to another.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return addPage(container, position);
        }

        /**
         * The container is cast to ViewPager, and the added view is also the key object that
         * isViewFromObject compares.
         */
        public View addPage(ViewGroup container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }
    }

}
