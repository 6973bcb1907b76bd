/*
 * Shows one doctor's details from the DoctorDetail passed in the launching intent, and marks
 * whether the current user has already favorited that doctor. onCreate binds the views, reads the
 * intent, attaches click listeners and then starts loading, and callback objects built with this
 * activity receive the request results. The favorited flag comes either from the caller as
 * collectFlag or from showFavorited. The static needRefresh flag makes the next onResume load
 * everything again.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.mhs.android.BaseActivity;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorDetail;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

/**
 * <b>功能描述</b>：专家详情
 */
public class DoctorDetailActivity extends BaseActivity
{
	long doctorId;
	private String doctorName;
	private com.ralsadex.mhs.phone.http.CollectRequest collectRequest;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		pageId = com.ralsadex.mhs.phone.statistics.constant.PageIds.DOCTOR_DETAIL;
		setContentView(R.layout.act_doctor_detail);
		initViews();
		// initData has to run before loadData, because it creates doctorRequest and
		// collectRequest, which loadData uses; without a doctor it closes the screen instead.
		initData();
		initListeners();
		// When initData found no doctor the activity is already finishing, so no request is sent.
		if (doctor != null)
		{
			loadData();
		}
	}

	private void initViews()
	{
		doctorImage = (ImageView) findViewById(R.id.doctorImage);
		favoriteLayout = (LinearLayout) findViewById(R.id.favoriteLayout);
		favoriteTv = (TextView) findViewById(R.id.favoriteTv);
		doctorNameTv = (TextView) findViewById(R.id.doctorNameTv);
		doctorTitleTv = (TextView) findViewById(R.id.doctorTitilTv);
		hospitalNameTv = (TextView) findViewById(R.id.hospitalNameTv);
		deptNameTv = (TextView) findViewById(R.id.deptNameTv);
		specialityTv = (TextView) findViewById(R.id.specialityTv);
		totalScoreTv = (TextView) findViewById(R.id.totalScoreTv);
		totalTv = (TextView) findViewById(R.id.totalTv);
		netScoreTv = (TextView) findViewById(R.id.netScoreTv);
		
		explainScoreBar = (RatingBar) findViewById(R.id.explainScoreBar);
		attitudeScoreBar = (RatingBar) findViewById(R.id.attitudeScoreBar);
		effectScoreBar = (RatingBar) findViewById(R.id.effectScoreBar);
		
		experienceTv = (TextView) findViewById(R.id.experienceTv);
		viewCommentLayout = (LinearLayout) findViewById(R.id.viewCommentLayout);
		contentBodyLayout = (RelativeLayout) findViewById(R.id.contentBodyLayout);
	}

	/**
	 * A missing extras bundle leaves doctor null and favorited false, which takes the error branch
	 * below. With a doctor, its id and name are copied into fields, and the name becomes the title
	 * bar text.
	 */
	private void initData()
	{
		Bundle b = getIntent().getExtras();
		if (b != null)
		{
			doctor = (DoctorDetail) b.getSerializable("doctor");
			// collectFlag defaults to false, so unless the caller says otherwise loadData asks the
			// server for the favorite state.
			favorited = b.getBoolean("collectFlag", false);
		}

		if (doctor == null)
		{
			com.ralsadex.mhs.common.util.ToastUtil.show(this, "参数传递出错!");
			finish();
		}
		else
		{
			doctorId = doctor.id;
			doctorName = doctor.name;

			TitleBarHelper.setTitle(this, doctorName);

			doctorRequest = new com.ralsadex.mhs.phone.http.DoctorDetailRequest(this);
			collectRequest = new com.ralsadex.mhs.phone.http.CollectRequest(this);
			loader = new com.ralsadex.mhs.common.util.HttpLoader();
		}
	}

	/** 设置监听器 */
	private void initListeners()
	{
		TitleBarHelper.setOnBackClickListener(this, new BackClickListener(this));

		favoriteLayout.setOnClickListener(new FavoriteClickListener(this));

		viewCommentLayout.setOnClickListener(new ViewCommentClickListener(this));
	}

	/**
	 * The detail request is always sent. The favorite state is settled in one of two ways: locally
	 * when favorited is already true, which styles the button at once, or by a server check of
	 * type 2. The server check runs only for a logged-in user, so a guest with favorited false
	 * sends only the detail request and the button keeps its default look.
	 */
	private void loadData()
	{
		showLoading();

		doctorRequest.getDoctorDetail(doctorId, new DoctorDetailCallback(this));

		if (!favorited)
		{
			if (com.ralsadex.mhs.phone.AccountUtil.isLoggedIn(this))
			{
				// Kept in a field; its mobile value identifies the user in the favorite check.
				currentUser = UserMgr.getCurrentUser(this);

				collectRequest.checkCollect(currentUser.mobile, doctorId, 2, new CollectCheckCallback(this));
			}
		}
		else
		{
			showFavorited();
		}
	}

	/**
	 * Setting favorited makes later loadData calls skip the server check. The label switches to
	 * the pressed icon, the has-favorites text and the title bar colour, and nothing here switches
	 * it back.
	 */
	final void showFavorited()
	{
		favorited = true;
		favoriteTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_favorite_press, 0, 0, 0);
		favoriteTv.setText(getString(R.string.has_favorites));
		favoriteTv.setTextColor(getResources().getColor(R.color.title_bar_bg));
	}

	@Override
	public void onResume()
	{
		// Cleared before loadData, so one request for a refresh causes exactly one reload of the
		// detail and, unless favorited, the favorite check.
		if (needRefresh)
		{
			needRefresh = false;
			loadData();
		}
		super.onResume();
	}

	/**
	 * Static, so other code can set it without a reference to this activity; it takes effect at
	 * the next onResume of this screen.
	 */
	public static boolean needRefresh = false;

	DoctorDetail doctor;

	ImageView doctorImage;
	private LinearLayout favoriteLayout;
	boolean enabled = true;
	boolean favorited = false;
	private TextView favoriteTv;
	TextView doctorNameTv;
	TextView doctorTitleTv;
	TextView hospitalNameTv;
	TextView deptNameTv;
	TextView specialityTv;
	TextView totalScoreTv;
	TextView totalTv;
	TextView netScoreTv;
	
	RatingBar explainScoreBar;
	RatingBar attitudeScoreBar;
	RatingBar effectScoreBar;
	
	TextView experienceTv;
	private LinearLayout viewCommentLayout;
	RelativeLayout contentBodyLayout;

	com.ralsadex.mhs.common.util.HttpLoader loader;
	com.ralsadex.mhs.phone.http.DoctorDetailRequest doctorRequest;
	/**
	 * Assigned in loadData only for a logged-in user whose favorite state is unknown; null
	 * otherwise.
	 */
	com.ralsadex.mhs.phone.UserInfo currentUser;
}
