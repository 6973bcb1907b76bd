/*
 * Shows one forum topic as a list header above its paged replies, with a bar for liking,
 * favoriting, sharing and writing replies. A reply can carry up to four images. The topic comes
 * from the launching intent and fills the header in initData. loadComments fetches the first page,
 * and ScrollLoadListener asks for the next page once the last row is visible. Picked images pass
 * through onActivityResult into handlePickResult, which builds the upload arrays that sendReply
 * sends. Network results come back through the package's callback classes, which write straight
 * into this fragment's package-private fields.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.android.tools.ImageUtils;
import com.ralsadex.mhs.android.tools.TimeUtils;
import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.forum.lastest.adapter.ForumReplyAdapter;
import com.ralsadex.mhs.phone.http.ApiUrls;
import com.ralsadex.mhs.phone.http.ForumHttpClient;
import com.ralsadex.mhs.phone.http.bean.forum.ForumReply;
import com.ralsadex.mhs.phone.http.bean.forum.ForumTopic;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.storage.StoragePaths;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.ActivityResultFragment;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.CircularImage;
import com.ralsadex.mhs.phone.view.ImageGridAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The package-private fields are read and reset directly by ImagePickClickListener and the result
 * callbacks in this package. Changing their names, types or access breaks those classes.
 */
public class TopicDetailFragment extends PhoneFragment implements View.OnClickListener
{
	/**
	 * While true, onScroll requests no further pages. Fresh loads started from onClick, onResume
	 * and ReplyResultCallback reset it to false before fetching the first page.
	 */
	boolean noMoreData = false;
	int pageSize = 10; // 每页载入10个
	/**
	 * This flag also guards against requests in flight: onScroll clears it before asking for the
	 * next page, so the many scroll events of one fling cannot request that page twice.
	 */
	boolean hasMore = true;// 服务器上时候还有更多数据，初始为有数据
	/**
	 * Kept so that bindView2 can redraw the favorite button in the same state.
	 */
	private boolean favorited = false;
	/**
	 * onClick sends a favorite request only while this is zero or less; a positive value only
	 * shows a toast. Nothing in this class assigns it.
	 */
	int favoriteFlag;

	private LinearLayout favoriteLayout;
	private TextView favoriteText;
	private LinearLayout commentLayout;
	private LinearLayout shareLayout;

	private View rootView;
	private View headerView;
	private TextView titleText;
	private TextView infoText;
	private TextView authorText;
	private TextView timeText;
	private TextView visitText;
	private TextView commentCountText;
	TextView supportText;
	TextView commentTotalText;
	private TextView onlyAuthorText;
	private ImageView contentImage1;
	private ImageView contentImage2;
	private ImageView contentImage3;
	private ImageView contentImage4;
	private LinearLayout operationLayout;
	private LinearLayout inputLayout;
	EditText commentEdit;
	private CircularImage headImage;
	private Button sendReplyButton;
	private ImageView addPhotoButton;
	/**
	 * Working variable for the loop in handlePickResult that builds the upload files.
	 */
	private String currentPath = null;
	private GridView imageGridView;
	private String[] pickedPaths;
	/**
	 * Created on the first click handled by onClick. handlePickResult and ReplyResultCallback use
	 * it afterwards.
	 */
	ImageGridAdapter imageAdapter = null;
	/**
	 * Paths of the images attached to the pending reply. The grid adapter, ImagePickClickListener
	 * and ReplyResultCallback all read or reset this same list.
	 */
	List<String> imagePaths = new ArrayList<String>();
	private List<String> imagePathsBackup = new ArrayList<String>();
	/**
	 * True when the next add-photo tap should show the photo panel; each tap flips it.
	 */
	private boolean photoVisible = true;
	LinearLayout photoLayout;

	/**
	 * Parallel arrays passed to sendReply: uploadNames[i] is the form name for the compressed file
	 * uploadFiles[i]. Null means the reply has no attachments, and every reset of the picked
	 * images sets both back to null.
	 */
	String[] uploadNames;
	File[] uploadFiles;

