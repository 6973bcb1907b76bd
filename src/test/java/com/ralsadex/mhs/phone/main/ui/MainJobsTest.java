/*
 * Robolectric tests for the phone app's main-screen features, run against a stub HTTP server and
 * the app's local databases. Each test opens a fragment inside WrapperActivity through open(),
 * drives its views or calls its methods, and then checks the intents recorded by the shadow
 * activity and the rows the app wrote into server.store(). To follow a screen transition, a test
 * feeds the recorded intent to a new WrapperActivity, because Robolectric records a started
 * activity but does not launch it. idle() runs main-looper work that is already queued, while
 * waitFor is given a condition for results that are not there right after a click. The server is
 * shared by the whole class, and the databases are installed again before every test.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ralsadex.mhs.phone.ActionResolver;
import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.TestAccounts;
import com.ralsadex.mhs.phone.R;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.badge.store.EventTracker;
import com.ralsadex.mhs.phone.badge.store.keys.PrefKeys;
import com.ralsadex.mhs.phone.doctor.ui.DoctorHomePageV2Activity;
import com.ralsadex.mhs.phone.ui.WrapperActivity;
import com.ralsadex.mhs.phone.upgrade.EssentialDBUpgradeRunnable;
import com.ralsadex.mhs.phone.view.IconDragView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

import static com.ralsadex.mhs.phone.TestAccounts.logInAsStoredUser;
import static com.ralsadex.mhs.phone.TestAccounts.newPhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ralsadex.mhs.phone.TestAccounts.waitFor;

/** The see-doctor and health-tools tabs, search, encyclopedias, appraisals, triage and the body map. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = MainJobsTest.ShadowZoomButtons.class)
public class MainJobsTest {

	/**
	 * The host's ZoomButtonsController has no zoom controls view (its internal layout is missing under
	 * Robolectric), so osmdroid's MapView, which enables the buttons on every tile change, needs these two.
	 */
	@org.robolectric.annotation.Implements(android.widget.ZoomButtonsController.class)
	public static class ShadowZoomButtons {
		/**
		 * The empty body accepts the call and does nothing, so the map can toggle its buttons
		 * without the controller touching any view; the zoom-out setter is shadowed in the same
		 * way because it is called separately.
		 */
		@org.robolectric.annotation.Implementation
		protected void setZoomInEnabled(boolean enabled) {
		}

		@org.robolectric.annotation.Implementation
		protected void setZoomOutEnabled(boolean enabled) {
		}
	}

	/**
	 * Shared by every test in the class; tests seed tables through server.store() before opening a
	 * screen and later read back the rows the app sent.
	 */
	private static StubServer server;

	/**
	 * Runs once before the first test, so all tests talk to the same server instance.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		server = TestAccounts.startServer();
	}

	@AfterClass
	public static void stopServer() {
		// Runs once after the last test to shut down the server started in startServer.
		TestAccounts.stopServer(server);
	}

	/** The local databases, as the start installs them (WelcomeActivity's upgrade runnables). */
	@Before
	public void installDatabases() {
		// run() is called directly on the test thread, so the databases exist before any fragment
		// opened by the test reads them.
		new EssentialDBUpgradeRunnable(RuntimeEnvironment.getApplication(), null).run();
	}

	/** Tab 1: the icons route through DeepLinkRouter, recommended doctors open a doctor's page, the IM dot, QR-scan consult. */
	@Test
	public void seeDoctorTab() throws Exception {
		// With null extras, the intent carries only the fragment class key.
		WrapperActivity activity = open(SeeDoctorFragment.class, null);
		SeeDoctorFragment tab = (SeeDoctorFragment) activity.getFragment();
		View root = tab.getView();
		// vIconLayout3 is left out here; it starts the scanner for a result and is exercised
		// further down, after a login.
		int[] icons = {R.id.vIconLayout1, R.id.vIconLayout2, R.id.vIconLayout4, R.id.vIconLayout5, R.id.vIconLayout6};
		for (int icon : icons) {
			root.findViewById(icon).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only what
			// its own click started; a non-null resolveActivity shows the target is declared for
			// the package.
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertNotNull(started);
			assertNotNull(activity.getPackageManager().resolveActivity(started, 0));
		}

		it.sephiroth.android.library.widget.HListView doctors = (it.sephiroth.android.library.widget.HListView) root.findViewById(R.id.vRecommendsList);
		// The recommended doctors only appear once the adapter is filled; after that the progress
		// layout must be hidden.
		waitFor(() -> doctors.getAdapter().getCount() > 0);
		assertEquals(View.GONE, root.findViewById(R.id.vSProgreeLayout).getVisibility());
		// The doctor id read from the static cache must be the one the opened page receives under
		// the "id" extra, which ties list position 0 to the first cached entry.
		long first = SeeDoctorFragment.cachedDoctors.get(0).id;
		doctors.performItemClick(null, 0, 0);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(DoctorHomePageV2Activity.class.getName(), page.getComponent().getClassName());
		assertEquals(first, page.getLongExtra("id", 0));

		View dot = root.findViewById(R.id.msgNumTv);
		assertEquals(View.GONE, dot.getVisibility());
		// The flag is set before the broadcast is sent; the dot only changes once the broadcast is
		// handled on the main looper, which is why idle() is called before the visibility is
		// checked.
		EventTracker.setFlag(activity, PrefKeys.NEW_IM_MESSAGE, true);
		activity.sendBroadcast(new Intent(ActionResolver.resolveAction(activity, ".chat.initiator.action.IM_NEWS_RECIVE")));
		idle();
		assertEquals(View.VISIBLE, dot.getVisibility());

		// This test logs in only here, so the icon and list checks above ran without a current
		// user, while the scan step below runs with one.
		logInAsStoredUser(newPhone("137"), "secret1");
		root.findViewById(R.id.vIconLayout3).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		assertNotNull("QR scanner", scan);
		// Clearing the queue makes the waitFor below react only to an activity started in response
		// to the scan result.
		shadowOf(activity).clearNextStartedActivities();
		// The scanned code is a doctor share link with id 401; the test then expects a started
		// activity carrying index 1 and a personal_doctor row with doctorId 401.
		Intent result = new Intent().putExtra("result", "http://api.clinic.example:80/1/doctor/share_info?id=401");
		shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, result);
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("index", 0));
		assertTrue(server.store().table("personal_doctor").stream().anyMatch(r -> Long.valueOf(401).equals(r.get("doctorId"))));
	}

	/** Tab 1's consultation search (搜索咨询): a word finds the user's own consultation. */
	@Test
	public void seeDoctorConsultationSearch() throws Exception {
		// The returned user id is stored as the consultation's userId, so the search below finds
		// the consultation as belonging to the logged-in user.
		long user = logInAsStoredUser(newPhone("137"), "secret1");
		// The description contains the word typed into the search box below, and the other fields
		// give the row a complete set of columns.
		server.store().table("consult").add(row("id", 8001L, "userId", user, "memberId", 0L, "status", 0, "description", "夜里咳嗽",
				"createTime", 1L, "submitTime", 1L, "recentMessageTime", 1L, "doctorId", 0L));
		WrapperActivity tab = open(SeeDoctorFragment.class, null);
		tab.findViewById(R.id.vSearchConsuLayout).performClick();
		// The search page's intent is replayed in a new WrapperActivity, because clicking only
		// records the start.
		WrapperActivity search = Robolectric.buildActivity(WrapperActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
		((android.widget.EditText) search.findViewById(R.id.vSearchInput)).setText("咳嗽");
		search.findViewById(R.id.vSearchBtn).performClick();
		ListView found = (ListView) search.findViewById(R.id.vSearchList);
		// Exactly one hit is expected: the row seeded above.
		waitFor(() -> found.getAdapter().getCount() == 1);
	}

	/** Tab 2: each icon of the grid opens its tool; a reordering is saved for the user and comes back after a restart. */
	@Test
	public void healthToolsTab() throws Exception {
		logInAsStoredUser(newPhone("137"), "secret1");
		WrapperActivity activity = open(HealthToolsFragment.class, null);
		HealthToolsFragment tab = (HealthToolsFragment) activity.getFragment();
		IconDragView grid = (IconDragView) tab.getView().findViewById(R.id.vIconDragView);
		// The grid must offer 13 tools for this user.
		assertEquals(13, grid.getAdapter().getCount());
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each click is followed by idle() so that anything the click posts runs before the
			// next icon is clicked.
			grid.performItemClick(null, i, i);
			idle();
		}
		int opened = 0;
		// Drains the started-activity queue, counting each intent and checking that it resolves;
		// the loop stops at the first null.
		for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; opened++) {
			assertNotNull(started.toString(), activity.getPackageManager().resolveActivity(started, 0));
		}
		// Out of 13 clicks, at least 11 must start a resolvable activity, which leaves room for up
		// to two icons that start nothing.
		assertTrue("tools opened: " + opened, opened >= 11);

		// drag the first icon onto the second
		String firstTicket = tab.icons.get(0).ticket;
		// Both cells come from the grid's laid-out children, so this relies on setup() having
		// measured and laid out the grid.
		View cell0 = grid.getChildAt(0);
		View cell1 = grid.getChildAt(1);
		// The long-click listener is called directly, and its true return value is the signal that
		// the drag started.
		assertTrue("long press picks the icon up", grid.getOnItemLongClickListener().onItemLongClick(grid, cell0, 0, 0));
		// Centre of the second cell: for example, left 100 and width 80 give x = 140, and top 0
		// and height 90 give y = 45.
		float x = cell1.getLeft() + cell1.getWidth() / 2f, y = cell1.getTop() + cell1.getHeight() / 2f;
		// A MOVE to the centre of cell 1 followed by an UP at the same point drops the picked-up
		// icon there, so the ticket that was at index 0 must now be at index 1.
		grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
		grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(firstTicket, tab.icons.get(1).ticket);

		// a restart: the user's settings are read again and the tab rebuilt
		UserInfo user = UserMgr.getCurrentUser();
		// Loading the configuration again from storage and making it the current user stands in
		// for a restart; the new tab therefore reads the saved order instead of the first
		// fragment's list.
		UserMgr.setCurrentUser(UserMgr.loadConfigure(activity, user.name, user.userId));
		HealthToolsFragment again = (HealthToolsFragment) open(HealthToolsFragment.class, null).getFragment();
		assertEquals(firstTicket, again.icons.get(1).ticket);
		assertEquals(13, again.icons.size());
	}

	/** Search online with "more", the history and its clearing, then offline from the local database. */
	@Test
	public void searchDrugsAndDiseases() throws Exception {
		// Six matching drugs, with generic ids 50 to 55 and drug ids 5000 to 5005; the first
		// answer shows 5 together with a "more" row, and a click on it brings the count to 6.
		for (int i = 0; i < 6; i++) {
			server.store().table("generic_drug").add(row("id", 50L + i, "name", "测试药" + i));
			server.store().table("drug").add(row("id", 5000L + i, "genicid", 50L + i, "name", "测试药片" + i, "companyName", "厂" + i,
					"diseases", ""));
		}
		WrapperActivity activity = open(SearchFragment.class, null);
		SearchFragment search = (SearchFragment) activity.getFragment();
		// The typed prefix is shared by all six seeded names, so each one matches.
		search.searchInput.setText("测试");
		search.getView().findViewById(R.id.vSearch).performClick();
		waitFor(() -> indexOf(search, SearchFragment.ResultGroup.ItemKind.drugMoreBtn) >= 0);
		assertEquals(5, search.drugs.size());
		ExpandableListView results = (ExpandableListView) search.getView().findViewById(R.id.vResultList);
		int more = indexOf(search, SearchFragment.ResultGroup.ItemKind.drugMoreBtn);
		// The index from indexOf is used as the list position; after the remaining drug loads, the
		// "more" row must be gone, which indexOf reports as -1.
		results.performItemClick(null, more, 0);
		waitFor(() -> search.drugs.size() == 6);
		assertEquals(-1, indexOf(search, SearchFragment.ResultGroup.ItemKind.drugMoreBtn));

		// submitSearch() is called directly this time, instead of clicking the search button.
		search.searchInput.setText("感冒");
		search.submitSearch();
		waitFor(() -> indexOf(search, SearchFragment.ResultGroup.ItemKind.disease) >= 0);
		results.performItemClick(null, indexOf(search, SearchFragment.ResultGroup.ItemKind.disease), 0);
		// A disease row must open DiseaseInfoFragment with disease id 1, the first disease the
		// server returns for this word.
		Intent info = shadowOf(activity).getNextStartedActivity();
		assertEquals(DiseaseInfoFragment.class, info.getSerializableExtra(ExtraKeys.classKey));
		assertEquals(1L, info.getLongExtra(ExtraKeys.diseaseIdKey, 0));

		// the history, newest keywords and a clear button, next time the page opens
		SearchFragment next = (SearchFragment) open(SearchFragment.class, null).getFragment();
		// Two searches were made above, so the history shows two keywords plus the clear row,
		// which gives 3 items; position 2 is that clear row, and clicking it empties the list.
		ListView history = (ListView) next.getView().findViewById(R.id.vHistoryList);
		assertEquals(3, history.getAdapter().getCount());
		history.performItemClick(null, 2, 2);
		assertEquals(0, history.getAdapter().getCount());

		// offline: the local database answers
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		next.searchInput.setText("阿莫");
		next.submitSearch();
		assertTrue(next.offline);
		assertEquals(1, next.drugs.size());
		assertEquals(2, next.drugs.get(0).drugSimpleList.length);
	}

	/** Disease encyclopedia A to Z (local database), a disease's information, its suggested drugs. */
	@Test
	public void diseaseEncyclopedia() throws Exception {
		WrapperActivity activity = open(DiseaseBaikeFragment.class, null);
		DiseaseBaikeFragment baike = (DiseaseBaikeFragment) activity.getFragment();
		// Three things are checked because the disease list, the adapter and its rows can each
		// still be missing right after opening.
		waitFor(() -> baike.diseases != null && baike.sortListView.getAdapter() != null && baike.sortListView.getAdapter().getCount() > 0);
		assertEquals(4, baike.sortListView.getAdapter().getCount());
		ListView list = baike.sortListView;
		// Building row 0 through the adapter gives the click listener a real view, as a touch
		// would.
		View row = list.getAdapter().getView(0, null, list);
		baike.sortListView.getOnItemClickListener().onItemClick(list, row, 0, 0);
		Intent info = shadowOf(activity).getNextStartedActivity();
		assertNotNull(info);
		long id = info.getLongExtra(ExtraKeys.diseaseIdKey, 0);
		assertTrue(id > 0);

		WrapperActivity infoScreen = Robolectric.buildActivity(WrapperActivity.class, info).setup().get();
		DiseaseInfoFragment disease = (DiseaseInfoFragment) infoScreen.getFragment();
		// Lets the info fragment finish its main-looper work before its suggestion field is
		// checked.
		idle();
		assertNotNull("disease named", disease.suggestion);
		((ExpandableListView) disease.getView().findViewById(R.id.vAttrList)).findViewById(R.id.vSuggest).performClick();
		// The suggestion button sits inside the attribute list, and its click must open
		// DrugSuggestFragment.
		Intent suggest = shadowOf(infoScreen).getNextStartedActivity();
		assertEquals(DrugSuggestFragment.class, suggest.getSerializableExtra(ExtraKeys.classKey));

		DrugSuggestFragment drugs = (DrugSuggestFragment) Robolectric.buildActivity(WrapperActivity.class, suggest).setup().get().getFragment();
		// The suggested-drugs screen is ready once its groups are filled.
		waitFor(() -> drugs.groups != null && !drugs.groups.isEmpty());
	}

	/** Drug encyclopedia (local database), a drug's information with its scores and favourite state, its vendors. */
	@Test
	public void drugEncyclopedia() throws Exception {
		logInAsStoredUser(newPhone("137"), "secret1");
		// Seeds an appraisal of drug 101 with efficacy 8; the info screen below must show it as a
		// progress of 8 on effectRating.
		server.store().table("drug_evaluate").add(row("id", 9001L, "drugId", 101L, "userName", "u", "createTime", 1L, "efficacy", 8L,
				"sideEffect", 2L, "additionalRemark", "ok"));
		WrapperActivity activity = open(DrugBaikeFragment.class, null);
		DrugBaikeFragment baike = (DrugBaikeFragment) activity.getFragment();
		ExpandableListView sections = (ExpandableListView) baike.getView().findViewById(R.id.sortListView1);
		waitFor(() -> sections.getVisibility() == View.VISIBLE);
		// The drug list starts hidden and shows 3 sections once loaded.
		assertEquals(3, sections.getExpandableListAdapter().getGroupCount());
		sections.expandGroup(0);
		// After group 0 is expanded, flat position 0 is the group header and position 1 is its
		// first child, drug 101.
		sections.performItemClick(null, 1, sections.getExpandableListAdapter().getChildId(0, 0));
		Intent info = shadowOf(activity).getNextStartedActivity();
		assertEquals(DrugInfoFragment.class, info.getSerializableExtra(ExtraKeys.classKey));
		assertEquals(101L, info.getLongExtra(ExtraKeys.drugIdKey, 0));

		DrugInfoFragment drug = (DrugInfoFragment) Robolectric.buildActivity(WrapperActivity.class, info).setup().get().getFragment();
		assertEquals("阿莫西林胶囊", drug.drugNameView.getText().toString());
		waitFor(() -> drug.effectRating.getProgress() == 8);
		assertFalse(drug.favorite);
		drug.getView().findViewById(R.id.vFavorite).performClick();
		waitFor(() -> drug.favorite);
		// A second screen built from the same intent must also report the drug as a favourite,
		// which shows the state was stored and not only held by the first fragment.
		DrugInfoFragment again = (DrugInfoFragment) Robolectric.buildActivity(WrapperActivity.class, info).setup().get().getFragment();
		waitFor(() -> again.favorite);

		// The vendor list is opened by drug name under the "NAME" extra, and its first entry must
		// name the manufacturer.
		DrugVendorFragment vendors = (DrugVendorFragment) open(DrugVendorFragment.class, new Intent().putExtra("NAME", "阿莫西林胶囊")).getFragment();
		waitFor(() -> !vendors.drugs.isEmpty());
		assertEquals("阿莫西林胶囊", vendors.drugs.get(0).drugSimpleList[0].name);
		assertEquals("华北制药", vendors.drugs.get(0).drugSimpleList[0].companyName);
	}

	/** Drug appraisal: find the drug by its approval code, rate and submit, then the drug's appraisal list shows it. */
	@Test
	public void drugAppraisal() throws Exception {
		logInAsStoredUser(newPhone("137"), "secret1");
		WrapperActivity activity = open(AppraiseDrugFragment.class, null);
		AppraiseDrugFragment form = (AppraiseDrugFragment) activity.getFragment();
		// The drug is looked up by its approval code; when the lookup succeeds it fills in drug id
		// 201 and the name field.
		form.snEdit.setText("国药准字H10900089");
		form.getView().findViewById(R.id.vSearch).performClick();
		waitFor(() -> form.drugId == 201L);
		assertEquals("布洛芬缓释胶囊", form.nameEdit.getText().toString());
		form.rating1Bar.setProgress(7);
		form.rating2Bar.setProgress(3);
		form.commentText.setText("有效");
		form.getView().findViewById(R.id.vSubmit).performClick();
		// The comment text is the key used to find the submitted row, since other appraisals may
		// already be in the table.
		waitFor(() -> server.store().table("drug_evaluate").stream().anyMatch(r -> "有效".equals(r.get("additionalRemark"))));
		Map<String, Object> saved = server.store().table("drug_evaluate").stream().filter(r -> "有效".equals(r.get("additionalRemark")))
				.findFirst().get();
		// Values are read through Number so the check does not depend on whether the store keeps
		// Integer or Long.
		assertEquals(201L, ((Number) saved.get("drugId")).longValue());
		assertEquals(7L, ((Number) saved.get("efficacy")).longValue());
		assertEquals(3L, ((Number) saved.get("sideEffect")).longValue());

		// The drug's appraisal list is opened by drug id and name, and it must contain at least
		// the row just submitted.
		DoctorAppraiseFragment list = (DoctorAppraiseFragment) open(DoctorAppraiseFragment.class,
				new Intent().putExtra(ExtraKeys.drugIdKey, 201L).putExtra(ExtraKeys.drugNameKey, "布洛芬缓释胶囊")).getFragment();
		waitFor(() -> list.adapter.getCount() > 0);
	}

	/** Doctor appraisal: the city, hospital, department and doctor pickers, then the submitted appraisal. */
	@Test
	public void doctorAppraisal() throws Exception {
		logInAsStoredUser(newPhone("137"), "secret1");
		WrapperActivity activity = open(AppraiseDoctorFragment.class, null);
		AppraiseDoctorFragment form = (AppraiseDoctorFragment) activity.getFragment();
		View root = form.getView();
		// Each row holds the button to click, then the id and the name that the picker hands back.
		Object[][] picks = {{R.id.vCityBtn, 440300L, "深圳市"}, {R.id.vHospitalBtn, 201L, "深圳市人民医院"}, {R.id.vRoomBtn, 301L, "呼吸内科"},
				{R.id.vDoctorBtn, 401L, "张明"}};
		for (Object[] pick : picks) {
			root.findViewById((Integer) pick[0]).performClick();
			ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
			assertNotNull("picker for " + pick[2], picker);
			assertNotNull(pick[2] + " picker declared", activity.getPackageManager().resolveActivity(picker.intent, 0));
			// The result intent imitates the picker returning its choice as "id" and "name";
			// idle() lets the form handle it before the next button is clicked.
			shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("id", (Long) pick[1]).putExtra("name", (String) pick[2]));
			idle();
		}
		form.ratingBar1.setProgress(8);
		form.ratingBar2.setProgress(9);
		form.ratingBar3.setProgress(10);
		form.commentEdit.setText("耐心");
		root.findViewById(R.id.vSubmit).performClick();
		waitFor(() -> !server.store().table("doctor_evaluate").isEmpty());
		waitFor(() -> form.commentEdit.getText().length() == 0); // the answer came back: the form is cleared
		Map<String, Object> saved = server.store().table("doctor_evaluate").get(0);
		// Ids are compared as strings so the check works whatever numeric type the server stored.
		assertEquals("401", String.valueOf(saved.get("doctorId")));
		assertEquals("201", String.valueOf(saved.get("hospitalId")));
		assertEquals("301", String.valueOf(saved.get("roomId")));
		assertEquals("440300", String.valueOf(saved.get("cityId")));
		assertEquals("耐心", saved.get("comment"));
	}

	/** The page resumes after each picker and keeps the picked hospital; a doctor then typed drops the picked doctor's id. */
	@Test
	public void typedDoctorDropsPickedDoctor() throws Exception {
		logInAsStoredUser(newPhone("137"), "secret1");
		// The controller is kept so the test can pause and resume the activity around each picker
		// result.
		org.robolectric.android.controller.ActivityController<WrapperActivity> screen = Robolectric.buildActivity(WrapperActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WrapperActivity.class).putExtra(ExtraKeys.classKey, AppraiseDoctorFragment.class)).setup();
		WrapperActivity activity = screen.get();
		AppraiseDoctorFragment form = (AppraiseDoctorFragment) activity.getFragment();
		Object[][] picks = {{R.id.vCityBtn, 440300L, "深圳市"}, {R.id.vHospitalBtn, 201L, "深圳市人民医院"}, {R.id.vRoomBtn, 301L, "呼吸内科"},
				{R.id.vDoctorBtn, 401L, "张明"}};
		for (Object[] pick : picks) {
			form.getView().findViewById((Integer) pick[0]).performClick();
			ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
			// The rooms picker must be told the hospital chosen in the step before, so the order
			// of picks matters: hospital comes before room.
			if ((Integer) pick[0] == R.id.vRoomBtn) {
				assertEquals("rooms of the picked hospital", 201L, picker.intent.getLongExtra("hospitalId", 0));
			}
			// Pausing before the result and resuming after it follows the lifecycle of a real
			// return from a picker.
			screen.pause();
			shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("id", (Long) pick[1]).putExtra("name", (String) pick[2]));
			screen.resume();
			idle();
		}
		// Typing a name after a doctor was picked must replace the doctor name and reset the id to
		// 0, so the typed doctor is not tied to the picked doctor's id.
		form.doctorView.setText("王芳");
		idle();
		assertEquals("王芳", form.selection.doctor);
		// Both sides are boxed, so a null doctorId fails the assertion instead of throwing.
		assertEquals(Long.valueOf(0L), form.selection.doctorId);
	}

	/** Department triage: symptoms picked from the local list, then the possible diseases ranked by the server, page by page. */
	@Test
	public void departmentTriage() throws Exception {
		WrapperActivity home = open(SelfDiagnosisFragment.class, null);
		// The self-diagnosis home page's department button must open the triage fragment.
		home.getFragment().getView().findViewById(R.id.departmentsDiseaseBtn).performClick();
		Intent triage = shadowOf(home).getNextStartedActivity();
		assertEquals(DepartmentDiagnosisFragment.class, triage.getSerializableExtra(ExtraKeys.classKey));

		WrapperActivity screen = Robolectric.buildActivity(WrapperActivity.class, triage).setup().get();
		DepartmentDiagnosisFragment symptoms = (DepartmentDiagnosisFragment) screen.getFragment();
		ExpandableListView list = (ExpandableListView) symptoms.getView().findViewById(R.id.vList);
		assertTrue(list.getExpandableListAdapter().getGroupCount() > 0);
		list.expandGroup(0);
		// After group 0 is expanded, flat position 1 is that group's first symptom, and exactly
		// one symptom must end up selected.
		list.performItemClick(null, 1, 0);
		assertEquals(1, symptoms.selectedSymptoms.size());
		long sid = symptoms.selectedSymptoms.keySet().iterator().next();
		symptoms.getView().findViewById(R.id.vButton).performClick();
		Intent ranked = shadowOf(screen).getNextStartedActivity();
		assertEquals(SelfCheckDiseasesFragment.class, ranked.getSerializableExtra(ExtraKeys.classKey));
		// With one symptom selected, the symptoms extra is just that symptom's id as a string.
		assertEquals(String.valueOf(sid), ranked.getStringExtra(ExtraKeys.symptomsKey));

		// pageSize is static, so it is lowered to 1 here so that three ranked diseases span three
		// pages and the list has to fetch the later ones; the finally block puts the old value
		// back even when an assertion fails.
		int pageSize = SelfCheckDiseasesFragment.pageSize;
		SelfCheckDiseasesFragment.pageSize = 1;
		try {
			SelfCheckDiseasesFragment diseases = (SelfCheckDiseasesFragment) Robolectric.buildActivity(WrapperActivity.class, ranked)
					.setup().get().getFragment();
			// the list asks for the next page at its end, until the last page
			waitFor(() -> diseases.result != null && diseases.result.currentPage == diseases.result.totalPage);
			// Three pages of one item each give three items in total, with no id repeated.
			assertEquals(3, diseases.result.totalPage);
			assertEquals(3, diseases.items.size());
			assertEquals(3, diseases.items.stream().map(d -> d.id).distinct().count());
			// Probabilities must not increase from one item to the next, across page boundaries as
			// well.
			for (int i = 1; i < diseases.items.size(); i++) {
				assertTrue("ranked", diseases.items.get(i - 1).probability >= diseases.items.get(i).probability);
			}
			// row 1 is the first disease (row 0 the header)
			ListView rows = (ListView) diseases.getView().findViewById(R.id.vDiseaseList);
			// The header takes row 0, so row 1 must open the first disease by its id.
			rows.performItemClick(null, 1, 0);
			Intent info = shadowOf(diseases.getActivity()).getNextStartedActivity();
			assertEquals(diseases.items.get(0).id, (Long) info.getLongExtra(ExtraKeys.diseaseIdKey, 0));
		} finally {
			SelfCheckDiseasesFragment.pageSize = pageSize;
		}
	}

	/** Body map: a tap on the head, a symptom, a related symptom, then the ranked diseases; the text variant leads to the same steps. */
	@Test
	public void bodyMapSelfDiagnosis() throws Exception {
		WrapperActivity map = open(com.ralsadex.mhs.phone.bodymap.BodyPartFragment.class, null);
		// The map view is found by type anywhere in the fragment's view tree.
		org.osmdroid.views.MapView mapView = find(map.getFragment().getView(), org.osmdroid.views.MapView.class);
		assertNotNull(mapView);
		// A fixed geo point is projected to screen pixels with the map's current projection, and
		// the tap is sent at that pixel.
		android.graphics.Point px = mapView.getProjection().toPixels(new org.osmdroid.util.GeoPoint(18050000, 0), null);
		// Every overlay receives the same tap; the test only checks that one of them opened the
		// head's symptom page.
		for (org.osmdroid.views.overlay.Overlay overlay : mapView.getOverlays()) {
			overlay.onSingleTapConfirmed(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, px.x, px.y, 0), mapView);
		}
		Intent symptomPage = shadowOf(map).getNextStartedActivity();
		assertNotNull("a tap on the head opens its symptoms", symptomPage);
		com.ralsadex.mhs.phone.bodymap.SymptomQuery query = (com.ralsadex.mhs.phone.bodymap.SymptomQuery) symptomPage
				.getSerializableExtra(com.ralsadex.mhs.phone.bodymap.DiagnosisParams.sdParamKey);
		assertEquals("头部", query.part);
		assertEquals(Long.valueOf(1), query.partId);

		WrapperActivity symptoms = Robolectric.buildActivity(WrapperActivity.class, symptomPage).setup().get();
		ListView main = (ListView) symptoms.getFragment().getView().findViewById(R.id.vList);
		assertTrue(main.getAdapter().getCount() > 0);
		int headache = -1;
		// Keeps the last position whose item id is 1; if no item has that id, headache stays -1.
		for (int i = 0; i < main.getAdapter().getCount(); i++) {
			headache = main.getAdapter().getItemId(i) == 1 ? i : headache;
		}
		// The id argument 1 matches the item id searched for above, and the next page must carry
		// it as mainSymptomId.
		main.performItemClick(null, headache, 1);
		Intent subPage = shadowOf(symptoms).getNextStartedActivity();
		assertEquals(Long.valueOf(1), ((com.ralsadex.mhs.phone.bodymap.SymptomQuery) subPage
				.getSerializableExtra(com.ralsadex.mhs.phone.bodymap.DiagnosisParams.sdParamKey)).mainSymptomId);

		WrapperActivity sub = Robolectric.buildActivity(WrapperActivity.class, subPage).setup().get();
		ListView related = (ListView) sub.getFragment().getView().findViewById(R.id.vList);
		waitFor(() -> related.getAdapter().getCount() > 0);
		// Selecting the first related symptom and pressing the button must open DiseaseFragment
		// with exactly one checked symptom.
		related.performItemClick(null, 0, 0);
		sub.getFragment().getView().findViewById(R.id.vButton).performClick();
		Intent resultPage = shadowOf(sub).getNextStartedActivity();
		assertEquals(com.ralsadex.mhs.phone.bodymap.DiseaseFragment.class, resultPage.getSerializableExtra(ExtraKeys.classKey));
		com.ralsadex.mhs.phone.bodymap.SymptomQuery picked = (com.ralsadex.mhs.phone.bodymap.SymptomQuery) resultPage
				.getSerializableExtra(com.ralsadex.mhs.phone.bodymap.DiagnosisParams.sdParamKey);
		assertEquals(1, picked.checkMap.size());

		WrapperActivity result = Robolectric.buildActivity(WrapperActivity.class, resultPage).setup().get();
		ListView diseases = (ListView) find(result.getFragment().getView(), ListView.class);
		// Header views are subtracted so that a header alone does not count as a result.
		waitFor(() -> diseases.getAdapter() != null && diseases.getAdapter().getCount() - diseases.getHeaderViewsCount() > 0);

		// the text variant: symptoms listed by body part, a symptom opens the related-symptoms step
		WrapperActivity words = open(com.ralsadex.mhs.phone.bodymap.SelfCheckFragment.class, null);
		ExpandableListView parts = (ExpandableListView) words.getFragment().getView().findViewById(R.id.vList);
		assertTrue(parts.getExpandableListAdapter().getGroupCount() > 0);
		parts.expandGroup(0);
		parts.performItemClick(null, 1, 0);
		Intent wordSub = shadowOf(words).getNextStartedActivity();
		assertNotNull(wordSub);
		assertEquals(com.ralsadex.mhs.phone.bodymap.SubSymptomFragment.class, wordSub.getSerializableExtra(ExtraKeys.classKey));
		assertNotNull(((com.ralsadex.mhs.phone.bodymap.SymptomQuery) wordSub
				.getSerializableExtra(com.ralsadex.mhs.phone.bodymap.DiagnosisParams.sdParamKey)).mainSymptomId);
	}

	/**
	 * Depth-first, pre-order search: the root itself is returned if it matches, otherwise the
	 * first match in child order; null when nothing in the tree has the type.
	 */
	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The scanned code's rules: a department code asks as type 1; other pages, a zero id or an empty result are refused. */
	@Test
	public void scanCodeRules() throws Exception {
		// The user id limits the personal_doctor checks to rows of this user.
		long user = logInAsStoredUser(newPhone("137"), "secret1");
		WrapperActivity activity = open(SeeDoctorFragment.class, null);
		SeeDoctorFragment tab = (SeeDoctorFragment) activity.getFragment();
		String[] refused = {"http://api.clinic.example:80/1/other/page?id=401", "http://api.clinic.example:80/1/doctor/share_info?id=0", ""};
		for (String code : refused) {
			// The result is delivered straight to the fragment with request code 1000 and
			// RESULT_OK, bypassing the scanner.
			tab.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("result", code));
			idle();
			// The code is used as the assertion message so a failure names the input that was
			// accepted; the toast is reset so the next input cannot pass on the previous toast.
			assertEquals(code, activity.getString(R.string.main_doc_scanner_tip_failed2), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			org.robolectric.shadows.ShadowToast.reset();
		}
		// None of the refused codes may have created a doctor link for this user.
		assertFalse(server.store().table("personal_doctor").stream().anyMatch(r -> Long.valueOf(user).equals(r.get("userId"))));

		// A department code with userId 9102 must lead to a started activity and link the user to
		// doctor 402.
		tab.onActivityResult(1000, Activity.RESULT_OK,
				new Intent().putExtra("result", "http://api.clinic.example:80/1/dept_status/index?userId=9102"));
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertTrue("the department's doctor", server.store().table("personal_doctor").stream()
				.anyMatch(r -> Long.valueOf(user).equals(r.get("userId")) && Long.valueOf(402).equals(r.get("doctorId"))));
	}

	/** A stored order keeps its known icons in place, drops a ticket no longer offered and appends the tools it lacks. */
	@Test
	public void storedOrderDropsUnknownTickets() throws Exception {
		logInAsStoredUser(newPhone("137"), "secret1");
		// The stored order has two known tickets, one unknown ticket and an extra field on the
		// first entry.
		UserMgr.getCurrentUser().iconList = "[{\"ticket\":\"MAIN_NEWS\",\"name\":\"n\"},{\"ticket\":\"GONE\"},{\"ticket\":\"MAIN_EMR\"}]";
		HealthToolsFragment tab = (HealthToolsFragment) open(HealthToolsFragment.class, null).getFragment();
		// 13 follows from the 2 known tickets kept in front, the unknown one dropped and the 11
		// missing tools appended; the distinct count shows no tool was added twice.
		assertEquals(13, tab.icons.size());
		assertEquals("MAIN_NEWS", tab.icons.get(0).ticket);
		assertEquals("MAIN_EMR", tab.icons.get(1).ticket);
		assertFalse(tab.icons.stream().anyMatch(i -> "GONE".equals(i.ticket)));
		assertEquals(13, tab.icons.stream().map(i -> i.ticket).distinct().count());
	}

	/**
	 * Returns the position of the first group of the given kind, or -1 when there is none; it is
	 * used both to wait for a kind to appear and to assert that it is gone.
	 */
	private static int indexOf(SearchFragment search, SearchFragment.ResultGroup.ItemKind kind) {
		for (int i = 0; i < search.groups.size(); i++) {
			if (search.groups.get(i).kind == kind) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Takes keys and values in turn; an odd count throws at kv[i + 1], a key that is not a String
	 * throws ClassCastException, and a repeated key keeps the later value.
	 */
	private static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/**
	 * The extras are copied first and the class key is put afterwards, so the class key wins over
	 * an extra of the same name; setup() takes the activity through create, start and resume, and
	 * idle() then runs what it posted.
	 */
	static WrapperActivity open(Class<? extends Fragment> fragment, Intent extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WrapperActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		intent.putExtra(ExtraKeys.classKey, fragment);
		WrapperActivity activity = Robolectric.buildActivity(WrapperActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		// Runs the tasks already due on the main looper; work on other threads is not waited for,
		// which is what the tests use waitFor for.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
