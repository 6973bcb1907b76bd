/*
 * Shows one doctor's service (text consult, phone, video or family doctor) with its price and
 * order count, a header about the doctor, a paged list of patient appraisals and a buy button. The
 * doctor comes from the intent's "doctor" extra and the service to show from "stype", and entries
 * in doctor.services replace the four default service beans by type. The appraisal paging state is
 * package-visible because AppraiseRefreshListener and AppraiseListCallback read and change it.
 * bindViews must run before initBusiness, since the show methods write into the views it looks up.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralsadex.mhs.android.tools.FormatUtils;
import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.android.tools.ImageUrlUtils;
import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.chat.ui.ChatLauncher;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.doctor.adapter.ConsultCommentAdapter;
import com.ralsadex.mhs.phone.http.HttpDoctorApi;
import com.ralsadex.mhs.phone.http.bean.doctor.ConsultCommentBean;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorInfo;
import com.ralsadex.mhs.phone.http.bean.service.DoctorService;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.CircularImageV2;
import com.ralsadex.mhs.phone.view.RefreshListViewV2;

import java.util.ArrayList;
import java.util.List;

/**
 * Also handles taps on appraisal rows, opening the chat or service detail that the row refers to.
 */
public class BusinessDetailFragment extends PhoneFragment implements AdapterView.OnItemClickListener
{
	private DoctorInfo             doctor;
	private View                   rootView;
	private TextView               priceText;
	private TextView               businessTypeText;

	RefreshListViewV2              appraiseList;
	private View                   buyView;

	/**
	 * Service shown, from "stype": 0 consult, 1 phone, 2 video, 3 family doctor. Any other value
	 * shows no service block, and submitOrder then opens nothing.
	 */
	private int                    serviceType   = 0;
	/**
	 * Backing list of the adapter; the callback clears it on page 1 and appends later pages.
	 */
	List<ConsultCommentBean>       appraises     = new ArrayList<ConsultCommentBean>();
	ConsultCommentAdapter          appraiseAdapter = null;
	/**
	 * Set by the callback once the last page has arrived, after which pull-up loading is off.
	 */
	boolean                        noMoreData    = false;
	/**
	 * Last page requested; starts at 1 and is incremented by the refresh listener before each
	 * load-more request.
	 */
	int                            currentPage   = 1;
	private ImageView              areaIcon;

	/**
	 * 咨询服务
	 */
	DoctorService                  consultService = new DoctorService();
	/**
	 * 电话服务
	 */
	DoctorService                  phoneService  = new DoctorService();
	/**
	 * 视频咨询
	 */
	DoctorService                  videoService  = new DoctorService();
	/**
	 * 家庭医生
	 */
	DoctorService                  familyService = new DoctorService();


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		pageName = AppConfig.PageIds.DOCTOR_BUSINESS_DETAIL;
		rootView = inflater.inflate(R.layout.frg_doctor_businese_detail, container, false);

		bindViews(rootView);
		initBusiness(rootView);

