/*
 * Three-tab consult screen built from a ViewPager, tab labels that selectTab recolours, and a
 * title bar. The title bar's right text shows the consult's doctor group and opens a popup listing
 * all groups. The EMR page gets its ids and refresh calls by reflection. On resume, the screen
 * reads the consult id from the intent, takes the patient from ConsultationDb and requests the
 * groups, and ConsultInfoCallback then fills doctorGroups and the title bar. The selected tab
 * survives recreation under the SELECTED key in the saved state and defaults to 1.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalroza.consultantionsdk.db.ConsultationDb;
import com.ralsadex.mhs.android.tools.StringUtils;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class TabbedChatFragment extends PhoneFragment
{

	private static final String TAG = "GroupChatFragmentV2";

	TitleBarHelper titleBar;
	private TextView menu1Text;
	private TextView menu2Text;
	private TextView menu3Text;
	private View menu1Layout;
	private View menu2Layout;
	private View menu3Layout;

	private String consultIdText = "-1";
	long patientId = -1;
	private long consultId = -1;
	ViewPager pager;
	private ChatPagerAdapter pagerAdapter;
	private ConsultApi consultApi;
	private ViewPager.OnPageChangeListener pageChangeListener = new TabPageChangeListener(this);
	/**
	 * Tab index from 0 to 2, with 1 used when there is no saved state. Any value other than 0 or 1
	 * is shown as the third tab.
	 */
	int selectedTab = 1;
	private View.OnClickListener tabClickListener = new TabClickListener(this);

	PopupWindow popupWindow = null;
	private LayoutInflater inflater = null;
	PopupMenuAdapter popupAdapter = null;

	/**
	 * Filled by ConsultInfoCallback. showPopupMenu hands the current array to the popup adapter
	 * only when it first builds the popup.
	 */
	ConsultApi.ConsultListResult.ConsultGroupInfo[] doctorGroups;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Restores the tab saved by onSaveInstanceState before initViews clicks it.
		if (savedInstanceState != null){
			selectedTab = savedInstanceState.getInt("SELECTED", 1);
		}

		View view = inflater.inflate(R.layout.frg_doctor_group_chat_v2, container, false);
		initViews(view);
		return view;
	}

	private void initViews(View view)
	{
		consultApi = new ConsultApi();

		inflater = LayoutInflater.from(context);
		initTitleBar(view);

		menu1Layout = view.findViewById(R.id.vMenu1);
		menu1Layout.setOnClickListener(tabClickListener);
		menu2Layout = view.findViewById(R.id.vMenu2);
		menu2Layout.setOnClickListener(tabClickListener);
		menu3Layout = view.findViewById(R.id.vMenu3);
		menu3Layout.setOnClickListener(tabClickListener);
		menu1Text = (TextView)view.findViewById(R.id.vMenu1Txt);
		menu2Text = (TextView)view.findViewById(R.id.vMenu2Txt);
		menu3Text = (TextView)view.findViewById(R.id.vMenu3Txt);
		pagerAdapter = new ChatPagerAdapter(getFragmentManager());
		pager = (ViewPager)view.findViewById(R.id.vViewPager);
		// The listener is attached before setAdapter. The performClick below then sets the pager
		// page, selectedTab and colours in one pass through TabClickListener.
		pager.setOnPageChangeListener(pageChangeListener);
		pager.setAdapter(pagerAdapter);
		// Example: a restored selectedTab of 2 clicks vMenu3, so the pager opens on page 2 without
		// animation.
		if (selectedTab == 0){
			menu1Layout.performClick();
		} else if (selectedTab == 1){
			menu2Layout.performClick();
		} else{
			menu3Layout.performClick();
		}
		// Both ids are -1 until ConsultInfoCallback supplies the patient id and first group id.
		setEmrIds(-1, -1);
	}

	private void initTitleBar(View view)
	{
		titleBar = new TitleBarHelper(view);
		titleBar.setTitle("幸福医生");
		titleBar.setBackVisible(true);
		titleBar.setBackClickListener(new TitleBackClickListener(this));
		titleBar.setRightText("");
		titleBar.setRightVisible(false);
		titleBar.setRightClickListener(titleClickListener);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Intent intent = getActivity().getIntent();
		// A null TITLE keeps the current title, and an empty one shows the default consult title.
		String title = intent.getStringExtra("TITLE");
		if (title != null){
			if (StringUtils.isNotEmpty(title)){
				titleBar.setTitle(title);
			} else{
				titleBar.setTitle("咨询");
			}
		}
		consultIdText = intent.getStringExtra("consuId");
		// Long.valueOf throws on a null or non-numeric consuId. Only ids above 0 trigger the
		// patient lookup and the group request.
		consultId = Long.valueOf(consultIdText);
		if (consultId > 0){
			// The patient id comes from the locally stored consult's userId. ConsultInfoCallback
			// later passes it to setEmrIds.
			patientId = ConsultationDb.getInstance().get(consultId).userId;
			loadConsult(consultId);

		}

	}

	/**
	 * Highlights tab index 0 or 1 and treats every other value as the third tab. The chosen tab
	 * gets #19b4ed for both text and background, and the others get #616262 text on #ffffff.
	 */
	final void selectTab(int tab)
	{
		this.selectedTab = tab;
		if (this.selectedTab == 0){
			menu1Text.setTextColor(Color.parseColor("#19b4ed"));
			menu2Text.setTextColor(Color.parseColor("#616262"));
			menu3Text.setTextColor(Color.parseColor("#616262"));
			menu1Layout.setBackgroundColor(Color.parseColor("#19b4ed"));
			menu2Layout.setBackgroundColor(Color.parseColor("#ffffff"));
			menu3Layout.setBackgroundColor(Color.parseColor("#ffffff"));
		} else if (this.selectedTab == 1){
			menu1Text.setTextColor(Color.parseColor("#616262"));
			menu2Text.setTextColor(Color.parseColor("#19b4ed"));
			menu3Text.setTextColor(Color.parseColor("#616262"));
			menu1Layout.setBackgroundColor(Color.parseColor("#ffffff"));
			menu2Layout.setBackgroundColor(Color.parseColor("#19b4ed"));
			menu3Layout.setBackgroundColor(Color.parseColor("#ffffff"));
		} else{
			menu1Text.setTextColor(Color.parseColor("#616262"));
			menu2Text.setTextColor(Color.parseColor("#616262"));
			menu3Text.setTextColor(Color.parseColor("#19b4ed"));
			menu1Layout.setBackgroundColor(Color.parseColor("#ffffff"));
			menu2Layout.setBackgroundColor(Color.parseColor("#ffffff"));
			menu3Layout.setBackgroundColor(Color.parseColor("#19b4ed"));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Saved under SELECTED so that onCreateView can restore the same tab.
		outState.putInt("SELECTED", selectedTab);
		super.onSaveInstanceState(outState);
	}

	private void loadConsult(long consultId)
	{
		// Resets the EMR ids to -1 before the group request. ConsultInfoCallback sets them again
		// only on a successful result.
		setEmrIds(-1, -1);
		consultApi.fetchConsultInfo(consultId, new ConsultInfoCallback(this));
	}

	/**
	 * These fields are initialised with the other fields before onCreateView runs, so initTitleBar
	 * can already register titleClickListener.
	 */
	private View.OnClickListener titleClickListener = new MoreMenuClickListener(this);
	private AdapterView.OnItemClickListener popupItemClickListener = new PopupItemClickListener(this);

	@SuppressLint("NewApi")
	final void showPopupMenu()
	{
		// The popup is built once and reused, and its adapter keeps the doctorGroups array present
		// at that moment. It is focusable, sized to its content, and drops below the title bar's
		// right view, aligned to its end.
		if (popupWindow == null){
			View view = inflater.inflate(R.layout.view_chat_pop_menu, null, false);
			view.setOnTouchListener(new PopupDismissListener(this));
			popupAdapter = new PopupMenuAdapter(context);
			popupAdapter.groups = doctorGroups;
			ListView popupListView = (ListView)view.findViewById(R.id.vList);
			popupListView.setAdapter(popupAdapter);
			popupListView.setOnItemClickListener(popupItemClickListener);
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		popupWindow.showAsDropDown(titleBar.getRightView(), 0, 0, Gravity.TOP | Gravity.END);
	}


	void setEmrIds(long patientId, long consultId)
	{
		// The EMR fragment class is looked up by name and given the ids through reflection
		try{
			// The Class object is passed as the receiver, which Method.invoke ignores for a static
			// method. Any failure, such as the class being absent, is printed and otherwise
			// swallowed.
			Class<?> emrClazz = Class.forName("com.ralsadex.fortunedrpro.emr.ui.EMRLaunchFrg");
			Method m = emrClazz.getMethod("setIds", long.class, long.class);
			m.invoke(emrClazz, patientId, consultId);
		} catch (Exception e){
			e.printStackTrace();
		}


	}

	final void refreshEmrFragment()
	{
		try{
			// Calls refresh on the fragment at pager position 0 through reflection. If the lookup
			// or the call fails, the stack trace is printed and nothing else happens.
			Object fragment = pagerAdapter.getFragmentAt(pager, 0);
			Class<?> clazz = Class.forName("com.ralsadex.fortunedrpro.emr.ui.EMRLaunchFrg");
			Method method = clazz.getMethod("refresh");
			method.invoke(fragment);
		} catch (Exception e){
			e.printStackTrace();
		}

	}
}
