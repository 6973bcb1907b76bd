/*
 * Drives the doctor-side screens end to end under Robolectric, against a StubServer that start()
 * opens before each test and stop() closes after it. Each test seeds rows through server.store(),
 * builds an activity, and polls with waitFor until the asynchronous answers reach the views.
 * Screens are chained by taking the Intent an activity started
 * (shadowOf(...).getNextStartedActivity()) and building the next activity from it; picker and
 * payment outcomes go back to the caller through receiveResult. Static state is shared across
 * tests: the CityCodes coordinates, the LocationClient location, the HttpUtils server property and
 * PayGateway's next result. Some tests change it and start/stop reset part of it. The helpers
 * rows, text, tap, pick, toEnd and footer read or drive views the way a user would.
 */
package com.ralsadex.mhs.phone.doctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.graphics.Rect;
import android.view.MotionEvent;
import java.time.Duration;
import com.ralsadex.mhs.phone.doctor.adapter.ScheduleGridViewAdapter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import com.ralsadex.mhs.pay.PayGateway;
import com.ralsadex.mhs.phone.doctor.ui.DoctorOrderListFragment;
import com.ralsadex.mhs.phone.doctor.ui.FamilyServicePurchaseAct;
import com.ralsadex.mhs.phone.doctor.ui.OrderDetailFragment;
import com.ralsadex.mhs.phone.http.bean.hospital.OrderInfo;
import com.ralsadex.mhs.phone.user.ui.ServiceOrderListFragment;
import com.ralsadex.mhs.phone.user.ui.UserOrderListV2;
import com.ralsadex.mhs.phone.doctor.ui.PersonalServiceListAct;
import com.ralsadex.mhs.phone.doctor.ui.VOIPBusPurchaseAct;
import com.ralsadex.mhs.phone.http.bean.address.Address;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorBean;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorInfo;
import com.ralsadex.mhs.phone.payment.PaymentActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.io.File;
import java.io.FileOutputStream;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.ralsadex.mhs.phone.TestAccounts;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.doctor.ui.DoctorHomePageV2Activity;
import com.ralsadex.mhs.phone.doctor.ui.DoctorListActivity;
import com.ralsadex.mhs.phone.doctor.ui.DoctorSearchActivity;
import com.ralsadex.mhs.phone.doctor.ui.LocationMapActivity;
import com.ralsadex.mhs.phone.doctor.ui.MentalityDoctorFragment;
import com.ralsadex.mhs.phone.doctor.ui.NearHospitalDrugAct;
import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.android.tools.HttpUtils;
import com.ralsadex.mhs.phone.http.bean.doctor.CityCodes;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.WrapperActivity;
import com.ralsadex.mhs.phone.upgrade.EssentialDBUpgradeRunnable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static com.ralsadex.mhs.phone.TestAccounts.loginNewUser;
import static com.ralsadex.mhs.phone.TestAccounts.newPhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import java.util.concurrent.Callable;

