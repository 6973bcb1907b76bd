/*
 * Builds the find-doctor home page: six entry icons taken from iconTypes, a search-consult area,
 * an auto-playing ad banner, a horizontal list of recommended doctors, and an unread-message
 * badge. The doctor list is cached in static fields shared by every instance. DoctorListCallback
 * fills those fields, and loadDoctors reuses them for two hours on each onResume. onCreateView
 * must run initViews before onActivityCreated binds listeners, because the listeners are set on
 * the views found there. A QR scan started from the third icon returns to onActivityResult, which
 * pulls an id out of the scanned URL and sends a consult request answered by
 * ConsultResultCallback.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mhs.phone.ActionResolver;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.R;
import com.ralsadex.mhs.phone.ad.ADImageSwitcherViewer;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.doctor.ui.DoctorHomePageV2Activity;
import com.ralsadex.mhs.phone.http.HttpDoctorApi;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorInfo;
import com.ralsadex.mhs.phone.main.deeplink.DeepLinkRouter;
import com.ralsadex.mhs.phone.badge.store.EventTracker;
import com.ralsadex.mhs.phone.badge.store.keys.PrefKeys;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.ui.adapter.RecommendDocsAdapter;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 找医生页.
 */
public class SeeDoctorFragment extends PhoneFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Request code passed to the QR scanner and matched in onActivityResult.
	 */
	private static final int REQUEST_SCAN 	= 1000;

	//缓存
	static long lastFetchTime = 0L;
	/**
	 * Static, so the list and its timestamp outlive this fragment and are shared with any new
	 * instance. Because lastFetchTime starts at 0 and this starts null, the first loadDoctors
	 * always fetches.
	 */
	static List<DoctorInfo> cachedDoctors = null;
	
	/**
	 * Reset to 1 before a fetch and set to 2 by DoctorListCallback after a successful one.
	 */
	static int pageNo = 1;
	/**
	 * Set to true while a recommend request is in flight, and cleared by DoctorListCallback
	 * whatever the status.
	 */
	static boolean loading = false;
	
	/**
	 * Package-visible so DoctorListCallback can hide it when the request returns.
	 */
	View progressLayout;
	private ADImageSwitcherViewer bannerViewer;//广告条

	//未读消息广播接收器.
	private ImNewsReceiver imNewsReceiver = null;
	/**
	 * iconLayoutN, iconImageN and iconTextN belong to slot N, which shows iconTypes[N-1].
	 */
	private View iconLayout1;
	private ImageView iconImage1;
	private TextView iconText1;
	private View iconLayout2;
	private ImageView iconImage2;
	private TextView iconText2;
	private View iconLayout3;
	private ImageView iconImage3;
	private TextView iconText3;
	private View iconLayout4;
	private ImageView iconImage4;
	private TextView iconText4;
	private View iconLayout5;
	private ImageView iconImage5;
	private TextView iconText5;
	private View iconLayout6;
	private ImageView iconImage6;
	private TextView iconText6;
	
	private View searchConsultLayout;	//搜索咨询区域
	private ViewGroup searchIcon;
	private HListView recommendsList;

	/**
	 * Order fixes which page each of the six icon slots shows. Slot 3 (DOCTOR_SCAN) takes its icon
	 * and title from here, but onClick starts the QR scanner for it directly instead of routing.
	 */
	private String[] iconTypes = new String[]{
			AppConfig.PageIds.TRIAGE,
			AppConfig.PageIds.PHONE_CONSULT,
			AppConfig.PageIds.DOCTOR_SCAN,
			AppConfig.PageIds.CLINIC,
			AppConfig.PageIds.PREMIUM_CARE,
			AppConfig.PageIds.SEARCH_DOCTOR,
	};
	
	private RecommendDocsAdapter adapter = null;
	ArrayList<HashMap<String, Object>> itemMaps=null;
	
	public SeeDoctorFragment(){
		super();
	}
	
	/******************************************************************
	 *                           Override.                            *
	 ******************************************************************/
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.pageName = AppConfig.PageIds.SEE_DOCTOR;//指定页面ID
		View ret = inflater.inflate(R.layout.frg_doctor_see_doctor_v2, container, false);
		initViews(ret);
		return ret;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Must follow initViews, which ran in onCreateView, because it dereferences the views
		// found there.
		bindListeners();
		
		bannerViewer.setBannerTag("watch_doctor_display");//找医生首页广告
		// Drawable shown by the banner as its default image.
		bannerViewer.setADDefaultRes(new int [] {R.drawable.ic_main_doctor_banner});
		
		//注册ImNewsReceiver
		if (imNewsReceiver == null && context != null) {
			// The null check keeps a repeated onActivityCreated from registering a second
			// receiver. onDestroy unregisters it and resets the field.
			imNewsReceiver = new ImNewsReceiver();
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction(ActionResolver.resolveAction(getActivity(), ".chat.initiator.action.IM_NEWS_RECIVE"));
			// Priority 10 orders this receiver among others for the same action when the broadcast
			// is sent ordered.
			iFilter.setPriority(10);
			context.registerReceiver(imNewsReceiver, iFilter);
		}
		
	}
	
	/**
	 * Finds the views and fills each icon slot's image and title from DeepLinkRouter.getEntryInfo
	 * for its iconTypes entry.
	 */
	private void initViews(View view){
		TitleBarHelper.setTitle(view, R.string.main_tab1);
		TitleBarHelper.setRightIcon(view, R.drawable.ic_doc_im_msg, new HintClickListener(this));
		// The badge view, later shown or hidden by refreshMessageBadge.
		messageCountView = view.findViewById(R.id.msgNumTv);
		
		iconLayout1 = view.findViewById(R.id.vIconLayout1);
		iconImage1 = (ImageView) view.findViewById(R.id.vIconImageView1);
		iconText1 = (TextView) view.findViewById(R.id.vIconTextView1);
		DeepLinkRouter.EntryInfo entryInfo1 = DeepLinkRouter.getEntryInfo(iconTypes[0]);
		iconImage1.setImageResource(entryInfo1.iconRes);
		iconText1.setText(entryInfo1.titleRes);
		
		iconLayout2 = view.findViewById(R.id.vIconLayout2);
		iconImage2 = (ImageView) view.findViewById(R.id.vIconImageView2);
		iconText2 = (TextView) view.findViewById(R.id.vIconTextView2);
		DeepLinkRouter.EntryInfo entryInfo2 = DeepLinkRouter.getEntryInfo(iconTypes[1]);
		iconImage2.setImageResource(entryInfo2.iconRes);
		iconText2.setText(entryInfo2.titleRes);
		
		iconLayout3 = view.findViewById(R.id.vIconLayout3);
		iconImage3 = (ImageView) view.findViewById(R.id.vIconImageView3);
		iconText3 = (TextView) view.findViewById(R.id.vIconTextView3);
		DeepLinkRouter.EntryInfo entryInfo3 = DeepLinkRouter.getEntryInfo(iconTypes[2]);
		iconImage3.setImageResource(entryInfo3.iconRes);
		iconText3.setText(entryInfo3.titleRes);
		
		iconLayout4 = view.findViewById(R.id.vIconLayout4);
		iconImage4 = (ImageView) view.findViewById(R.id.vIconImageView4);
		iconText4 = (TextView) view.findViewById(R.id.vIconTextView4);
		DeepLinkRouter.EntryInfo entryInfo4 = DeepLinkRouter.getEntryInfo(iconTypes[3]);
		iconImage4.setImageResource(entryInfo4.iconRes);
		iconText4.setText(entryInfo4.titleRes);
		
		iconLayout5 = view.findViewById(R.id.vIconLayout5);
		iconImage5 = (ImageView) view.findViewById(R.id.vIconImageView5);
		iconText5 = (TextView) view.findViewById(R.id.vIconTextView5);
		DeepLinkRouter.EntryInfo entryInfo5 = DeepLinkRouter.getEntryInfo(iconTypes[4]);
		iconImage5.setImageResource(entryInfo5.iconRes);
		iconText5.setText(entryInfo5.titleRes);
		
		iconLayout6 = view.findViewById(R.id.vIconLayout6);
		iconImage6 = (ImageView) view.findViewById(R.id.vIconImageView6);
		iconText6 = (TextView) view.findViewById(R.id.vIconTextView6);
		DeepLinkRouter.EntryInfo entryInfo6 = DeepLinkRouter.getEntryInfo(iconTypes[5]);
		iconImage6.setImageResource(entryInfo6.iconRes);
		iconText6.setText(entryInfo6.titleRes);
		
		searchConsultLayout = view.findViewById(R.id.vSearchConsuLayout);
		searchIcon = (ViewGroup) view.findViewById(R.id.vSearchIcon);
		recommendsList = (HListView) view.findViewById(R.id.vRecommendsList);
		
		progressLayout = view.findViewById(R.id.vSProgreeLayout);
		
		bannerViewer = (ADImageSwitcherViewer) view.findViewById(R.id.vBannerLayout);
	}
	
	private void bindListeners(){
		iconLayout1.setOnClickListener(this);
		iconLayout2.setOnClickListener(this);
		iconLayout3.setOnClickListener(this);
		iconLayout4.setOnClickListener(this);
		iconLayout5.setOnClickListener(this);
		iconLayout6.setOnClickListener(this);
		
		searchConsultLayout.setOnClickListener(this);
		// The adapter starts empty. renderDoctors fills it from the cache or from
		// DoctorListCallback.
		adapter = new RecommendDocsAdapter(context);
		recommendsList.setAdapter(adapter);
		recommendsList.setOnItemClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Each branch breaks out of the labelled block once a view matches. A click from any other
		// view falls through and does nothing.
		intents:{
			if (v == iconLayout2){
				DeepLinkRouter.route(getActivity(), iconTypes[1]);
				break intents;
			}
			else if (v == iconLayout1) {
				DeepLinkRouter.route(getActivity(), iconTypes[0]);
				break intents;
			}
			else if (v == searchConsultLayout) {
				DeepLinkRouter.route(getActivity(), AppConfig.PageIds.SEARCH_CONSULT);
				break intents;
			}
			else if (v == iconLayout3) {
				// The scanner's result comes back to this fragment's onActivityResult under
				// REQUEST_SCAN.
				FragmentSwitcher.startQrScanner(context, this, this.getString(R.string.main_doc_scanner_tip_scanner), REQUEST_SCAN);				
				break intents;
			} else if (v == iconLayout4) {
				DeepLinkRouter.route(getActivity(), iconTypes[3]);
				break intents;
			} else if (v == iconLayout5) {
				DeepLinkRouter.route(getActivity(), iconTypes[4]);
				break intents;
			} else if (v == iconLayout6) {
				DeepLinkRouter.route(getActivity(), iconTypes[5]);
				break intents;
			}
		}	
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		// Re-read on every resume because the flag can change while the page is hidden, for
		// example when HintClickListener clears it.
		refreshMessageBadge();
		loadDoctors();
		
		// Playback starts here and is stopped in onPause, so the banner only rotates while the
		// page is visible.
		bannerViewer.startAutoPlay();
	}

	@Override
	public void onPause() {
		super.onPause();
		bannerViewer.stopAutoPlay();
	}
	
	@Override
	public void onDestroy()
	{
		//注销ImNewsReceiver
		if (imNewsReceiver != null)
		{
			this.getActivity().unregisterReceiver(imNewsReceiver);
			// Cleared so that onActivityCreated on this instance could register a fresh receiver.
			imNewsReceiver = null;
		}
		
		super.onDestroy();
	}
	
	private void loadDoctors()
	{
		//缓存时间
		long time = Calendar.getInstance().getTimeInMillis();
		// 2 * 60 * 60 * 1000 = 7,200,000 ms, which is two hours. Fetched at T and resumed at T+90
		// min: the difference of 5,400,000 is within the window, so a non-empty cache renders with
		// no request. At T+3h a new request is sent. An empty successful result is always
		// refetched.
		if((time - lastFetchTime) <= 2 * 60 * 60 * 1000 && cachedDoctors != null && cachedDoctors.size() >= 1){
			renderDoctors(cachedDoctors);
			return;
		}
		
		// The spinner appears only when there is nothing to show, so a stale list stays visible
		// while it refreshes.
		if(cachedDoctors == null || cachedDoctors.size() < 1)
			progressLayout.setVisibility(View.VISIBLE);
		
		// fetch doctors
		loading = true;
		pageNo = 1;
		HttpDoctorApi api = new HttpDoctorApi();
		// DoctorListCallback clears loading, hides the spinner, updates the cache and calls
		// renderDoctors.
		api.getRecommendDoctors(new DoctorListCallback(this));
	}
	
	/**
	 * Not private, so DoctorListCallback can call it. The list positions shown here match
	 * cachedDoctors, which onItemClick relies on.
	 */
	protected void renderDoctors(final List<DoctorInfo> docs)
	{
		adapter.setDocs(docs);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Handles only the scan result; cancelled scans and other request codes go straight to
		// super.
		if(REQUEST_SCAN == requestCode) {
			if(resultCode == Activity.RESULT_OK) {
				String url = data.getStringExtra("result");
				if(TextUtils.isEmpty(url)) {
					showLongToastResId(R.string.main_doc_scanner_tip_failed2);
					return;
				}

				//从扫码结果中解析id, 按科室解析时type为1
				long type = 0;
				Pattern pattern = null;
				// URLs containing "/doctor/share_info" look for "id=digits". URLs containing
				// "/dept_status/index" look for "userId=digits". Any other URL fails.
				if (url.indexOf("/doctor/share_info") != -1) {
					pattern = Pattern.compile("id=\\d+");
				} else if (url.indexOf("/dept_status/index") != -1){
					pattern = Pattern.compile("userId=\\d+");
					type = 1;
				}

				if (pattern == null) {
					showLongToastResId(R.string.main_doc_scanner_tip_failed2);
					return;
				}

				Matcher matcher = pattern.matcher(url);
				// find() searches anywhere in the URL. If the first pattern is absent,
				// "deptId=digits" is tried and forces type 1. For example,
				// ".../dept_status/index?deptId=9" has no "userId=", so it falls back, yielding id
				// 9 with type 1. ".../doctor/share_info?id=123" matches directly, yielding id 123
				// with type 0.
				if(!matcher.find()) {
					matcher = Pattern.compile("deptId=\\d+").matcher(url);
					if (matcher.find()) {
						type = 1;
					} else {
						showLongToastResId(R.string.main_doc_scanner_tip_failed2);
						return;
					}
				}

				String matched = matcher.group();
				// The regex guarantees one "=" followed by digits, so parts[1] holds only the
				// digits, e.g. "123".
				String [] parts = matched.split("=");
				if(parts == null || parts.length < 1)
				{
					showLongToastResId(R.string.main_doc_scanner_tip_failed2);
					return;
				}

				// parseLong throws NumberFormatException for a digit run above Long.MAX_VALUE.
				long id = Long.parseLong(parts[1]);
				// A parsed 0, as from "id=0", is rejected like a missing id.
				if(id <= 0){
					showLongToastResId(R.string.main_doc_scanner_tip_failed2);
					return;
				}

				// ConsultResultCallback hides this dialog when the request returns.
				showLoadingDialog();
				new HttpDoctorApi().requestScanConsult(id, type, new ConsultResultCallback(this));

			}
		}
		// The early returns above skip this call on failed scans.
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	/******************************************************************
	 *                          Inner Classes.                        *
	 ******************************************************************/
	
	class IntPair 
	{
		public int first;
		public int second;
		
		public IntPair(int f, int s)
		{
			first = f;
			second = s;
		}
	}

	
	/******************************************************************
	 *                       IM未读消息提示.                          *
	 ******************************************************************/
	class ImNewsReceiver	extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			refreshMessageBadge();
		}
	}
	
	private View messageCountView;

	/**
	 * The badge is visible only when the context is set and the NEW_IM_MESSAGE flag is stored as
	 * true. Otherwise it is hidden.
	 */
	private void refreshMessageBadge() {
	
		if (context != null && EventTracker.isFlagSet(context, PrefKeys.NEW_IM_MESSAGE)) {
			messageCountView.setVisibility(View.VISIBLE);
		} else {
			messageCountView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void applyTheme() {
		// Uses the theme's drawable named "shape_genic_search_icon" and falls back to the bundled
		// resource of the same name.
		searchIcon.setBackgroundDrawable(ThemeManager.getDrawable(context, "shape_genic_search_icon", R.drawable.shape_genic_search_icon));
		
		super.applyTheme();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == recommendsList) {
			// Indexes the static cache rather than the adapter. The bounds check drops clicks
			// whose position lies outside the current cache.
			if (position >= 0 && cachedDoctors != null && position < cachedDoctors.size()) {
				DoctorInfo doc = cachedDoctors.get(position);
				Intent intent = new Intent(context, DoctorHomePageV2Activity.class);
				intent.putExtra("id", doc.id);
				startActivity(intent);
			}
		}
	}
	
}