	/**
	 * Taken from the topic in initData. It stays 0 when the intent has no topic extra.
	 */
	int topicId;
	/**
	 * Shared with commentAdapter, so any code that clears or appends to it must call
	 * notifyDataSetChanged.
	 */
	List<ForumReply> comments;
	ForumReplyAdapter commentAdapter;
	private ForumHttpClient api;
	private ImageLoader imageLoader;
	/**
	 * Mode value read from the topic and passed to loadComments when the author-only tab is
	 * chosen.
	 */
	private int onlyAuthorMode;
	ListView commentListView;
	/**
	 * Read from the intent extras in initData; it stays null when the extra is missing. The share
	 * button checks it for null before use.
	 */
	ForumTopic topic;
	/** 是否需要刷新 */
	public static boolean needRefresh = false;
	// 页脚的視圖
	View footerView;
	/**
	 * Mode of the reply listing on screen; 0 is the all-replies listing. loadComments sets it,
	 * onScroll reuses it for later pages and bindView2 uses it to color the tabs.
	 */
	int commentMode;

	private int supportNum;
	/**
	 * Loaded in onActivityCreated. Its access token is sent with the favorite-count and like
	 * requests.
	 */
	private UserInfo currentUser;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Keeps the keyboard hidden when the screen opens; showReplyInput opens it on purpose
		// later.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// This must run before the loads below, because it sets topicId and attaches the adapter
		// that receives their results.
		initData();

		currentUser = UserMgr.getCurrentUser(context);

		// The favorite count is fetched only for logged-in users, because the request sends the
		// current user's access token.
		if(LoginChecker.isLoggedIn(getActivity()))
		{
			loadFavoriteCount(topicId);
		}

		bindBackButton();

		loadComments(topicId, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// pageName is later passed to trackEvent when the topic is shared.
		pageName = AppConfig.PageIds.TOPIC_DETAIL;

		rootView = inflater.inflate(R.layout.frg_forum_topic_detail_new, container, false);

		initViews();
		return rootView;
	}

	private void initViews()
	{
		// The header is inflated on its own and added to the list, so the topic body scrolls
		// together with the replies.
		headerView = getActivity().getLayoutInflater().inflate(R.layout.item_forum_topic_detial_top_new, null);

		titleText = (TextView)headerView.findViewById(R.id.postTitleTv);
		supportText = (TextView)headerView.findViewById(R.id.supportTv);// 点赞
		infoText = (TextView)headerView.findViewById(R.id.postInfoTv);
		timeText = (TextView)headerView.findViewById(R.id.publishTimeTv);
		visitText = (TextView)headerView.findViewById(R.id.visitNumTv);
		commentCountText = (TextView)headerView.findViewById(R.id.commentNumTv);
		authorText = (TextView)headerView.findViewById(R.id.authorTv);// 楼主
		commentTotalText = (TextView)headerView.findViewById(R.id.commentTotalNumTv);// 全部评论
		onlyAuthorText = (TextView)headerView.findViewById(R.id.onlyLZTv);// 只看楼主

		contentImage1 = (ImageView)headerView.findViewById(R.id.cotentView1);
		contentImage2 = (ImageView)headerView.findViewById(R.id.cotentView2);
		contentImage3 = (ImageView)headerView.findViewById(R.id.cotentView3);
		contentImage4 = (ImageView)headerView.findViewById(R.id.cotentView4);
		headImage = (CircularImage)headerView.findViewById(R.id.headView);

		imageGridView = (GridView)rootView.findViewById(R.id.select_image_gridview);
		commentListView = (ListView)rootView.findViewById(R.id.commentListView);
		sendReplyButton = (Button)rootView.findViewById(R.id.sendReplyBtn);
		addPhotoButton = (ImageView)rootView.findViewById(R.id.addPhotoBtn);
		favoriteLayout = (LinearLayout)rootView.findViewById(R.id.favoriteLayout);
		commentLayout = (LinearLayout)rootView.findViewById(R.id.commentLayout);
		shareLayout = (LinearLayout)rootView.findViewById(R.id.shareLayout);
		favoriteText = (TextView)rootView.findViewById(R.id.favoriteTv);
		operationLayout = (LinearLayout)rootView.findViewById(R.id.oprationLayout);
		photoLayout = (LinearLayout)rootView.findViewById(R.id.photoLayout);
		inputLayout = (LinearLayout)rootView.findViewById(R.id.inputLayout);
		commentEdit = (EditText)rootView.findViewById(R.id.commentEdt);

		// Only inflated here; onScroll adds it to the list while the next page is being requested.
		footerView = getActivity().getLayoutInflater().inflate(R.layout.refresh_list_footer, null);
		// This runs before initData sets the adapter; older Android versions require header views
		// to be added before that.
		commentListView.addHeaderView(headerView);
		// 静态的在这里设置点击事件
		sendReplyButton.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		commentTotalText.setOnClickListener(this);
		onlyAuthorText.setOnClickListener(this);
		supportText.setOnClickListener(this);
		favoriteLayout.setOnClickListener(this);

		// The client must exist before onActivityCreated starts the first loads.
		api = new ForumHttpClient(getActivity());
		shareLayout.setOnClickListener(this);
		commentListView.setOnScrollListener(new ScrollLoadListener());
		addPhotoButton.setOnClickListener(this);
	}