/** The doctor part's jobs, each from its first screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DoctorJobsTest {

	/**
	 * The current test's server. It is replaced in start() before every test, so rows seeded in
	 * one test never reach another, and stop() gives it back to TestAccounts.
	 */
	private StubServer server;

	@Before
	public void start() throws Exception {
		// Each test gets a freshly started server. The coordinates are then zeroed, so the later
		// check that CityCodes.latitude equals 22.5480 can only pass if the screen wrote the value
		// itself.
		server = TestAccounts.startServer();
		CityCodes.latitude = 0;
		CityCodes.longitude = 0;
	}

	@After
	public void stop() {
		// Clears the location that some tests set. A test that sets none, such as
		// noLocationFixAndUnknownDoctor, then starts with no location at all.
		LocationClient.setLocation(null);
		TestAccounts.stopServer(server);
	}

	/** Nearby hospitals and pharmacies around the location fix, pharmacies paged (none asked past the last page); a pharmacy on the map with a walking route. */
	@Test
	public void nearbyHospitalsAndPharmacies() throws Exception {
		// The screen reads this location from the client and copies it into CityCodes, which is
		// checked below.
		LocationClient.setLocation(new BDLocation(22.5480, 114.1200, "深圳市", "东门"));
		// Adds ten pharmacies at latitudes 22.5490 through 22.5580, 0.001 apart. The list later
		// reaches 12 rows, so the table also holds two rows that were there before these ten.
		for (int i = 0; i < 10; i++) {
			Map<String, Object> s = new HashMap<String, Object>();
			s.put("id", 1100L + i);
			s.put("name", "药店" + i);
			s.put("address", "路" + i);
			s.put("lat", 22.5490 + i * 0.001);
			s.put("lng", 114.1210);
			server.store().table("drugstore").add(s);
		}
		Activity hospitals = Robolectric.buildActivity(NearHospitalDrugAct.class).setup().get();
		ListView hospitalList = (ListView) hospitals.findViewById(R.id.hospitalListView);
		// The polling loop ends only once the adapter has at least one row beyond its headers and
		// footers.
		waitFor(() -> rows(hospitalList) > 0);
		assertEquals(22.5480, CityCodes.latitude, 1e-9);
		// The hospital is read at adapter index 1 even though rows() reports a single data row, so
		// index 0 is not that row.
		assertEquals("深圳市人民医院", ((com.ralsadex.mhs.phone.http.bean.hospital.HospitalBean) hospitalList.getAdapter().getItem(1)).name);
		assertEquals(1, rows(hospitalList));

		// EXTRA_INDEX 1 opens the screen on its pharmacy tab instead of the hospital tab.
		Intent drugTab = new Intent(RuntimeEnvironment.getApplication(), NearHospitalDrugAct.class).putExtra(NearHospitalDrugAct.EXTRA_INDEX, 1);
		Activity drugs = Robolectric.buildActivity(NearHospitalDrugAct.class, drugTab).setup().get();
		ListView drugList = (ListView) drugs.findViewById(R.id.drugstoreListView);
		waitFor(() -> rows(drugList) > 0);
		// The first page brings exactly the ten pharmacies added above.
		assertEquals("first page", 10, rows(drugList));
		// Selecting the last position brings the list's end into view, which requests the next
		// page; the wait ends once 12 rows are in.
		drugList.setSelection(drugList.getCount() - 1);
		waitFor(() -> rows(drugList) == 12);
		// The end is shown a second time after every page is loaded. The footer count staying at 0
		// shows that no request was made past the last page.
		drugList.setSelection(drugList.getCount() - 1);
		idle();
		assertEquals("all pages in: no page past the last asked, no footer", 0, drugList.getFooterViewsCount());

		// Item click at position 1 must start the map screen for that pharmacy.
		drugList.performItemClick(null, 1, 1);
		Intent map = shadowOf(drugs).getNextStartedActivity();
		assertEquals(LocationMapActivity.class.getName(), map.getComponent().getClassName());
		// The map screen is built from the exact Intent the list started, so it gets the same
		// extras.
		Activity mapScreen = Robolectric.buildActivity(LocationMapActivity.class, map).setup().get();
		idle();
		// The overlays are checked only by class through contains(), so the assertion holds for
		// any marker or polyline added.
		List<Overlay> overlays = ((MapView) mapScreen.findViewById(R.id.bmapView)).getMap().getOverlays();
		assertTrue("place marker", contains(overlays, Marker.class));
		assertTrue("walking route", contains(overlays, Polyline.class));
		// The expected name is not one of the ten added names, so the row at position 1 is one the
		// server held before.
		assertEquals("海王星辰药店", ((TextView) mapScreen.findViewById(R.id.nameTextView)).getText().toString());
	}

	/** From the nearby list: a hospital's detail and sections, a department's doctors, and the hospital's online consult page. */
	@Test
	public void hospitalSectionsDoctorsAndOnlineConsult() throws Exception {
		LocationClient.setLocation(new BDLocation(22.5480, 114.1200, "深圳市", "东门"));
		Activity near = Robolectric.buildActivity(NearHospitalDrugAct.class).setup().get();
		ListView hospitals = (ListView) near.findViewById(R.id.hospitalListView);
		waitFor(() -> rows(hospitals) > 0);
		// Clicking the first hospital starts a WrapperActivity that hosts its page.
		hospitals.performItemClick(null, 1, 1);
		Activity page = Robolectric.buildActivity(WrapperActivity.class, shadowOf(near).getNextStartedActivity()).setup().get();
		// the sections and the hospital's detail (which the department and online clicks read) come by two requests
		waitFor(() -> page.findViewById(1002) != null && text(page, R.id.hospitalBriefTv).length() > 0);
		// The department view is found by a numeric id that the page assigns in code, not by a
		// layout id.
		TextView dept = (TextView) page.findViewById(1002);
		assertEquals("section 1, department 2", "心血管内科", dept.getText().toString());
		// The click opens that department's doctor list, with the department passed as deptId 302.
		dept.performClick();
		Intent doctors = shadowOf(page).getNextStartedActivity();
		assertEquals(302L, doctors.getLongExtra("deptId", 0));
		Activity list = Robolectric.buildActivity(DoctorListActivity.class, doctors).setup().get();
		ListView doctorList = (ListView) list.findViewById(R.id.doctorListView);
		waitFor(() -> rows(doctorList) > 0);
		assertEquals(1, rows(doctorList));
		// Tapping the single doctor starts that doctor's home page with id 402.
		doctorList.performItemClick(null, 1, 1);
		assertEquals(402L, shadowOf(list).getNextStartedActivity().getLongExtra("id", 0));

		// This reads the hospital detail that the wait above required. Without it, the Intent
		// would be null.
		page.findViewById(R.id.onlineAskBtn).performClick();
		Intent online = shadowOf(page).getNextStartedActivity();
		assertNotNull("one department answers online: its page opens", online);
		assertEquals("http://api.clinic.example:80/1/doctor/share_info?id=401", online.getStringExtra("onlineUrl"));
		// Building the online page from the Intent checks that it starts with that URL extra.
		Robolectric.buildActivity(WrapperActivity.class, online).setup();
	}

	/**
	 * The doctor search: every doctor at first, narrowed by a department and by a hospital's department picked in its
	 * popups, opened by a tap on their labels; filtered by sex (as the BMI page opens it); and the mental-health doctors.
	 */
	@Test
	public void doctorSearchAndMentalHealthDoctors() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		new EssentialDBUpgradeRunnable(app, null).run(); // the local databases, as the start installs them
		Activity all = Robolectric.buildActivity(DoctorSearchActivity.class, new Intent(app, DoctorSearchActivity.class)).setup().get();
		ListView doctors = (ListView) all.findViewById(R.id.vListView);
		// With no filter, the search lists all three doctors.
		waitFor(() -> rows(doctors) == 3);
		// Picks group 1, child 1 in the section popup. The wait ends once doctor 402 is the only
		// one listed.
		pick(R.id.vSectionName, all, 1, 1); // 内科, its 心血管内科
		waitFor(() -> onlyDoctor(doctors) == 402L);
		// Picks group 1, child 0 in the second popup. After the list reloads, only doctor 403 is
		// left.
		pick(R.id.vByDisease, all, 1, 0); // 北京协和医院, its 消化内科
		waitFor(() -> onlyDoctor(doctors) == 403L);

		// The sex extra is the one the BMI page passes. With it, the search opens already filtered
		// to a single doctor.
		Intent bySex = new Intent(app, DoctorSearchActivity.class).putExtra("sex", 1);
		Activity search = Robolectric.buildActivity(DoctorSearchActivity.class, bySex).setup().get();
		ListView found = (ListView) search.findViewById(R.id.vListView);
		waitFor(() -> rows(found) > 0);
		assertEquals("one woman doctor", 1, rows(found));
		// Position getHeaderViewsCount() is the first data row, whatever headers the list carries.
		found.performItemClick(null, found.getHeaderViewsCount(), 0);
		assertEquals(402L, shadowOf(search).getNextStartedActivity().getLongExtra("id", 0));

		// WrapperActivity hosts whichever fragment class is passed under ExtraKeys.classKey; here
		// it is the mental-health doctor list.
		Intent in = new Intent(app, WrapperActivity.class).putExtra(ExtraKeys.classKey, MentalityDoctorFragment.class);
		Activity mental = Robolectric.buildActivity(WrapperActivity.class, in).setup().get();
		ListView list = (ListView) mental.findViewById(R.id.vList);
		waitFor(() -> rows(list) > 0);
		assertEquals(1, rows(list));
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		assertEquals(402L, shadowOf(mental).getNextStartedActivity().getLongExtra("id", 0));
	}

	/** A doctor's home page: services and prices, last appraisal, section news, share, favourite; then the comments page. */
	@Test
	public void doctorHomePageAndComments() throws Exception {
		// A comment row for doctor 401 lets the home page fill its last-appraisal block and the
		// comments page count exactly one.
		Map<String, Object> e = new HashMap<String, Object>();
		e.put("id", 5001L);
		e.put("doctorId", 401L);
		e.put("userName", "小王");
		e.put("createTime", System.currentTimeMillis());
		e.put("comment", "很耐心");
		e.put("score1", 9);
		e.put("score2", 9);
		e.put("score3", 9);
		server.store().table("doctor_evaluate").add(e);
		// A logged-in account is needed so the favourite click below can write a favorite row.
		loginNewUser(newPhone("139"));
		Intent in = new Intent(RuntimeEnvironment.getApplication(), DoctorHomePageV2Activity.class).putExtra("id", 401L);
		Activity home = Robolectric.buildActivity(DoctorHomePageV2Activity.class, in).setup().get();
		// Both blocks are visible in the layout until the doctor arrives and hides them for their requests.
		waitFor(() -> text(home, R.id.vDoctorHospital).length() > 0
				&& home.findViewById(R.id.vLastSectioNews).getVisibility() == View.VISIBLE
				&& home.findViewById(R.id.vLastAppraiser).getVisibility() == View.VISIBLE);
		assertEquals("张明", text(home, R.id.vDoctorHospital));
		assertTrue(text(home, R.id.vSectioNewsData).contains("流感"));
		assertEquals("很耐心", text(home, R.id.vAppraiseData));
		// The displayed prices ￥50/次 and ￥100/周 match the totals of the phone and family orders in
		// the later tests.
		assertEquals("￥50/次", text(home, R.id.vBusPhonePri));
		assertEquals("￥100/周", text(home, R.id.vBusFamilyPri));
		assertTrue(home.findViewById(R.id.vVideoLayout).isEnabled());

		// The share click starts a chooser; the actual share Intent is nested under EXTRA_INTENT,
		// and its text ends with the doctor's share URL with type=3.
		home.findViewById(R.id.vLayoutShare).performClick();
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://api.clinic.example:80/1/doctor/share_info?id=401&type=3"));

		home.findViewById(R.id.vLayoutFavorite).performClick();
		// The favourite is confirmed on the server, where targetId must be the doctor's id, 401.
		waitFor(() -> !server.store().table("favorite").isEmpty());
		assertEquals(401L, ((Number) server.store().table("favorite").get(0).get("targetId")).longValue());

		home.findViewById(R.id.vLayoutDoctorAppraises).performClick();
		Activity comments = Robolectric.buildActivity(WrapperActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = (ListView) comments.findViewById(R.id.vList);
		waitFor(() -> rows(list) > 0);
		assertEquals(1, rows(list));
		// Non-digits are stripped from the total label, so only the count 1 is compared, whatever
		// words surround it.
		assertEquals("1", ((TextView) comments.findViewById(R.id.vTotleComment)).getText().toString().replaceAll("\\D", ""));
	}

	/** Buying a phone consultation: validation, a slot and a member tapped on screen, photo, the order on the server; unpaid goes to the order list. */
	@Test
	public void phoneConsultPurchaseUnpaidGoesToOrderList() throws Exception {
		// The account's name is the phone number it was created with, which the purchase screen
		// fills in as the answer phone.
		UserInfo user = loginNewUser(newPhone("139"));
		Intent buy = buyFromHomePage(R.id.vPhoneLayout);
		assertEquals(VOIPBusPurchaseAct.class.getName(), buy.getComponent().getClassName());
		Activity voip = Robolectric.buildActivity(VOIPBusPurchaseAct.class, buy).setup().get();
		GridView slots = (GridView) voip.findViewById(R.id.vScheduleGV);
		// The slot grid fills only after the schedule request answers.
		waitFor(() -> slots.getAdapter().getCount() > 0);
		// 09:00 to 11:30 in 15-minute steps gives 150 / 15 = 10 start times (09:00 through 11:15),
		// and the afternoon gives another 10, so 20 in all.
		assertEquals("09:00 to 11:30 and 14:00 to 16:30 every 15 min", 20, slots.getAdapter().getCount());
		assertEquals("the account's phone", user.name, text(voip, R.id.vPhoneNumber));

		// Buying with an empty description shows the description prompt first. A second buy with
		// text shows the missing-slot prompt, so description is checked before slot.
		voip.findViewById(R.id.vBuy).performClick();
		assertEquals(voip.getString(R.string.chat_cs_send_tip_edt), ShadowToast.getTextOfLatestToast());
		((EditText) voip.findViewById(R.id.vIllnessDesc)).setText("咳嗽三天");
		voip.findViewById(R.id.vBuy).performClick();
		assertEquals(voip.getString(R.string.chat_cs_send_toast_need_time), ShadowToast.getTextOfLatestToast());
		// Index 0 is 09:00, so tapping index 1 books the 09:15 slot checked on the order below.
		tap(slots.getChildAt(1));

		// The member picker is started, and its result is handed straight back with member 77.
		tap(voip.findViewById(R.id.vMemberLayout));
		shadowOf(voip).receiveResult(shadowOf(voip).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
				.putExtra("memberId", 77L).putExtra("memberName", "妈妈").putExtra("age", 60).putExtra("sex", 1));
		assertEquals("妈妈", text(voip, R.id.vMemberName));
		// Writes a real 40×40 PNG into the cache directory so that the image path returned as the
		// picker result points at an existing file.
		File photo = new File(voip.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		voip.findViewById(R.id.vAddImageLayout).performClick();
		// The picked images come back as a String[] of paths under "image".
		shadowOf(voip).receiveResult(shadowOf(voip).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("image", new String[] {photo.getPath()}));

		// With every field filled, buy sends the order; the wait ends when the payment screen is
		// started.
		voip.findViewById(R.id.vBuy).performClick();
		waitFor(() -> shadowOf(voip).peekNextStartedActivity() != null);
		Map<String, Object> order = server.store().table("order").get(0);
		// Status 0 is unpaid, and type 1 is the phone consult. The total 50.0 equals one call at
		// ￥50/次.
		assertEquals(0, ((Number) order.get("status")).intValue());
		assertEquals(1, ((Number) order.get("type")).intValue());
		assertEquals(50.0, ((Number) order.get("totalPrice")).doubleValue(), 0);
		Map<?, ?> booked = (Map<?, ?>) ((List<?>) order.get("consultAppointments")).get(0);
		assertEquals("09:15", booked.get("start"));
		assertEquals(user.name, booked.get("answerPhone"));
		assertEquals(1, ((List<?>) booked.get("images")).size());
		assertEquals(77L, ((Number) order.get("memberId")).longValue());

		Intent payIntent = shadowOf(voip).getNextStartedActivity();
		assertEquals(PaymentActivity.class.getName(), payIntent.getComponent().getClassName());
		// No payment result is set, so pressing pay shows the unpaid toast.
		Activity pay = Robolectric.buildActivity(PaymentActivity.class, payIntent).setup().get();
		pay.findViewById(R.id.vPayBtn).performClick();
		assertEquals(pay.getString(R.string.pay_unpaid), ShadowToast.getTextOfLatestToast());
		// Backing out hands the payment screen's result code and Intent to the purchase screen.
		// The purchase screen then opens the order list and finishes.
		pay.onBackPressed();
		shadowOf(voip).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		// The started Intent is resolved through the package manager, so the check gets the
		// handling activity's class name from that lookup.
		assertEquals("the order list", com.ralsadex.mhs.phone.user.ui.UserOrderListV2.class.getName(),
				voip.getPackageManager().resolveActivity(shadowOf(voip).getNextStartedActivity(), 0).activityInfo.name);
		assertTrue(voip.isFinishing());
		assertEquals("still unpaid", 0, ((Number) order.get("status")).intValue());
	}

	/** Buying with no member chosen (the account has none of its own yet) asks for one, without sending an order. */
	@Test
	public void purchaseWithoutMemberAsksForOne() throws Exception {
		loginNewUser(newPhone("139"));
		// A new account has no members of its own, so the member field stays empty.
		Activity voip = Robolectric.buildActivity(VOIPBusPurchaseAct.class, buyFromHomePage(R.id.vPhoneLayout)).setup().get();
		GridView slots = (GridView) voip.findViewById(R.id.vScheduleGV);
		waitFor(() -> slots.getAdapter().getCount() > 0);
		((EditText) voip.findViewById(R.id.vIllnessDesc)).setText("咳嗽三天");
		// A description and a slot are set, so the only thing missing is the member.
		tap(slots.getChildAt(1));
		voip.findViewById(R.id.vBuy).performClick();
		assertEquals("请选择咨询成员", ShadowToast.getTextOfLatestToast());
		// The missing member is caught on the client: the server's order table stays empty.
		assertTrue(server.store().table("order").isEmpty());
	}

	/**
	 * Buying a family-doctor service for a number of weeks; the payment stand-in set to paid confirms the order, which my
	 * orders' family tab lists with its days used and left and whose detail shows its period.
	 */
	@Test
	public void familyServicePurchasePaid() throws Exception {
		loginNewUser(newPhone("139"));
		Intent buy = buyFromHomePage(R.id.vFamilyLayout);
		assertEquals(FamilyServicePurchaseAct.class.getName(), buy.getComponent().getClassName());
		Activity family = Robolectric.buildActivity(FamilyServicePurchaseAct.class, buy).setup().get();
		EditText weeks = (EditText) family.findViewById(R.id.vPurceCnt);
		// An empty week count is refused with its own toast before anything is sent.
		weeks.setText("");
		family.findViewById(R.id.vBuy).performClick();
		assertEquals(family.getString(R.string.doctor_bus_pur_tip_no_cnt), ShadowToast.getTextOfLatestToast());
		weeks.setText("1");
		// The plus button raises 1 to 2, and the total becomes 2 weeks × ￥100 = 200.0.
		family.findViewById(R.id.vPurceCntAdd).performClick();
		assertEquals("2", weeks.getText().toString());
		family.findViewById(R.id.vBuy).performClick();
		waitFor(() -> shadowOf(family).peekNextStartedActivity() != null);
		Map<String, Object> order = server.store().table("order").get(0);
		// Type 3 is the family service order.
		assertEquals(3, ((Number) order.get("type")).intValue());
		assertEquals(200.0, ((Number) order.get("totalPrice")).doubleValue(), 0);

		Intent payIntent = shadowOf(family).getNextStartedActivity();
		Activity pay = Robolectric.buildActivity(PaymentActivity.class, payIntent).setup().get();
		// Makes the next payment report success, so the pay click ends with RESULT_OK.
		PayGateway.setNextResult(true);
		pay.findViewById(R.id.vPayBtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		// Passing that result to the purchase screen confirms the order; the wait ends once the
		// server row's status becomes 1.
		shadowOf(family).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		waitFor(() -> ((Number) order.get("status")).intValue() == 1);
		assertTrue(family.isFinishing());
		assertNotNull("the paid service opens", shadowOf(family).getNextStartedActivity());

		// my orders, the family tab: the days used and left; the order's detail shows its period
		Activity orders = Robolectric.buildActivity(UserOrderListV2.class).setup().get();
		// The order list's fragment sits in vContentLayout. The first child of its view holds the
		// tabs, and the family tab is that child's second view.
		com.ralsadex.mhs.phone.ui.fragment.OrderListFragment tabs = (com.ralsadex.mhs.phone.ui.fragment.OrderListFragment)
				orders.getFragmentManager().findFragmentById(R.id.vContentLayout);
		((ViewGroup) ((ViewGroup) tabs.getView()).getChildAt(0)).getChildAt(1).performClick();
		idle();
		ListView list = null;
		// Finds the ServiceOrderListFragment among the tab's child fragments and keeps its paged
		// list. If none matches, list stays null.
		for (android.app.Fragment f : tabs.getChildFragmentManager().getFragments()) {
			list = f instanceof ServiceOrderListFragment ? (ListView) f.getView().findViewById(R.id.paged_list) : list;
		}
		// A separate variable is needed because list is reassigned in the loop, and the lambda
		// below may only capture an effectively final one.
		ListView familyOrders = list;
		waitFor(() -> rows(familyOrders) == 1);
		// A two-week service just paid has used 0 days and has 2 × 7 = 14 days left; both strings
		// are built from the same resources the list uses.
		String days = String.format(orders.getString(R.string.user_center_order_service_period1), 0)
				+ String.format(orders.getString(R.string.user_center_order_service_period2), 14);
		assertEquals(days, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.vContent)).getText().toString());
		// Position 0 here is the order itself, with no header before it.
		list.performItemClick(null, 0, 0);
		Activity orderDetail = Robolectric.buildActivity(WrapperActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
		assertEquals(days, text(orderDetail, R.id.vLifeTime));
		// The period shown is the order's payTime and endTime joined by " - ".
		assertEquals(order.get("payTime") + " - " + order.get("endTime"), text(orderDetail, R.id.vTime));
	}

	/** Buying a service package: first scheme, equipment and shipping address checked, the order placed; unpaid goes to the order list. */
	@Test
	public void comboPurchaseWithEquipmentAndAddress() throws Exception {
		loginNewUser(newPhone("139"));
		Activity home = openHomePage(401L);
		((ViewGroup) home.findViewById(R.id.vExtServerLayout)).getChildAt(0).findViewById(R.id.vServerLayout).performClick();
		Activity combo = Robolectric.buildActivity(WrapperActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		GridView schemes = (GridView) combo.findViewById(R.id.vServersGV);
		waitFor(() -> schemes.getAdapter().getCount() == 2);
		// The first of the two schemes is preselected, so the total starts at 300.0 before
		// anything is checked.
		assertEquals("first scheme chosen", "300.0" + combo.getString(R.string.coin_unit_yuan), text(combo, R.id.vTotalPrice));
		ViewGroup equipment = (ViewGroup) combo.findViewById(R.id.vPreferentials);
		assertEquals(1, equipment.getChildCount());
		((CheckBox) equipment.getChildAt(0).findViewById(R.id.vCheckBox)).setChecked(true);
		assertEquals("399.0" + combo.getString(R.string.coin_unit_yuan), text(combo, R.id.vTotalPrice));
		combo.findViewById(R.id.vBuy).performClick();
		// Equipment needs a shipping address, so buy is refused until one is picked.
		assertEquals(combo.getString(R.string.doctor_serverpur_tip_need_address), ShadowToast.getTextOfLatestToast());

		combo.findViewById(R.id.vAddressLayout).performClick();
		Address address = new Address();
		address.consignee = "张三";
		address.address = "东门北路1号";
		// The picked Address comes back under "extras" and is shown as "consignee - address".
		shadowOf(combo).receiveResult(shadowOf(combo).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("extras", address));
		assertEquals("张三 - 东门北路1号", text(combo, R.id.vAddressInfoTip));
		combo.findViewById(R.id.vBuy).performClick();
		waitFor(() -> shadowOf(combo).peekNextStartedActivity() != null);
		Map<String, Object> order = server.store().table("order").get(0);
		// Type 4 is the package order, with the equipment included in the 399.0 total and the
		// address saved in addr.
		assertEquals(4, ((Number) order.get("type")).intValue());
		assertEquals(399.0, ((Number) order.get("totalPrice")).doubleValue(), 0);
		assertTrue(String.valueOf(order.get("addr")).contains("东门北路1号"));

		Intent payIntent = shadowOf(combo).getNextStartedActivity();
		Activity pay = Robolectric.buildActivity(PaymentActivity.class, payIntent).setup().get();
		// No payment result is set, so pay fails; backing out then sends the purchase screen to
		// the order list, as in the phone-consult test.
		pay.findViewById(R.id.vPayBtn).performClick();
		pay.onBackPressed();
		shadowOf(combo).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		assertEquals("the order list", com.ralsadex.mhs.phone.user.ui.UserOrderListV2.class.getName(),
				combo.getPackageManager().resolveActivity(shadowOf(combo).getNextStartedActivity(), 0).activityInfo.name);
	}

	/** My doctors (second tab of the personal service list), long-press delete; and a registration booked, listed with its state in words. */
	@Test
	public void myDoctorsDeleteAndRegistrationOrders() throws Exception {
		UserInfo user = loginNewUser(newPhone("139"));
		Map<String, Object> mine = new HashMap<String, Object>();
		// Links the new account to doctor 402, which is the one row the second tab should list.
		mine.put("userId", user.userId);
		mine.put("doctorId", 402L);
		server.store().table("personal_doctor").add(mine);
		Intent in = new Intent(RuntimeEnvironment.getApplication(), PersonalServiceListAct.class).putExtra(PersonalServiceListAct.EXTRA_INDEX, 1);
		Activity personal = Robolectric.buildActivity(PersonalServiceListAct.class, in).setup().get();
		// The list view exists only once the second tab's content is built, so the wait checks for
		// null before counting rows.
		waitFor(() -> personal.findViewById(R.id.vPersonalDocList) != null && rows((ListView) personal.findViewById(R.id.vPersonalDocList)) > 0);
		ListView doctors = (ListView) personal.findViewById(R.id.vPersonalDocList);
		assertEquals(1, rows(doctors));
		int row = doctors.getHeaderViewsCount();
		// Calls the long-click listener directly at the first data row, which opens the delete
		// confirmation dialog.
		doctors.getOnItemLongClickListener().onItemLongClick(doctors, null, row, row);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows(doctors) == 0);
		// Confirming deletes the link on the server, not only the row on screen.
		assertTrue(server.store().table("personal_doctor").isEmpty());

		// Only the doctor and unit names are set. The detail page's confirm books the registration
		// and then finishes.
		OrderInfo info = new OrderInfo();
		info.doctorName = "张明";
		info.unitName = "深圳市人民医院";
		Activity confirm = Robolectric.buildActivity(WrapperActivity.class, new Intent(RuntimeEnvironment.getApplication(), WrapperActivity.class)
				.putExtra(ExtraKeys.classKey, OrderDetailFragment.class).putExtra("order_info", info)).setup().get();
		confirm.findViewById(R.id.vOrderConfirm).performClick();
		waitFor(confirm::isFinishing);
		// navBar 1 opens the registration orders list.
		Intent orders = new Intent(RuntimeEnvironment.getApplication(), WrapperActivity.class)
				.putExtra(ExtraKeys.classKey, DoctorOrderListFragment.class).putExtra("navBar", 1);
		Activity list = Robolectric.buildActivity(WrapperActivity.class, orders).setup().get();
		ListView registrations = (ListView) list.findViewById(R.id.registerOrderListView);
		waitFor(() -> rows(registrations) > 0);
		assertEquals(1, rows(registrations));
		// The first data row's view is built from the adapter, and its two status labels are read
		// as words.
		View booked = registrations.getAdapter().getView(registrations.getHeaderViewsCount(), null, registrations);
		assertEquals("预约成功", ((TextView) booked.findViewById(R.id.vOrderStatus)).getText().toString());
		assertEquals("未支付", ((TextView) booked.findViewById(R.id.vFeeStatus)).getText().toString());
	}

	/** My doctors paged (20 a page): a next page that fails on the network is asked again at the next pull-up, not skipped. */
	@Test
	public void myDoctorsFailedPageLoadsAgain() throws Exception {
		UserInfo user = loginNewUser(newPhone("139"));
		// Adds 21 doctors, 1001 through 1021, each a copy of the first doctor row with a new id
		// and each linked to the account. With 20 a page, one row is left for the second page.
		for (long id = 1001; id <= 1021; id++) {
			Map<String, Object> doctor = new HashMap<String, Object>(server.store().table("doctor").get(0));
			doctor.put("id", id);
			server.store().table("doctor").add(doctor);
			Map<String, Object> mine = new HashMap<String, Object>();
			mine.put("userId", user.userId);
			mine.put("doctorId", id);
			server.store().table("personal_doctor").add(mine);
		}
		Intent in = new Intent(RuntimeEnvironment.getApplication(), PersonalServiceListAct.class).putExtra(PersonalServiceListAct.EXTRA_INDEX, 1);
		Activity personal = Robolectric.buildActivity(PersonalServiceListAct.class, in).setup().get();
		waitFor(() -> personal.findViewById(R.id.vPersonalDocList) != null && rows((ListView) personal.findViewById(R.id.vPersonalDocList)) == 20);
		ListView doctors = (ListView) personal.findViewById(R.id.vPersonalDocList);

		// Points the HTTP client at a port that refuses connections, so the next-page request
		// fails.
		System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:1");
		toEnd(doctors);
		// The footer becomes visible once the pull-up request starts.
		assertEquals("pull-up started", View.VISIBLE, footer(doctors).getVisibility());
		// back up the list at once, so the list's end showing again after the failure starts no second pull-up
		while (doctors.getFirstVisiblePosition() > 0) {
			// Scrolls up by half a height at a time until the first row shows.
			doctors.scrollListBy(-doctors.getHeight() / 2);
		}
		// After the failure the footer hides and the list keeps its 20 rows.
		waitFor(() -> footer(doctors).getVisibility() == View.GONE);
		assertEquals(20, rows(doctors));

		// With the real server back, the same page is asked for again and brings the 21st doctor.
		System.setProperty(HttpUtils.SERVER_PROPERTY, server.url());
		toEnd(doctors);
		assertEquals("pull-up started again", View.VISIBLE, footer(doctors).getVisibility());
		waitFor(() -> footer(doctors).getVisibility() == View.GONE);
		assertEquals(21, rows(doctors));
	}

	/** Slots: a booked one is not offered and can't be chosen; the next day's arrow loads the following day. */
	@Test
	public void bookedSlotsAreNotOffered() throws Exception {
		TestAccounts.awayFromMidnight(); // the test names tomorrow's date, the server its own
		loginNewUser(newPhone("139"));
		Intent buy = buyFromHomePage(R.id.vPhoneLayout);
		// Tomorrow is now plus 86,400,000 ms (24 hours) in yyyy-MM-dd form. It is the day the slot
		// screen opens on, as the vMonth check shows.
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
		Map<String, Object> booked = new HashMap<String, Object>();
		booked.put("date", tomorrow);
		booked.put("start", "09:00");
		booked.put("end", "09:15");
		// Another account's paid phone order with doctor 401 takes 09:00 to 09:15 tomorrow. That
		// slot must then show as unavailable.
		Map<String, Object> other = new HashMap<String, Object>();
		other.put("id", 9999L);
		other.put("userId", 1L);
		other.put("doctorId", 401L);
		other.put("type", 1);
		other.put("status", 2);
		// The appointment list is a mutable ArrayList, so the server can change the row like any
		// it built itself.
		other.put("consultAppointments", new ArrayList<Object>(Arrays.asList(booked)));
		server.store().table("order").add(other);

		Activity voip = Robolectric.buildActivity(VOIPBusPurchaseAct.class, buy).setup().get();
		GridView slots = (GridView) voip.findViewById(R.id.vScheduleGV);
		waitFor(() -> slots.getAdapter().getCount() > 0);
		assertTrue(text(voip, R.id.vMonth).startsWith(tomorrow));
		assertFalse("09:00 is booked", ((ScheduleGridViewAdapter.ScheduleItem) slots.getAdapter().getItem(0)).getAvailable());
		assertTrue(((ScheduleGridViewAdapter.ScheduleItem) slots.getAdapter().getItem(1)).getAvailable());
		// Clicking the booked slot selects nothing, so buy still asks for a time.
		slots.performItemClick(null, 0, 0);
		((EditText) voip.findViewById(R.id.vIllnessDesc)).setText("咳嗽");
		voip.findViewById(R.id.vBuy).performClick();
		assertEquals(voip.getString(R.string.chat_cs_send_toast_need_time), ShadowToast.getTextOfLatestToast());

		// The next arrow moves one day on, to now plus two days, where no slot is booked.
		voip.findViewById(R.id.vNextMonth).performClick();
		String next = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 2 * 86400000L));
		waitFor(() -> text(voip, R.id.vMonth).startsWith(next));
		assertTrue("nothing booked that day", ((ScheduleGridViewAdapter.ScheduleItem) slots.getAdapter().getItem(0)).getAvailable());
	}

	/** The hospital's doctor list loads its next pages (here one doctor a page) each time it shows its end, not page 0 again. */
	@Test
	public void doctorListLoadsNextPages() throws Exception {
		// A copy of the first doctor with id 404 makes a third doctor for hospital 201. With
		// pageSize 1, that means three pages.
		Map<String, Object> third = new HashMap<String, Object>(server.store().table("doctor").get(0));
		third.put("id", 404L);
		server.store().table("doctor").add(third);
		Intent in = new Intent(RuntimeEnvironment.getApplication(), DoctorListActivity.class)
				.putExtra("hospitalId", 201L).putExtra("pageSize", 1);
		DoctorListActivity list = Robolectric.buildActivity(DoctorListActivity.class, in).setup().get();
		ListView doctors = (ListView) list.findViewById(R.id.doctorListView);
		// Two rows arrive before any scroll.
		waitFor(() -> rows(doctors) == 2);
		// Scrolling by a full height shows the list's end again, which loads the next page.
		doctors.scrollListBy(doctors.getHeight());
		waitFor(() -> rows(doctors) == 3);
		// The ids 401, 402 and 404 in order show that each load asked for the next page and that
		// page 0 was not repeated.
		assertEquals(401L, ((DoctorBean) doctors.getAdapter().getItem(1)).id);
		assertEquals(402L, ((DoctorBean) doctors.getAdapter().getItem(2)).id);
		assertEquals(404L, ((DoctorBean) doctors.getAdapter().getItem(3)).id);
	}

	/** Error paths: no location fix asks to turn location on; an unknown doctor's home page closes. */
	@Test
	public void noLocationFixAndUnknownDoctor() throws Exception {
		// No location is set here, because stop() cleared it after the last test.
		Activity near = Robolectric.buildActivity(NearHospitalDrugAct.class).setup().get();
		// waits for that toast itself: a late answer of the last test's requests may show another one first
		waitFor(() -> near.getString(R.string.doctor_sure_open_location).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows((ListView) near.findViewById(R.id.hospitalListView)));

		// No doctor has id 999, so the home page closes itself.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), DoctorHomePageV2Activity.class).putExtra("id", 999L);
		Activity home = Robolectric.buildActivity(DoctorHomePageV2Activity.class, in).setup().get();
		waitFor(home::isFinishing);
	}

	/** Doctor 401's home page: the service row tapped, then "buy" on its detail; returns the purchase screen's Intent. */
	private Intent buyFromHomePage(int serviceLayout) throws Exception {
		// Shared by the purchase tests: it waits for doctor 401's services, opens the chosen
		// service's detail, and presses buy there.
		Activity home = openHomePage(401L);
		home.findViewById(serviceLayout).performClick();
		Activity detail = Robolectric.buildActivity(WrapperActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		detail.findViewById(R.id.vBuy).performClick();
		return shadowOf(detail).getNextStartedActivity();
	}

	/**
	 * The home page is ready once the phone service row is enabled and its price text is filled,
	 * because both come from the doctor's services answer.
	 */
	private Activity openHomePage(long id) throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), DoctorHomePageV2Activity.class).putExtra("id", id);
		Activity home = Robolectric.buildActivity(DoctorHomePageV2Activity.class, in).setup().get();
		waitFor(() -> home.findViewById(R.id.vPhoneLayout).isEnabled() && ((TextView) home.findViewById(R.id.vBusPhonePri)).length() > 0);
		return home;
	}

	// ---- helpers

	/** Scrolls the list down until its last item shows. */
	private static void toEnd(ListView list) {
		// Scrolls by half the height at most 100 times and stops once the adapter's last position,
		// footers included, is visible.
		for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; i++) {
			list.scrollListBy(list.getHeight() / 2);
		}
	}

	/** The list's last footer (RefreshListViewV2's loading footer). */
	private static View footer(ListView list) {
		// When a list has footers, its adapter's last position is the last footer, and getView
		// returns that footer view itself. Its visibility is therefore the one on screen.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	private static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// Counts data rows only. For example, an adapter of 12 positions with one header and one
		// footer gives 10; a list with no adapter yet gives 0.
		return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Opens the search's popup by a tap on its label and picks item child of the group-th group. */
	private static void pick(int label, Activity search, int group, int child) {
		tap(search.findViewById(label));
		// The newest popup's content holds the group list as child 0 and the item list as child 1.
		// The group is clicked first so that the second list shows that group's items.
		ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) popup.getChildAt(0)).performItemClick(null, group, group);
		((ListView) popup.getChildAt(1)).performItemClick(null, child, child);
	}

	/** The id of the one doctor listed (0: none or several). */
	private static long onlyDoctor(ListView list) {
		// 0 means none or several; a doctor's id is read only when exactly one data row is listed.
		return rows(list) == 1 ? ((DoctorInfo) list.getItemAtPosition(list.getHeaderViewsCount())).id : 0;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * True as soon as one overlay is an instance of the given class; an empty list gives false.
	 */
	private static boolean contains(List<Overlay> overlays, Class<?> type) {
		for (Overlay o : overlays) {
			if (type.isInstance(o)) {
				return true;
			}
		}
		return false;
	}

	/** A finger's tap on v where it shows, scrolled into view first. */
	private static void tap(View v) {
		// Scrolls v's parents at once so that v is on screen. The idle step then lets layout
		// settle before its window position is read.
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		idle();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// The touch lands on v's centre in window coordinates: x is its left edge plus half its
		// width, and y is its top plus half its height.
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// The down and up events go through the root view, so the normal touch routing decides
		// which view receives them, as it would for a finger. The up comes 50 ms after the down.
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Moves the main looper's clock on by one second, so click work that the view queued after
		// the up event gets run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void idle() {
		// Runs only main-looper tasks that are already due, without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** TestAccounts.waitFor, the clock moved on by 20 ms at each look. */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Each look at the condition moves the clock on by 20 ms, so delayed main-thread work can
		// run between checks.
		TestAccounts.waitFor(done, 20);
	}
}