		return rootView;
	}


	/**
	 * Looks up the views and attaches the refresh, item, buy and back listeners. It also connects
	 * the adapter to the shared appraises list, so later additions appear after
	 * notifyDataSetChanged.
	 */
	private void bindViews(View container)
	{
		appraiseList = (RefreshListViewV2) container.findViewById(R.id.vAppraiseList);
		appraiseList.setOnRefreshListener(new AppraiseRefreshListener(this));
		appraiseList.setOnItemClickListener(this);

		businessTypeText = (TextView) container.findViewById(R.id.vBusinessType);
		priceText = (TextView) container.findViewById(R.id.vPrice);
		buyView = container.findViewById(R.id.vBuy);
		buyView.setOnClickListener(new BusinessBuyClickListener(this));
		// The adapter is built over the same list object that the callback changes, so that list
		// must be changed in place, never replaced.
		appraiseAdapter = new ConsultCommentAdapter(context, appraises);
		appraiseList.setAdapter(appraiseAdapter);
		TitleBarHelper.setBackListener(container, new BusinessCloseClickListener(this));
		areaIcon = (ImageView) container.findViewById(R.id.vAreaIcon);
	}


	/**
	 * With no doctor extra, nothing is shown and no appraisals are loaded; the header, the service
	 * block and the first appraisal page all depend on it.
	 */
	private void initBusiness(View container)
	{
		Intent it = getActivity().getIntent();
		doctor = (DoctorInfo) it.getSerializableExtra("doctor");
		if (doctor != null)
		{
			showDoctorHeader();
			if (doctor.services != null)
			{
				// Each service replaces the default for its type. A later duplicate of a type
				// wins, and types outside 0 to 3 are ignored.
				for (DoctorService ds : doctor.services)
				{
					if (ds.serviceType == 1)
						phoneService = ds;
					else if (ds.serviceType == 2)
						videoService = ds;
					else if (ds.serviceType == 0)
						consultService = ds;
					else if (ds.serviceType == 3)
					{
						familyService = ds;
						// The family service's priceRule JSON string is parsed into priceRules. If
						// parsing throws, priceRules keeps whatever the bean already held, and
						// showFamilyBusiness treats null rules as no phone or video minutes.
						Gson gson = new Gson();
						try
						{
							familyService.priceRules = gson.fromJson(familyService.priceRule, DoctorService.PriceRule.class);
						}
						catch (Exception e)
						{
						}
					}
				}
			}

			serviceType = it.getIntExtra("stype", 0);
			switch (serviceType)
			{
			case 0:
				TitleBarHelper.setTitle(container, R.string.doctor_home_businese_consult);
				showConsultBusiness();
				businessTypeText.setText(R.string.doctor_home_businese_consult);
				break;
			case 1:
				TitleBarHelper.setTitle(container, R.string.doctor_home_businese_phone);
				showPhoneBusiness();
				businessTypeText.setText(R.string.doctor_home_businese_phone);
				break;
			case 2:
				TitleBarHelper.setTitle(container, R.string.doctor_home_businese_video);
				showVideoBusiness();
				businessTypeText.setText(R.string.doctor_home_businese_video);
				break;
			case 3:
				TitleBarHelper.setTitle(container, R.string.doctor_home_businese_family);
				showFamilyBusiness();
				businessTypeText.setText(R.string.doctor_home_businese_family);
				break;
			}
			loadAppraises(currentPage);
		}
	}


	/**
	 * Clears any overlay, then asks for 20 appraisals of the given page for this doctor;
	 * AppraiseListCallback handles the reply. Called for page 1 at start and for each pull-up.
	 */
	final void loadAppraises(int page)
	{
		dismissProgressOverlay();
		new HttpDoctorApi().loadAppraises(doctor.userId, page, 20, new AppraiseListCallback(this));
	}


	/**
	 * 显示电话业务
	 */
	private void showPhoneBusiness()
	{
		ImageView img = (ImageView) rootView.findViewById(R.id.vBusiness);
		img.setImageResource(R.drawable.ic_doc_bus_phone);

		TextView tv = (TextView) rootView.findViewById(R.id.vBusinessName);
		tv.setText(R.string.doctor_home_businese_phone);
		tv = (TextView) rootView.findViewById(R.id.vBusinessPrice);
		// The price keeps its fraction without trailing zeros: 9.9 shows as "9.9".
		tv.setText(FormatUtils.formatPrice(phoneService.price));

		tv = (TextView) rootView.findViewById(R.id.vBusinessMarket);
		// A service missing from the doctor's list shows the price and orderCount of the freshly
		// constructed default bean.
		tv.setText(String.format(getString(R.string.doctor_business_purchase), phoneService.orderCount));

		priceText.setText(FormatUtils.formatPrice(phoneService.price));
	}


	/**
	 * 显示咨询业务
	 */
	private void showConsultBusiness()
	{
		ImageView img = (ImageView) rootView.findViewById(R.id.vBusiness);
		img.setImageResource(R.drawable.ic_doc_bus_consult);

		TextView tv = (TextView) rootView.findViewById(R.id.vBusinessName);
		tv.setText(R.string.doctor_home_businese_consult);

		tv = (TextView) rootView.findViewById(R.id.vBusinessPrice);
		tv.setText(FormatUtils.formatPrice(consultService.price));

		tv = (TextView) rootView.findViewById(R.id.vBusinessMarket);
		tv.setText(String.format(getString(R.string.doctor_business_purchase), consultService.orderCount));

		priceText.setText(FormatUtils.formatPrice(consultService.price));
	}


	/**
	 * 显示视频咨询业务
	 */
	private void showVideoBusiness()
	{
		ImageView img = (ImageView) rootView.findViewById(R.id.vBusiness);
		img.setImageResource(R.drawable.ic_doc_bus_video);

		TextView tv = (TextView) rootView.findViewById(R.id.vBusinessName);
		tv.setText(R.string.doctor_home_businese_video);

		tv = (TextView) rootView.findViewById(R.id.vBusinessPrice);
		tv.setText(FormatUtils.formatPrice(videoService.price));

		tv = (TextView) rootView.findViewById(R.id.vBusinessMarket);
		tv.setText(String.format(getString(R.string.doctor_business_purchase), videoService.orderCount));

		priceText.setText(FormatUtils.formatPrice(videoService.price));
	}


	/**
	 * 显示家庭医生业务
	 */
	private void showFamilyBusiness()
	{
		ImageView img = (ImageView) rootView.findViewById(R.id.vBusiness);
		img.setImageResource(R.drawable.ic_doc_bus_family);

		TextView tv = (TextView) rootView.findViewById(R.id.vBusinessName);
		tv.setText(R.string.doctor_home_businese_family);

		tv = (TextView) rootView.findViewById(R.id.vBusinessPrice);
		// The family price is shown per week ("/周"), also with its fraction, so 49.5 shows as
		// "49.5/周".
		tv.setText(FormatUtils.formatPrice(familyService.price) + "/周");

		tv = (TextView) rootView.findViewById(R.id.vBusinessMarket);
		tv.setText(R.string.doctor_business_purchase_desc);

		View consu = rootView.findViewById(R.id.vFConsuLayout);
		View phone = rootView.findViewById(R.id.vFPhoneLayout);
		View video = rootView.findViewById(R.id.vFVideoLayout);

		// The consult row always shows. The phone and video rows show only when the parsed rules
		// grant positive minutes: telDuration 30 puts 30 into the duration string, while 0 or
		// missing rules hide the row.
		consu.setVisibility(View.VISIBLE);
		if (familyService.priceRules != null && familyService.priceRules.telDuration > 0)
		{
			tv = (TextView) rootView.findViewById(R.id.vFPhoneDesc);
			tv.setText(String.format(getString(R.string.doctor_business_family_duration), familyService.priceRules.telDuration));
			phone.setVisibility(View.VISIBLE);
		}
		else
		{
			phone.setVisibility(View.GONE);
		}

		if (familyService.priceRules != null && familyService.priceRules.videoDuration > 0)
		{
			tv = (TextView) rootView.findViewById(R.id.vFVideoDesc);
			tv.setText(String.format(getString(R.string.doctor_business_family_duration), familyService.priceRules.videoDuration));
			video.setVisibility(View.VISIBLE);
		}
		else
		{
			video.setVisibility(View.GONE);
		}

		priceText.setText((FormatUtils.formatPrice(familyService.price) + "/周"));
	}


	/**
	 * 显示医生信息的头部信息
	 */
	private void showDoctorHeader()
	{
		//头像
		CircularImageV2 headImg = (CircularImageV2) rootView.findViewById(R.id.vHeadPortrait);
		// The portrait is requested at size 150, and only for a non-empty path; otherwise the view
		// is left as inflated.
		if (doctor.headPortrait != null && !"".equals(doctor.headPortrait))
		{
			new ImageLoader().display(headImg, ImageUrlUtils.getSizedUrl(doctor.headPortrait, 150));
		}

		// 姓名
		TextView tv = (TextView) rootView.findViewById(R.id.vName);
		tv.setText(doctor.name);

		View identify = rootView.findViewById(R.id.vIdentifyIc);
		TextView jobTitle = (TextView) rootView.findViewById(R.id.vJobTitle);
		TextView job = (TextView) rootView.findViewById(R.id.vHospital);
		TextView department = (TextView) rootView.findViewById(R.id.vDept);
		// Type 1 doctors show only their speciality on the title line, with no identity badge,
		// hospital or department. Other types show all of these, using aptitudeType as the title
		// when it is set and jobTitle otherwise.
		if (1 == doctor.type)
		{
			identify.setVisibility(View.GONE);
			jobTitle.setVisibility(View.VISIBLE);
			jobTitle.setText(doctor.speciality);
			job.setVisibility(View.GONE);
			department.setVisibility(View.GONE);
		}
		else
		{
			identify.setVisibility(View.VISIBLE);
			jobTitle.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(doctor.aptitudeType))
			{
				jobTitle.setText(doctor.aptitudeType);
			}
			else
			{
				jobTitle.setText(doctor.jobTitle);
			}
			job.setVisibility(View.VISIBLE);
			job.setText(doctor.hospital);
			department.setVisibility(View.VISIBLE);
			department.setText(doctor.dept);
		}

		// The appraisal heading and the service info block become visible only once a doctor is
		// known.
		rootView.findViewById(R.id.vAppAreaTitle).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.vBusInfoLayout).setVisibility(View.VISIBLE);
	}


	@Override
	public void onResume()
	{
		super.onResume();
	}


	/**
	 * 提交订单，即购买
	 */
	protected void submitOrder()
	{
		// The purchase goes ahead only when both checks return true; the nickname check is given a
		// title and a message asking the user to set a nickname.
		if (LoginChecker.checkLogin(context))
		{
			if (LoginChecker.checkNickname(context, "提示", "您还未设置昵称，马上设置？"))
			{
				UserInfo user = UserMgr.getCurrentUser(context);
				// A doctor cannot buy their own service: matching user ids show a toast instead.
				if (doctor.userId == user.userId.longValue())
					Toast.makeText(context, R.string.doc_tip_same_role_service, Toast.LENGTH_LONG).show();
				else
				{
					// Types 0 to 2 share openVoipPurchase with a trailing 0, and the family
					// service opens its own purchase screen.
					switch (serviceType)
					{
					case 0:
					case 1:
					case 2:
						DoctorIntents.openVoipPurchase(context, serviceType, doctor, 0);
						break;
					case 3:
						DoctorIntents.openFamilyServicePurchase(context, serviceType, doctor);
						break;
					}
				}

			}
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Header rows take the first positions, so their count is subtracted to index appraises;
		// header taps give negative positions and are ignored.
		position -= appraiseList.getHeaderViewsCount();
		if (position >= 0 && appraises != null && appraises.size() > position)
		{
			ConsultCommentBean comment = appraises.get(position);
			// Rows with neither an order id nor a consult id have nothing to open.
			if (comment.orderId < 1 && comment.consultId < 1)
				return;

			// Type 0 opens the chat for comment.consultId, using the simple chat when the doctor
			// is type 1. Types 1 to 3 open the service detail for comment.orderId, and other types
			// do nothing.
			switch (comment.type)
			{
			case 0:
				UserInfo ui = UserMgr.getCurrentUser(context);
				if (1 == doctor.type)
					ChatLauncher.openSimpleChat(context, ui.userId.longValue(), comment.consultId, true, 2, doctor);
				else
					ChatLauncher.openChat(context, ui.userId.longValue(), comment.consultId, true, 2, doctor);
				break;
			case 1:
			case 2:
			case 3:
				DoctorIntents.openServiceDetail(context, comment.type, doctor, comment.orderId);
				break;
			}
		}
	}


	@Override
	public void applyTheme()
	{
		super.applyTheme();
		ThemeManager.applyButtonTheme(context, buyView);
		areaIcon.setImageDrawable(ThemeManager.getThemedDrawable(context, 
				"ic_doctor_doctor_appraises", R.drawable.ic_doctor_doctor_appraises));
	}
}