	final class ScrollLoadListener implements AbsListView.OnScrollListener
	{
		final TopicDetailFragment outer = TopicDetailFragment.this;

		private ScrollLoadListener()
		{
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{ 
			int lastItemId = commentListView.getLastVisiblePosition();
			// totalItemCount includes the header, so totalCount is both the number of reply rows
			// and the index of the last row. The check passes once that row is visible.
			int totalCount = totalItemCount - 1;
			System.out.println("lastItemid=" + lastItemId + ",totalItemCount=" + totalCount);
			if(lastItemId >= totalCount && totalCount > 0)
			{ // 如果滑动到最后一页，则更新内容
				// Pages are counted up from the rows already loaded. For example, 10 rows give
				// page 1, which becomes 2 after the increment; 15 rows give 2, which becomes 3.
				int pageNum = totalCount % pageSize == 0 ? (totalCount / pageSize) : ((totalCount / pageSize) + 1);
				pageNum++;// 当前页码

				if(!noMoreData && hasMore)
				{
					hasMore = false;
					commentListView.addFooterView(footerView);
					// Passing commentMode keeps later pages in the listing the tabs chose.
					api.getReplies(topicId, commentMode, pageNum, pageSize, new CommentAppendCallback(this));
				}
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if(id == R.id.onlyLZTv)
		{// 只看楼主
			// The theme color, with the resource color as fallback, marks the active tab; the
			// other tab gets the plain body color.
			int colorLine = ThemeManager.getColor(context, "title_bar_bg", getResources().getColor(R.color.title_bar_bg));
			onlyAuthorText.setTextColor(colorLine);
			commentTotalText.setTextColor(getActivity().getResources().getColor(R.color.font_body_blank));

			// Clearing the list and the noMoreData flag restarts paging from page 1 in the new mode.
			// loadComments stores the mode for later pages.
			comments.clear();
			commentAdapter.notifyDataSetChanged();
			noMoreData = false;

			loadComments(topicId, onlyAuthorMode);
		}
		else if(id == R.id.commentTotalNumTv)
		{// 全部评论
			int colorLine = ThemeManager.getColor(context, "title_bar_bg", getResources().getColor(R.color.title_bar_bg));
			commentTotalText.setTextColor(colorLine);
			onlyAuthorText.setTextColor(getActivity().getResources().getColor(R.color.font_body_blank));

			comments.clear();
			commentAdapter.notifyDataSetChanged();
			noMoreData = false;

			loadComments(topicId, 0);
		}
		else if(id == R.id.supportTv)
		{
			if(!LoginChecker.checkLogin(getActivity()))
			{
				return;
			}
			supportTopic();
		}
		else if(id == R.id.favoriteLayout)
		{
			if(!LoginChecker.checkLogin(getActivity()))
			{
				return;
			}

			// See favoriteFlag: only a value of zero or less sends the request.
			if(favoriteFlag <= 0)
			{
				favoriteTopic();
			}
			else
			{
				// 已经收藏了，只做提示
				ToastUtils.show(getActivity(), "\u8be5\u5e16\u5df2\u6536\u85cf\uff01");
			}
		}
		else if(id == R.id.commentLayout)
		{
			if(LoginChecker.checkLogin(getActivity()))
			{
				if(LoginChecker.checkNickname(getActivity(), "\u63d0\u793a", "\u60a8\u8fd8\u672a\u8bbe\u7f6e\u6635\u79f0\uff0c\u9a6c\u4e0a\u8bbe\u7f6e\uff1f"))
				{
					// A null target makes sendReply address the topic itself rather than a reply.
					showReplyInput((ForumReply)null);
				}

			}
		}
		else if(id == R.id.shareLayout)
		{
			if(topic != null)
			{
				// The share link is built by putting topicId into ApiUrls.TOPIC_SHARE_URL, and the
				// id is also passed as its own string.
				ActivityResultFragment.showShare(getActivity(), R.id.topicDetailBody, R.drawable.share_icon_forum,
						topic.getTitle(), topic.getContent(), String.format(ApiUrls.TOPIC_SHARE_URL, topicId), "" + topicId);
				ActivityResultFragment.trackEvent(pageName, AppConfig.EventIds.SHARE);
			}

		}
		else if(id == R.id.sendReplyBtn)
		{
			sendReply();
		}
		else if(id == R.id.addPhotoBtn)
		{
			// Every add-photo tap throws away the picked images and pending uploads, both when it
			// opens the panel and when it closes it.
			uploadNames = null;
			uploadFiles = null;
			imagePaths.clear();
			// 第一次点击时适配器还未创建
			if(imageAdapter != null)
			{
				imageAdapter.setData(imagePaths);
				imageAdapter.notifyDataSetChanged();
			}

			if(photoVisible)
			{
				photoLayout.setVisibility(View.VISIBLE);
				photoVisible = false;
			}
			else
			{
				photoLayout.setVisibility(View.GONE);
				photoVisible = true;
			}
		}

		// This runs after every click, whichever view was tapped. The grid's item listener is
		// replaced each time, and the grid has no adapter until some button on this screen has
		// been clicked.
		imageGridView.setOnItemClickListener(new ImagePickClickListener(this));
		if(imageAdapter == null)
		{
			imageAdapter = new ImageGridAdapter(getActivity(), true);
			imageGridView.setAdapter(imageAdapter);
		}
	}

	/**
	 * The reply being answered; null means the reply goes to the topic. showReplyInput sets it,
	 * and sendReply reads it and then clears it.
	 */
	private ForumReply replyTarget;

	// 显示回复输入栏
	public void showReplyInput(ForumReply reply)
	{
		// 隐藏回复按钮等工具显示回复输入框
		operationLayout.setVisibility(View.GONE);
		// The action bar and the input bar swap places; the input bar takes focus so the keyboard
		// opens on it.
		inputLayout.setVisibility(View.VISIBLE);
		commentEdit.requestFocus();
		toggleSoftInput(true);
		replyTarget = reply;
	}

	private void toggleSoftInput(boolean visible)
	{
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		if(visible)
		{
			// With SHOW_FORCED the keyboard stays up until it is hidden explicitly.
			imm.showSoftInputFromInputMethod(commentEdit.getWindowToken(), 0);
			imm.showSoftInput(commentEdit, InputMethodManager.SHOW_FORCED);
		}
		else
		{
			imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
		}
	}

	public void sendReply()
	{
		String content = commentEdit.getText().toString();
		// 以下为默认是回复帖子的，有回复对象时替换toFloor、mode和toUserName
		int toFloor = topic.getId();
		// toUid stays the topic author's id even when a reply target is set; only floor, mode and
		// user name are replaced.
		int toUid = topic.getUid();
		String toUserName = topic.getAuthorName();
		int mode = 1;
		// 如果有回复对象就赋值并初始化
		if(replyTarget != null)
		{
			toFloor = replyTarget.getFloor();
			mode = replyTarget.getReplyMode();
			toUserName = replyTarget.getUserName();
			// The target is cleared before the empty-input check, so a rejected empty send also
			// drops it and the next send goes to the topic.
			replyTarget = null;
		}

		if(content == null || content.equals(""))
		{
			ToastUtils.show(getActivity(), "\u8f93\u5165\u4e0d\u80fd\u4e3a\u7a7a");
		}
		else
		{
			// ReplyResultCallback hides this dialog whatever status comes back.
			showLoadingDialog();
			api.sendReply(this.uploadNames, this.uploadFiles, toFloor, toUid, content, mode, toUserName,
					new ReplyResultCallback(this));
		}

	}

	/** 收藏帖子 */
	private void favoriteTopic()
	{
		// On success FavoriteResultCallback switches the button through updateFavorite.
		api.addFavorite(topicId, "tid", this.topic.getTitle(), new FavoriteResultCallback(this));
	}

	public void supportTopic()
	{
		supportNum = topic.getSupportNum();
		if(supportNum == 0)
		{
			supportNum = topic.getSupportNum();
		}
		// onClick calls this only after checkLogin passes. The id and support number are sent as
		// strings.
		api.support(currentUser.accessToken, "" + topicId, "" + supportNum, 1, new SupportResultCallback(this));
	}

	private void initData()
	{
		imageLoader = new ImageLoader();

		Bundle data = getActivity().getIntent().getExtras();
		if(data != null)
		{
			// The extra holds a whole ForumTopic object. Without it the header fields keep their
			// layout values and topicId stays 0.
			topic = (ForumTopic)data.get("topic");
		}

		if(topic != null)
		{
			TitleBarHelper.setTitle(getActivity(), topic.getTitle());
			titleText.setText(topic.getTitle());
			infoText.setText(topic.getContent() + "");
			authorText.setText(topic.getAuthorName() + "");
			// The publish time is in seconds and formatTime gets milliseconds; for example, 1500
			// becomes 1500000.
			timeText.setText(TimeUtils.formatTime(Long.valueOf(topic.getPublishTime()) * 1000));
			visitText.setText(topic.getVisitCount() + "");
			commentCountText.setText(topic.getCommentCount() + "");
			supportText.setText(topic.getSupportCount() + "");
			onlyAuthorMode = topic.getOnlyAuthorMode();
			topicId = topic.getId();

			if(topic.getAvatarUrl() != null && !topic.getAvatarUrl().equals(""))
			{

				// Avatar failures are ignored, so a bad URL leaves the head image as it was.
				try
				{
					Bitmap imgBitmap = imageLoader.loadImage(headImage, topic.getAvatarUrl());

					// A null bitmap leaves the current head image in place.
					if(imgBitmap != null)
					{
						headImage.setImageBitmap(imgBitmap);
					}
				}
				catch(Exception e)
				{
				}
			}

			// Only imageType 0 fills the header image slots. There are four slots, so entries past
			// index 3 are skipped, and a null entry leaves its slot untouched.
			if(topic.getImages() != null && topic.getImages().length > 0 && topic.getImageType() == 0)
			{
				try
				{
					for(int i = 0; i < topic.getImages().length; i++)
					{
						if(topic.getImages()[i] != null && !topic.getImages()[i].equals(""))
						{
							if(i == 0)
							{
								Bitmap imgBitmap = imageLoader.loadImageWithSize(contentImage1, topic.getImages()[i].imgPath,
										ImageLoader.SizeType.SIZE_TYPE_NORMAL);
								contentImage1.setVisibility(View.VISIBLE);
								contentImage1.setImageBitmap(imgBitmap);
							}
							else if(i == 1)
							{
								Bitmap imgBitmap = imageLoader.loadImageWithSize(contentImage2, topic.getImages()[i].imgPath,
										ImageLoader.SizeType.SIZE_TYPE_NORMAL);
								contentImage2.setVisibility(View.VISIBLE);
								contentImage2.setImageBitmap(imgBitmap);
							}
							else if(i == 2)
							{
								Bitmap imgBitmap = imageLoader.loadImageWithSize(contentImage3, topic.getImages()[i].imgPath,
										ImageLoader.SizeType.SIZE_TYPE_NORMAL);
								contentImage3.setVisibility(View.VISIBLE);
								contentImage3.setImageBitmap(imgBitmap);
							}
							else if(i == 3)
							{
								Bitmap imgBitmap = imageLoader.loadImageWithSize(contentImage4, topic.getImages()[i].imgPath,
										ImageLoader.SizeType.SIZE_TYPE_NORMAL);
								contentImage4.setVisibility(View.VISIBLE);
								contentImage4.setImageBitmap(imgBitmap);
							}
						}
					}
				}
				catch(Exception e)
				{
				}
			}
		}

		comments = new ArrayList<ForumReply>();
		// The adapter gets this fragment as well as the shared comments list.
		commentAdapter = new ForumReplyAdapter(this, getActivity(), comments);
		commentListView.setAdapter(commentAdapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(resultCode == Activity.RESULT_OK)
		{
			// Code 1 comes from the album picker and code 2 from the photo viewer;
			// ImagePickClickListener launches both.
			if(requestCode == 1)
			{// 选择图片
				handlePickResult(data, "image");
			}
			else if(requestCode == 2)
			{// 查看大图后删除
				handlePickResult(data, "deleted_paths");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void handlePickResult(Intent data, String key)
	{
		// For the viewer, the returned array replaces imagePaths; for the picker, it is added
		// after the images already there. A missing array changes nothing.
		pickedPaths = data.getStringArrayExtra(key);
		if(pickedPaths != null)
		{
			// The upload arrays are rebuilt from scratch below from the full imagePaths list.
			uploadNames = null;
			uploadFiles = null;

			if(key.equals("deleted_paths"))
			{
				imagePaths.clear();
				imageAdapter.notifyDataSetChanged();
			}
			// 已选择的图片路径
			for(int i = 0; i < pickedPaths.length; i++)
			{
				imagePaths.add(pickedPaths[i]);
			}

			String[] paths = new String[imagePaths.size()];
			for(int i = 0; i < imagePaths.size(); i++)
			{
				if(imagePaths.get(i) != null)
				{
					paths[i] = imagePaths.get(i);
				}
			}

			imagePathsBackup.clear();
			imagePathsBackup.addAll(imagePaths);

			imageAdapter.setData(imagePaths);
			imageAdapter.notifyDataSetChanged();

			if(paths != null && paths.length > 0)
			{
				uploadNames = new String[paths.length];
				uploadFiles = new File[paths.length];

				// Numbering starts at 1 and the arrays use i - 1. Three images become image1 to
				// image3, stored as _doctor_image_1.jpg to _doctor_image_3.jpg in the image
				// directory.
				for(int i = 1; i <= paths.length; i++)
				{
					uploadNames[i - 1] = "image" + i;

					currentPath = paths[i - 1];
					if(currentPath != null && !currentPath.equals(""))
					{
						// The file names depend only on position, so each rebuild overwrites the
						// files written by the one before.
						String fileName = "_doctor_image_" + i + ".jpg";
						File file = new File(StoragePaths.getImageDir(), fileName);
						// Each picked image is compressed into its numbered file, and that file,
						// not the original, is what gets uploaded.
						ImageUtils.compressImage(currentPath, file, 1024.0f);
						uploadFiles[i - 1] = file;
					}
					else
					{
						// A null or empty path stops the loop, so the later entries of uploadFiles
						// stay null.
						return;
					}

				}
			}
		}
	}

	private void loadFavoriteCount(int topicId)
	{
		// Needs currentUser, which onActivityCreated sets before calling this.
		api.getFavoriteCount(currentUser.accessToken, topicId, 1, new TopicCountCallback(this));
	}

	void loadComments(int topicId, int mode)
	{
		// Always fetches page 1 and stores the mode so onScroll asks for later pages in the same
		// mode. It does not clear comments; onClick and ReplyResultCallback clear the list before
		// calling it.
		commentMode = mode;
		api.getReplies(topicId, mode, 1, pageSize, new CommentListCallback(this, mode));
	}

	private void bindBackButton()
	{
		TitleBarHelper.setBackListener(getActivity(), new BackButtonListener(this));
	}

	@Override
	public void onResume()
	{
		// The flag is static so another screen can ask for a reload; the first instance to resume
		// uses it up and reloads the all-replies listing.
		if(TopicDetailFragment.needRefresh)
		{
			TopicDetailFragment.needRefresh = false;
			noMoreData = false;
			loadComments(topicId, 0);
		}
		super.onResume();
	}

	/**
	 * 按所有子项的高度设置列表的高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView)
	{
		if(listView == null)
		{
			return;
		}

		ListAdapter listAdapter = listView.getAdapter();
		if(listAdapter == null)
		{
			return;
		}
		int totalHeight = 0;
		for(int i = 0; i < listAdapter.getCount(); i++)
		{
			View listItem = listAdapter.getView(i, null, listView);
			// Measure specs of 0 are UNSPECIFIED, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// One divider sits between each pair of rows. For example, three 50px rows with 2px
		// dividers give 150 + 2 × 2 = 154.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * 更新收藏按钮的状态
	 */
	void updateFavorite(boolean isFavorite)
	{
		// Only the favorited branch changes the label text. The other branch resets just the icon
		// and the color and keeps whatever text is shown.
		this.favorited = isFavorite;
		if(this.favorited)
		{
			this.favoriteText.setCompoundDrawablesWithIntrinsicBounds(ThemeManager.getDrawable(context, "ic_favorite_tap",
					R.drawable.btn_favorite_press), null, null, null);
			this.favoriteText.setText(getString(R.string.has_favorites));
			int colorLine = ThemeManager.getColor(context, "title_bar_bg", getResources().getColor(R.color.title_bar_bg));
			this.favoriteText.setTextColor(colorLine);
		}
		else
		{
			this.favoriteText.setCompoundDrawablesWithIntrinsicBounds(ThemeManager.getDrawable(context, "ic_favorite",
					R.drawable.btn_favorite_normal), null, null, null);
			this.favoriteText.setTextColor(getResources().getColor(R.color.edit_text_font_color));
		}
	}

	@Override
	public void bindView2()
	{
		// Reapplies the theme to the favorite button, the like label, the author name and
		// whichever tab commentMode selects. Each lookup falls back to the bundled resource. Mode
		// 0 highlights the all-replies tab; any other mode highlights the author-only tab.
		updateFavorite(this.favorited);

		int colorLine = ThemeManager.getColor(context, "title_bar_bg", getResources().getColor(R.color.title_bar_bg));
		supportText.setTextColor(colorLine);
		supportText.setCompoundDrawablesWithIntrinsicBounds(ThemeManager.getDrawable(context, "ic_hand_up_active",
				R.drawable.ic_hand_up_active), null, null, null);
		authorText.setTextColor(colorLine);

		if(commentMode == 0)
		{
			commentTotalText.setTextColor(colorLine);
			onlyAuthorText.setTextColor(context.getResources().getColor(R.color.font_body_blank));
		}
		else
		{
			onlyAuthorText.setTextColor(colorLine);
			commentTotalText.setTextColor(context.getResources().getColor(R.color.font_body_blank));
		}

		ThemeManager.applyButtonTheme(context, sendReplyButton);

		super.bindView2();
	}

}
