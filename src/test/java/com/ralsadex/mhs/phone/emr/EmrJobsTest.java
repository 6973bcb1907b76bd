package com.ralsadex.mhs.phone.emr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.ralsadex.mhs.phone.ActionResolver;
import com.ralsadex.mhs.phone.TestAccounts;
import com.ralsadex.mhs.phone.emr.dao.base.DatabaseHelper;
import com.ralsadex.mhs.phone.emr.db.AttachmentDao;
import com.ralsadex.mhs.phone.emr.db.DiagnoseDao;
import com.ralsadex.mhs.phone.emr.db.DiseaseDao;
import com.ralsadex.mhs.phone.emr.db.IdMgDao;
import com.ralsadex.mhs.phone.emr.db.MemberDao;
import com.ralsadex.mhs.phone.emr.db.MemberTable;
import com.ralsadex.mhs.phone.emr.db.SymptomDao;
import com.ralsadex.mhs.phone.emr.db.TreatmentDao;
import com.ralsadex.mhs.phone.emr.db.TreatmentDrugDao;
import com.ralsadex.mhs.phone.emr.db.VaccineColumns;
import com.ralsadex.mhs.phone.emr.model.Attachment;
import com.ralsadex.mhs.phone.emr.sync2.EmrSyncManager;
import com.ralsadex.mhs.phone.emr.ui.EMRAddDisease;
import com.ralsadex.mhs.phone.emr.ui.EMRDiseaseReviewAct;
import com.ralsadex.mhs.phone.emr.ui.EMRExportRecords;
import com.ralsadex.mhs.phone.emr.view.TreatmentMedListView;
import com.ralsadex.mhs.phone.storage.StoragePaths;
import com.ralsadex.mhs.phone.main.deeplink.DeepLinkRouter;
import com.ralsadex.mhs.phone.upgrade.EssentialDBUpgradeRunnable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.Json;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ralsadex.mhs.phone.TestAccounts.waitFor;

/** The emr part's jobs, from the main screen's entry, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class EmrJobsTest {

	private StubServer server;
	private Context app;
	private long userId;
	private String phone;

	@Before
	public void setUp() throws Exception {
		server = TestAccounts.startServer();
		app = RuntimeEnvironment.getApplication();
		// the phone is on Wi-Fi (the records sync asks for 4G or better)
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// as WelcomeActivity's start does: the drug database out of the assets
		new EssentialDBUpgradeRunnable(app, null).run();
		phone = TestAccounts.newPhone("139");
		userId = TestAccounts.loginNewUser(phone).userId;
	}

	@After
	public void tearDown() throws Exception {
		settle();
		// the screens go away as the system would end them (the wizard drops its draft)
		for (ActivityController<? extends Activity> c : CONTROLLERS.values()) {
			c.pause().stop().destroy();
		}
		CONTROLLERS.clear();
		TestAccounts.stopServer(server);
	}

	/** Main screen's records entry → EMR home lists the server's members, the account's own first; a long press deletes one on server and phone. */
	@Test
	public void recordsHomeListsAndDeletesMembers() throws Exception {
		patient("Mum", 2);

		Activity home = openHome();
		waitFor(() -> home.findViewById(R.id.persons_grid_view) != null
				&& ((GridView) home.findViewById(R.id.persons_grid_view)).getAdapter().getCount() == 2);
		GridView grid = (GridView) home.findViewById(R.id.persons_grid_view);
		assertEquals(phone, ((EMR.Member) grid.getAdapter().getItem(0)).name);
		assertEquals(Integer.valueOf(0), ((EMR.Member) grid.getAdapter().getItem(0)).relation);

		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 1);
		assertEquals(1, server.store().table("emr_patient").size());
		assertEquals(phone, server.store().table("emr_patient").get(0).get("name"));
	}

	/**
	 * "+" on a new account's EMR home → the wizard: name, sex, birth date (date dialog) and relation; step 2 lists two drugs
	 * taken; "finish" saves and uploads the member; back on the home, the grid's reload lands after the grid is replaced; the wizard opens again and is left.
	 */
	@Test
	public void wizardAddsMember() throws Exception {
		Activity home = openHome();
		waitFor(() -> home.findViewById(R.id.persons_grid_view) != null);
		home.findViewById(R.id.btn_add).performClick();
		Intent wizardIntent = shadowOf(home).getNextStartedActivity();
		Activity wizard = start(wizardIntent);

		((EditText) wizard.findViewById(R.id.edit_person_name)).setText("Dad");
		((RadioButton) wizard.findViewById(R.id.radio_female)).setChecked(false);
		((RadioButton) wizard.findViewById(R.id.radio_male)).setChecked(true);
		wizard.findViewById(R.id.edit_birthdate).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
		date.updateDate(1950, 4, 6);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Spinner relation = (Spinner) wizard.findViewById(R.id.opt_relation);
		relation.setSelection(1);
		idle();
		wizard.findViewById(R.id.btn_prev).performClick(); // 下一步: the health history
		idle();
		ViewGroup drugs = (ViewGroup) wizard.findViewById(R.id.lay_medicine_container); // rows and dividers
		for (int i = 1; i <= 2; i++) { // 用药史 "+" → a drug → 确定: its row shows its name and maker
			wizard.findViewById(R.id.lay_block_history_medicine).findViewById(R.id.icon_add_new).performClick();
			View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			long drugId = pickFromDrugList(panel, i - 1);
			waitFor(() -> panel.findViewById(R.id.btnPositiveView).getVisibility() == View.VISIBLE);
			panel.findViewById(R.id.btnPositive).performClick();
			idle();
			String[] drug = new com.ralsadex.mhs.phone.db.dao.DrugDao(app).queryNameAndVendor(drugId);
			View row = drugs.getChildAt(2 * (i - 1));
			assertEquals(drug[0], ((TextView) row.findViewById(R.id.txt_medicine_name)).getText().toString());
			assertEquals("厂家：" + drug[1], ((TextView) row.findViewById(R.id.txt_vendor_name)).getText().toString());
		}
		wizard.findViewById(R.id.btn_next).performClick();

		waitFor(wizard::isFinishing);
		assertEquals("stored and uploaded", 2, server.store().table("emr_drug").size());
		assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
		Map<String, Object> dad = null;
		for (Map<String, Object> p : server.store().table("emr_patient")) {
			dad = "Dad".equals(p.get("name")) ? p : dad;
		}
		assertNotNull("uploaded", dad);
		assertEquals("0", String.valueOf(dad.get("sex")));
		assertEquals("1950-05-06", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date((Long) dad.get("birthday"))));
		assertEquals(String.valueOf(userId), String.valueOf(dad.get("userId")));

		Fragment grid = home.getFragmentManager().findFragmentById(R.id.frg_container);
		CONTROLLERS.get(home).pause();
		shadowOf(home).receiveResult(wizardIntent, Activity.RESULT_OK, shadowOf(wizard).getResultIntent()); // replaces the grid
		java.util.concurrent.CountDownLatch held = holdLoads();
		CONTROLLERS.get(home).resume(); // the old grid's reload
		waitFor(() -> home.getFragmentManager().findFragmentById(R.id.frg_container) != grid);
		held.countDown();
		waitFor(() -> ((GridView) home.findViewById(R.id.persons_grid_view)).getAdapter().getCount() == 2);
		settle();
		home.findViewById(R.id.btn_add).performClick();
		Intent again = shadowOf(home).getNextStartedActivity();
		while (!again.getComponent().getClassName().endsWith("NewMemberWizardAct")) { // after the new member's details
			again = shadowOf(home).getNextStartedActivity();
		}
		Activity reopened = start(again);
		reopened.findViewById(R.id.btn_back).performClick();
		returnTo(home, again, reopened);
		settle();
	}

	/**
	 * A member's details (grid click downloads the record first): the four tabs show the server's data; a medicine is added;
	 * two allergies are added and 同步 uploads them, so that a second install shows them.
	 */
	@Test
	public void memberDetailsTabsAndAddMedicine() throws Exception {
		Map<String, Object> me = self();
		long now = System.currentTimeMillis();
		server.store().table("emr_course").add(Json.obj("id", server.store().nextId(), "memberId", me.get("id"), "diagnose", "Flu",
				"descInfo", "fever", "descImage", "", "cureImage", "", "createTime", now, "updateTime", now));
		server.store().table("emr_health").add(Json.obj("id", server.store().nextId(), "patientId", me.get("id"), "height", 172,
				"weight", 60.0, "bmi", 20.3, "createTime", now));
		server.store().table("emr_allergy").add(Json.obj("id", server.store().nextId(), "patientId", me.get("id"), "allergen", 2,
				"deleted", 0, "createTime", now, "updateTime", now));
		Activity details = openDetails();

		ViewPager pager = (ViewPager) details.findViewById(R.id.tabViewPager);
		assertEquals(4, pager.getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			pager.setCurrentItem(i);
			idle();
		}
		// the record's download goes on after the screen opens (each step posts the next one at once): the tabs read
		// the local database again on each resume
		waitResumed(details, () -> ((ListView) details.findViewById(R.id.lv_disease_records)).getAdapter().getCount() == 1);
		assertNotNull("check-up tab", details.findViewById(R.id.list_item_container));
		waitResumed(details, () -> ((TextView) details.findViewById(R.id.txt_height)).getText().toString().contains("172"));
		waitResumed(details, () -> ((ViewGroup) details.findViewById(R.id.lay_allergy_container)).getChildCount() == 1);

		// tab 4: "+" of the medicines → EMRAddMedicine: pick a drug from the drug list, OK
		ViewGroup medicines = (ViewGroup) details.findViewById(R.id.lay_block_history_medicine);
		medicines.findViewById(R.id.icon_add_new).performClick();
		Intent addIntent = shadowOf(details).getNextStartedActivity();
		Activity add = start(addIntent);
		pickDrug(add);
		add.findViewById(R.id.btn_ok).performClick();
		assertTrue(add.isFinishing());
		returnTo(details, addIntent, add);
		waitFor(() -> ((ViewGroup) details.findViewById(R.id.lay_medicine_container)).getChildCount() == 1);

		// two allergies ("+", two rows of the list, OK), 同步; a second install of the account shows them
		details.findViewById(R.id.lay_block_history_allergy).findViewById(R.id.icon_add_new).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ViewGroup body = (ViewGroup) popup.findViewById(R.id.layDlgBody);
		ListView choices = (ListView) body.getChildAt(body.getChildCount() - 1);
		waitFor(() -> choices.getAdapter().getCount() > 2);
		choices.getAdapter().getView(0, null, choices).performClick();
		choices.getAdapter().getView(1, null, choices).performClick();
		popup.findViewById(R.id.btnPositive).performClick();
		waitFor(() -> ((ViewGroup) details.findViewById(R.id.lay_allergy_container)).getChildCount() == 5); // 3 rows, 2 dividers
		details.findViewById(R.id.icon_sync).performClick();
		waitFor(() -> server.store().table("emr_allergy").size() == 3);
		assertTrue(app.deleteDatabase("emr.db"));
		Activity again = openDetails();
		waitResumed(again, () -> ((ViewGroup) again.findViewById(R.id.lay_allergy_container)).getChildCount() == 5);
	}

	/** A member's details left (back) while its tabs' loads still run, so that they land after it is gone; opened again from the home. */
	@Test
	public void memberDetailsLeftAndReopened() throws Exception {
		server.store().table("emr_blood_sugar").add(Json.obj("id", server.store().nextId(), "patientId", self().get("id"),
				"bloodSugar", 6.1, "category", 0, "createTime", System.currentTimeMillis()));
		Activity home = openHome();
		Activity details = openDetails(home);
		waitResumed(details, () -> ((TextView) details.findViewById(R.id.txt_glucose)).getText().toString().contains("6.1"));
		java.util.concurrent.CountDownLatch held = holdLoads();
		CONTROLLERS.get(details).pause().resume(); // the tabs load again on resume
		details.findViewById(R.id.btn_back).performClick();
		assertTrue(details.isFinishing());
		CONTROLLERS.remove(details).pause().stop().destroy();
		held.countDown();
		settle();

		Activity again = openDetails(home);
		waitResumed(again, () -> ((TextView) again.findViewById(R.id.txt_glucose)).getText().toString().contains("6.1"));
	}

	/**
	 * A phone whose emr.db is still at version 1 (member with create_date but no update times, vaccine without update_time):
	 * the EMR home upgrades it and lists the member, and the history tab shows the server's vaccine.
	 */
	@Test
	public void versionOneDatabaseUpgraded() throws Exception {
		android.database.sqlite.SQLiteDatabase old = app.openOrCreateDatabase("emr.db", Context.MODE_PRIVATE, null);
		new DatabaseHelper(app, "emr.db").onCreate(old);
		old.execSQL("DROP TABLE member");
		old.execSQL(MemberTable.CREATE_TABLE_SQL.substring(0, MemberTable.CREATE_TABLE_SQL.indexOf(",update_time")) + ")");
		old.execSQL("DROP TABLE vaccine");
		old.execSQL(VaccineColumns.CREATE_TABLE_SQL.replace(",update_time LONG)", ")"));
		old.setVersion(1);
		old.close();
		long now = System.currentTimeMillis();
		server.store().table("emr_vaccine").add(Json.obj("id", server.store().nextId(), "patientId", self().get("id"), "vaccineId", 1,
				"deleted", 0, "createTime", now, "updateTime", now));

		Activity details = openDetails();
		ViewPager pager = (ViewPager) details.findViewById(R.id.tabViewPager);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i);
			idle();
		}
		waitResumed(details, () -> ((ViewGroup) details.findViewById(R.id.lay_vaccine_container)).getChildCount() == 1);
	}

	/** A member's details: the portrait picked and the check-up "+" tapped before the member's loads land; nothing starts. */
	@Test
	public void memberDetailsTappedBeforeLoads() throws Exception {
		Activity home = openHome();
		waitFor(() -> home.findViewById(R.id.persons_grid_view) != null
				&& ((GridView) home.findViewById(R.id.persons_grid_view)).getAdapter().getCount() == 1);
		((GridView) home.findViewById(R.id.persons_grid_view)).performItemClick(null, 0, 0);
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent toDetails = shadowOf(home).getNextStartedActivity();
		java.util.concurrent.CountDownLatch held = holdLoads();
		Activity details = start(toDetails);
		details.findViewById(R.id.img_portrait).performClick();
		returnTo(details, shadowOf(details).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("image", new String[] { picture("p") }));
		for (Fragment f : details.getFragmentManager().getFragments()) {
			if (f instanceof com.ralsadex.mhs.phone.emr.ui.CheckupExceptionFragment) {
				f.getView().findViewById(R.id.icon_add_new).performClick();
			}
		}
		held.countDown();
		settle();
		assertEquals(null, shadowOf(details).getNextStartedActivity());
		assertFalse(details.isFinishing());
	}

	/** Tab 1's "add": a disease course with description (two images), diagnosis and cure; edited from its detail screen; deleted. */
	@Test
	public void diseaseCourseAddEditDelete() throws Exception {
		Map<String, Object> me = self();
		Activity details = openDetails();
		((ViewPager) details.findViewById(R.id.tabViewPager)).setCurrentItem(0);
		idle();
		details.findViewById(R.id.vAddDisease).performClick();
		Intent addIntent = shadowOf(details).getNextStartedActivity();
		Activity modify = start(addIntent);
		fillSection(modify, R.id.vDescInfoTip, "fever", picture("a"), picture("b"));
		// with pictures, the section takes the text once they are compressed (in the background)
		waitFor(() -> "fever".equals(((TextView) modify.findViewById(R.id.vDescInfo)).getText().toString()));
		((EditText) modify.findViewById(R.id.vDiagonse)).setText("Flu");
		fillSection(modify, R.id.vCureTip, "rest");
		modify.findViewById(R.id.vSaveRecord).performClick();
		waitFor(modify::isFinishing);
		List<Map<String, Object>> courses = server.store().table("emr_course");
		assertEquals(1, courses.size());
		Map<String, Object> course = courses.get(0);
		assertEquals(String.valueOf(me.get("id")), String.valueOf(course.get("memberId")));
		assertEquals("fever", course.get("descInfo"));
		assertEquals("rest", course.get("cure"));
		assertEquals(2, String.valueOf(course.get("descImage")).split(",").length);
		returnTo(details, addIntent, modify);
		ListView diseases = (ListView) details.findViewById(R.id.lv_disease_records);
		waitFor(() -> diseases.getAdapter().getCount() == 1);

		// the diagnosis → its courses → one course → edit
		diseases.performItemClick(null, 0, 0);
		Activity list = start(shadowOf(details).getNextStartedActivity());
		ListView records = (ListView) list.findViewById(R.id.lv_records);
		waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() == 1);
		records.performItemClick(null, 0, 0);
		Activity detail = start(shadowOf(list).getNextStartedActivity());
		waitFor(() -> "fever".equals(((TextView) detail.findViewById(R.id.vDescInfo)).getText().toString()));
		detail.findViewById(R.id.vEditRecord).performClick();
		Activity edit = start(shadowOf(detail).getNextStartedActivity());
		waitFor(() -> "Flu".equals(((EditText) edit.findViewById(R.id.vDiagonse)).getText().toString()));
		fillSection(edit, R.id.vCureData, "antibiotics", picture("c"));
		waitFor(() -> "antibiotics".equals(((TextView) edit.findViewById(R.id.vCure)).getText().toString()));
		edit.findViewById(R.id.vSaveRecord).performClick();
		waitFor(edit::isFinishing);
		assertEquals("antibiotics", course.get("cure"));
		assertEquals(2, String.valueOf(course.get("descImage")).split(",").length);
		assertEquals(1, String.valueOf(course.get("cureImage")).split(",").length);

		// long press on the diagnosis: its courses are deleted
		diseases.getOnItemLongClickListener().onItemLongClick(diseases, null, 0, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> diseases.getAdapter().getCount() == 0);
		assertTrue(server.store().table("emr_course").isEmpty());
	}

	/** Sync: a member's records saved on the phone (habit, blood pressure, glucose) upload; on a new phone they download. */
	@Test
	public void recordsUploadAndDownloadToNewPhone() throws Exception {
		Activity home = openHome();
		waitFor(() -> home.findViewById(R.id.persons_grid_view) != null);
		home.findViewById(R.id.btn_add).performClick();
		Activity wizard = start(shadowOf(home).getNextStartedActivity());
		((EditText) wizard.findViewById(R.id.edit_person_name)).setText("Dad");
		wizard.findViewById(R.id.edit_birthdate).performClick();
		((DatePickerDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		((Spinner) wizard.findViewById(R.id.opt_relation)).setSelection(1);
		((android.widget.CheckBox) wizard.findViewById(R.id.chk_habit_smoke)).setChecked(true);
		((EditText) wizard.findViewById(R.id.edit_bp_sbp)).setText("135");
		((EditText) wizard.findViewById(R.id.edit_bp_dbp)).setText("85");
		((EditText) wizard.findViewById(R.id.edit_glucose)).setText("6.1");
		idle();
		wizard.findViewById(R.id.btn_next).performClick();
		waitFor(wizard::isFinishing);
		// the sync sends the habits, then glucose and blood pressure side by side without waiting for their answers
		waitFor(() -> server.store().table("emr_habit").size() == 1);
		waitFor(() -> server.store().table("emr_blood_pressure").size() == 1 && server.store().table("emr_blood_sugar").size() == 1);
		Object dadId = server.store().table("emr_patient").get(1).get("id");
		assertEquals(String.valueOf(dadId), String.valueOf(server.store().table("emr_blood_pressure").get(0).get("patientId")));
		assertEquals("135", String.valueOf(server.store().table("emr_blood_pressure").get(0).get("sbp")));
		assertEquals("6.1", String.valueOf(server.store().table("emr_blood_sugar").get(0).get("bloodSugar")));
		assertEquals(String.valueOf(dadId), String.valueOf(server.store().table("emr_habit").get(0).get("patientId")));

		// a new phone: no local records
		assertTrue(app.deleteDatabase("emr.db"));
		Activity newHome = openHome();
		waitFor(() -> newHome.findViewById(R.id.persons_grid_view) != null
				&& ((GridView) newHome.findViewById(R.id.persons_grid_view)).getAdapter().getCount() == 2);
		((GridView) newHome.findViewById(R.id.persons_grid_view)).performItemClick(null, 1, 1);
		waitFor(() -> shadowOf(newHome).peekNextStartedActivity() != null);
		Activity details = start(shadowOf(newHome).getNextStartedActivity());
		((ViewPager) details.findViewById(R.id.tabViewPager)).setCurrentItem(2);
		idle();
		// the record's download goes on after the screen opens: the tab reads the local database again on each resume
		waitResumed(details, () -> ((TextView) details.findViewById(R.id.txt_blood_pressure)).getText().toString().contains("135"));
		waitResumed(details, () -> ((android.widget.CheckBox) details.findViewById(R.id.chk_habit_smoke)).isChecked());
		waitResumed(details, () -> ((TextView) details.findViewById(R.id.txt_glucose)).getText().toString().contains("6.1"));
	}

	/** The consultation's member picker (MEMBER_SELECT_V2, the current member pre-checked) and a record opened from a chat card (RECORD_DETAIL). */
	@Test
	public void memberPickerAndRecordFromChatCard() throws Exception {
		Map<String, Object> mum = patient("Mum", 2);
		long now = System.currentTimeMillis();
		Object courseId = server.store().nextId();
		server.store().table("emr_course").add(Json.obj("id", courseId, "memberId", mum.get("id"), "memberName", "Mum", "diagnose", "Flu",
				"descInfo", "fever", "cure", "rest", "descImage", "", "cureImage", "", "createTime", now, "updateTime", now));

		// as ConsultSendFragment's member row asks for it
		Intent pick = new Intent("com.ralsadex.mhs.phone.action.emr.MEMBER_SELECT_V2");
		pick.putExtra("id", ((Number) mum.get("id")).intValue());
		Activity picker = start(pick);
		ListView members = (ListView) picker.findViewById(R.id.vMemberList);
		waitFor(() -> members.getAdapter().getCount() == 2);
		picker.findViewById(R.id.vFinishBtn).performClick();
		assertTrue(picker.isFinishing());
		Intent chosen = shadowOf(picker).getResultIntent();
		assertEquals(((Number) mum.get("id")).longValue(), chosen.getLongExtra("memberId", -1));
		assertEquals("Mum", chosen.getStringExtra("memberName"));

		// as the check-up results' save asks for it: a member of the person's sex; the results are kept in its record
		Intent checkup = new Intent("com.ralsadex.mhs.phone.action.emr.MEMBER_SELECT");
		checkup.putExtra("callFrom", "chkup");
		checkup.putExtra("chkupResults", "[{\"itemId\":3,\"resultValue\":\"7.2\"}]");
		checkup.putExtra("chkupPerson", "{\"sex\":1}");
		Activity select = start(checkup);
		GridView grid = (GridView) select.findViewById(R.id.persons_grid_view);
		waitFor(() -> grid.getAdapter().getCount() >= 2);
		int at = 0;
		while (!(grid.getAdapter().getItem(at) instanceof EMR.Member) || !"Mum".equals(((EMR.Member) grid.getAdapter().getItem(at)).name)) {
			at++;
		}
		long personId = grid.getAdapter().getItemId(at);
		grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, personId);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(select::isFinishing);
		assertEquals(personId, shadowOf(select).getResultIntent().getLongExtra("memberId", -1));
		com.ralsadex.mhs.phone.emr.db.CheckupDao results = new com.ralsadex.mhs.phone.emr.db.CheckupDao(app);
		results.open();
		assertEquals("7.2", results.findByMemberId((int) personId).get(0).resultValue);
		results.close();

		// as ChatItemClickHandler opens a disease-course card
		Intent card = new Intent(ActionResolver.getAction(app, ".action.emr.RECORD_DETAIL"));
		card.putExtra("diseaseCourseId", ((Number) courseId).intValue());
		Activity record = start(card);
		waitFor(() -> "fever".equals(((TextView) record.findViewById(R.id.vDescInfo)).getText().toString()));
		assertEquals("Flu", ((TextView) record.findViewById(R.id.vDiagonse)).getText().toString());
		assertEquals("rest", ((TextView) record.findViewById(R.id.vCure)).getText().toString());
	}

	// ------------------------------------------------------------------ another version's local disease screens (nothing starts them)

	/** EMRAddDisease: a disease with a symptom (one picture, its thumbnail shown), a diagnosis and a treatment with a medicine and its form, kept on the phone. */
	@Test
	public void localDiseaseAddSavesItsParts() throws Exception {
		Activity add = start(new Intent(app, EMRAddDisease.class).putExtra("personId", 7));
		((EditText) add.findViewById(R.id.edit_disease_name)).setText("Flu");
		View symptom = add.findViewById(R.id.view_edit_symptoms);
		View treatment = add.findViewById(R.id.view_edit_treatment);
		((EditText) symptom.findViewById(R.id.edit_description)).setText("fever");
		((EditText) add.findViewById(R.id.view_edit_diagnoses).findViewById(R.id.edit_description)).setText("Influenza");
		((EditText) treatment.findViewById(R.id.edit_description)).setText("rest");
		// the symptom's "add" cell → the album (answered as it answers); the treatment's "+" → EMRAddMedicine
		GridView images = (GridView) symptom.findViewById(R.id.grid_attachment);
		images.getAdapter().getView(0, null, images).findViewById(R.id.lay_add_indicator).performClick();
		returnTo(add, shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("image", new String[] { picture("a") }));
		waitFor(() -> images.getAdapter().getCount() == 2);
		ImageView thumbnail = (ImageView) images.getAdapter().getView(0, null, images).findViewById(R.id.img_item_thumb);
		assertNotNull("thumbnail", ((android.graphics.drawable.BitmapDrawable) thumbnail.getDrawable()).getBitmap());
		treatment.findViewById(R.id.img_add_medicine).performClick();
		Intent medicine = shadowOf(add).getNextStartedActivity();
		Activity addMedicine = start(medicine);
		long drugId = pickDrug(addMedicine);
		((EditText) addMedicine.findViewById(R.id.edit_dosage)).setText("2");
		String[] forms = app.getResources().getStringArray(R.array.medication_form);
		Spinner form = (Spinner) addMedicine.findViewById(R.id.opt_form);
		form.setSelection(1);
		assertEquals("the forms offered", forms[1], form.getSelectedItem());
		addMedicine.findViewById(R.id.btn_ok).performClick();
		returnTo(add, medicine, addMedicine);
		add.findViewById(R.id.btn_ok).performClick();
		waitFor(add::isFinishing);

		DiseaseDao diseases = new DiseaseDao(app);
		SymptomDao symptoms = new SymptomDao(app);
		DiagnoseDao diagnoses = new DiagnoseDao(app);
		TreatmentDao treatments = new TreatmentDao(app);
		TreatmentDrugDao drugs = new TreatmentDrugDao(app);
		AttachmentDao attachments = new AttachmentDao(app);
		com.ralsadex.mhs.phone.emr.dao.base.BaseDao[] all = { diseases, symptoms, diagnoses, treatments, drugs, attachments };
		for (com.ralsadex.mhs.phone.emr.dao.base.BaseDao dao : all) {
			dao.open();
		}
		List<EMR.Disease> saved = diseases.findByMemberId(7);
		assertEquals(1, saved.size());
		assertEquals("Flu", saved.get(0).summary);
		int course = saved.get(0).category;
		EMR.Treatment fever = symptoms.queryByCourseId(course).get(0);
		assertEquals("fever", fever.label);
		assertEquals("Influenza", diagnoses.findByCourseId(course).get(0).caption);
		EMR.TreatmentRecord rest = treatments.findByCourseId(course).get(0);
		assertEquals("rest", rest.title);
		EMR.DiseaseRecord drug = drugs.findByTreatmentId(rest.total).get(0);
		assertEquals(drugId, (long) drug.status);
		assertEquals("2 " + forms[1], drug.notes);
		List<Attachment> picture = attachments.findByOwner(fever.id, 1);
		for (com.ralsadex.mhs.phone.emr.dao.base.BaseDao dao : all) {
			dao.close();
		}
		assertEquals(1, picture.size());
		assertTrue("copied", new java.io.File(StoragePaths.getRootPath() + EmrConstants.ATTACHMENT_DIR, picture.get(0).fileName).exists());
	}

	/** EMRAddDisease: a medicine returned by EMRAddMedicine is listed in the treatment; a click on its row reaches the listener registered on the list. */
	@Test
	public void localDiseaseAddMedicineRowClicked() throws Exception {
		Activity add = start(new Intent(app, EMRAddDisease.class).putExtra("personId", 7));
		TreatmentMedListView medicines = (TreatmentMedListView) add.findViewById(R.id.view_edit_treatment).findViewById(R.id.view_med_treatment);
		View[] clicked = new View[1];
		medicines.setOnItemClickListener(v -> clicked[0] = v);
		medicines.findViewById(R.id.img_add_medicine).performClick();
		returnTo(add, shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("drugId", 1L).putExtra("drugName", "Aspirin")
				.putExtra("drugVendor", "Bayer").putExtra("drugFrequency", "3").putExtra("drugDosage", "1"));
		ListView list = (ListView) medicines.findViewById(R.id.list_container);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		row.performClick();
		assertSame(row, clicked[0]);
	}

	/** EMRAddDisease: the doctor picked stays when the screen is left for a moment; OK tapped twice keeps the disease once. */
	@Test
	public void localDiseaseAddKeepsDoctorAndSavesOnce() throws Exception {
		Activity add = start(new Intent(app, EMRAddDisease.class).putExtra("personId", 7));
		((EditText) add.findViewById(R.id.edit_disease_name)).setText("Flu");
		add.findViewById(R.id.search_doctor_name).performClick();
		returnTo(add, shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("id", 5L).putExtra("name", "Dr Li"));
		CONTROLLERS.get(add).pause().resume();
		add.findViewById(R.id.btn_ok).performClick();
		add.findViewById(R.id.btn_ok).performClick();
		waitFor(add::isFinishing);
		settle();
		DiseaseDao diseases = new DiseaseDao(app);
		diseases.open();
		List<EMR.Disease> saved = diseases.findByMemberId(7);
		diseases.close();
		assertEquals(1, saved.size());
		assertEquals(5, (int) saved.get(0).rank);
		assertEquals("Dr Li", saved.get(0).title);
	}

	/** EMRDiseaseReviewAct: a disease kept on the phone with its symptom; "healed" is kept. */
	@Test
	public void localDiseaseReview() throws Exception {
		int course = localDisease(7, "Flu", "fever");
		Activity review = openReview(course);
		ViewGroup symptoms = (ViewGroup) review.findViewById(R.id.lay_symptoms_container);
		waitFor(() -> symptoms.getChildCount() == 1);
		assertEquals("fever", ((TextView) symptoms.getChildAt(0).findViewById(R.id.txt_disease_name)).getText().toString());
		review.findViewById(R.id.radio_healed).performClick();
		DiseaseDao diseases = new DiseaseDao(app);
		diseases.open();
		assertEquals(1, (int) diseases.findByCourseId(course).grade);
		diseases.close();
	}

	/** EMRDiseaseReviewAct on a course that is not on the phone: a doctor picked from its search row is not kept; the screen stays. */
	@Test
	public void localDiseaseReviewOfMissingCourse() throws Exception {
		Activity review = start(new Intent(app, EMRDiseaseReviewAct.class).putExtra("personId", 7).putExtra("diseaseCourseId", 99));
		settle();
		review.findViewById(R.id.search_doctor_name).performClick();
		returnTo(review, shadowOf(review).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("id", 5L).putExtra("name", "Dr Li"));
		assertFalse(review.isFinishing());
	}

	/** EMRAddDiseaseDetails, from the review's diagnosis "+": the diagnosis is kept with the course and the review lists it. */
	@Test
	public void localDiseaseDetailsAddDiagnosis() throws Exception {
		Activity review = openReview(localDisease(7, "Flu", "fever"));
		review.findViewById(R.id.img_add_diagnoses).performClick();
		Intent request = shadowOf(review).getNextStartedActivity();
		Activity details = start(request);
		((EditText) details.findViewById(R.id.edit_description)).setText("Influenza");
		details.findViewById(R.id.btn_ok).performClick();
		waitFor(details::isFinishing);
		returnTo(review, request, details);
		ViewGroup diagnoses = (ViewGroup) review.findViewById(R.id.lay_diagnoses_container);
		waitFor(() -> diagnoses.getChildCount() == 1);
		assertEquals("Influenza", ((TextView) diagnoses.getChildAt(0).findViewById(R.id.txt_disease_name)).getText().toString());
	}

	/** The records sync of a member on the server: a disease's description, diagnosis and cure are uploaded as the user's. */
	@Test
	public void diseasePartsUploadedAsTheUsers() throws Exception {
		EMR.Member own = new EMR.Member();
		own.userId = (int) userId;
		own.personId = 7;
		own.serverId = ((Number) self().get("id")).intValue();
		own.sync = 1;
		MemberDao members = new MemberDao(app);
		members.open();
		members.insert(own);
		members.close();
		int course = localDisease(7, "Flu", "fever");
		EMR.Diagnose diagnose = new EMR.Diagnose();
		diagnose.index = course;
		diagnose.caption = "Influenza";
		EMR.TreatmentRecord cure = new EMR.TreatmentRecord();
		cure.count = course;
		cure.title = "rest";
		DiagnoseDao diagnoses = new DiagnoseDao(app);
		TreatmentDao treatments = new TreatmentDao(app);
		diagnoses.open();
		diagnoses.insert(diagnose);
		diagnoses.close();
		treatments.open();
		treatments.insert(cure);
		treatments.close();

		new EmrSyncManager().execute(7);
		for (String table : new String[] { "emr_desc", "emr_diagnose", "emr_cure" }) {
			waitFor(() -> server.store().table(table).size() == 1);
			assertEquals(table, String.valueOf(userId), String.valueOf(server.store().table(table).get(0).get("creatorId")));
		}
	}

	/** A member's record opened from the EMR home while a picture of its disease course, listed by an earlier sync, can no longer be downloaded: the sync still ends and the details open. */
	@Test
	public void memberDetailsOpenWhenAPictureFailsToDownload() throws Exception {
		long now = System.currentTimeMillis();
		Object courseId = server.store().nextId();
		server.store().table("emr_disease_course").add(Json.obj("id", courseId, "diseaseCourseId", courseId, "patientId", self().get("id"), "name", "Flu",
				"status", 0, "doctorId", 0, "doctorName", "", "createTime", now, "updateTime", now));
		Attachment gone = new Attachment();
		gone.serverId = (int) server.store().nextId(); // no file on the server under this id
		gone.fileName = "gone.jpg";
		gone.ownerType = 1;
		gone.isSynced = -1;
		AttachmentDao attachments = new AttachmentDao(app);
		attachments.open();
		attachments.insert(gone);
		attachments.close();

		assertNotNull("details opened", openDetails());
	}

	/** The id table read back: findByTableName gives a table's row with its name and last id; nextMemberId hands out the id after the member row's last one. */
	@Test
	public void idTableRowsReadBack() throws Exception {
		IdMgDao ids = new IdMgDao(app);
		ids.open();
		ids.bumpMaxId("member");
		ids.bumpMaxId("member");
		EMR.ItemOption row = ids.findByTableName("member");
		assertEquals("member", row.label);
		assertEquals(2, (int) row.pageSize);
		assertEquals(3, ids.nextMemberId());
		assertEquals(3, ids.getMaxIdByTableName("member"));
		ids.close();
	}

	/** EMRExportRecords: the member's diseases (not another member's) to pick; "select all" checks each. */
	@Test
	public void localDiseaseExportList() throws Exception {
		localDisease(7, "Flu", "fever");
		localDisease(7, "Cold", "cough");
		localDisease(8, "Gout", "pain");
		Activity export = start(new Intent(app, EMRExportRecords.class).putExtra("personId", 7));
		DiseaseDao diseases = new DiseaseDao(app);
		diseases.open();
		List<EMR.Disease> mine = diseases.findByMemberId(7);
		EMR.Disease other = diseases.findByMemberId(8).get(0);
		diseases.close();
		View grid = export.findViewById(R.id.gridDiseaseRecord);
		waitFor(() -> grid.findViewWithTag(mine.get(0).id) != null && grid.findViewWithTag(mine.get(1).id) != null);
		assertEquals(null, grid.findViewWithTag(other.id));
		((CheckBox) export.findViewById(R.id.chk_select_all)).setChecked(true);
		for (EMR.Disease d : mine) {
			assertTrue(((CheckBox) grid.findViewWithTag(d.id)).isChecked());
		}
	}

	// ------------------------------------------------------------------ rules and error paths

	/** Self can't be deleted (no confirmation); a member the server refuses to delete (gone there) stays on the phone. */
	@Test
	public void memberDeleteRules() throws Exception {
		Map<String, Object> mum = patient("Mum", 2);
		Activity home = openHome();
		waitFor(() -> home.findViewById(R.id.persons_grid_view) != null
				&& ((GridView) home.findViewById(R.id.persons_grid_view)).getAdapter().getCount() == 2);
		GridView grid = (GridView) home.findViewById(R.id.persons_grid_view);

		Object shown = ShadowAlertDialog.getLatestDialog();
		assertFalse(grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0));
		assertSame("no confirmation", shown, ShadowAlertDialog.getLatestDialog());

		server.store().table("emr_patient").remove(mum);
		int toasts = ShadowToast.shownToastCount();
		assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the server's answer: a refusal shows as a toast (a delete taken would reload the grid)
		waitFor(() -> ShadowToast.shownToastCount() > toasts || grid.getAdapter().getCount() != 2);
		assertEquals("kept on the phone", 2, grid.getAdapter().getCount());
	}

	/**
	 * The consultation's member picker → 添加家庭成员 → the wizard, left before its load lands and opened again, offers the
	 * relations still free; it saves nothing without a
	 * name, with a name already used, or without a birth date or relation; then the member is kept with the chosen relation.
	 */
	@Test
	public void wizardRefusesIncompleteMember() throws Exception {
		patient("Mum", 3);
		Activity picker = start(new Intent("com.ralsadex.mhs.phone.action.emr.MEMBER_SELECT_V2"));
		waitFor(() -> ((ListView) picker.findViewById(R.id.vMemberList)).getAdapter().getCount() == 2);
		picker.findViewById(R.id.vAddEMRLayout).performClick();
		Intent toWizard = shadowOf(picker).getNextStartedActivity();
		java.util.concurrent.CountDownLatch held = holdLoads();
		Activity early = start(toWizard);
		early.findViewById(R.id.btn_back).performClick(); // left before the relations load lands
		CONTROLLERS.remove(early).pause().stop().destroy();
		held.countDown();
		settle(); // the load lands on the ended wizard
		Activity wizard = start(toWizard);
		EditText name = (EditText) wizard.findViewById(R.id.edit_person_name);
		Spinner relation = (Spinner) wizard.findViewById(R.id.opt_relation);
		waitFor(() -> relation.getCount() == 9); // all but 母亲

		wizard.findViewById(R.id.btn_next).performClick(); // no name
		name.setText(phone); // the own member's name
		wizard.findViewById(R.id.edit_birthdate).performClick();
		((DatePickerDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		relation.setSelection(1);
		wizard.findViewById(R.id.btn_next).performClick();
		name.setText("Dad");
		relation.setSelection(0); // no relation
		wizard.findViewById(R.id.btn_next).performClick();
		for (int i = 0; i < 10; i++) {
			Thread.sleep(20);
			idle();
		}
		assertFalse(wizard.isFinishing());
		assertEquals(2, server.store().table("emr_patient").size());
		relation.setSelection(1); // 配偶
		idle();
		wizard.findViewById(R.id.btn_next).performClick();
		waitFor(() -> server.store().table("emr_patient").size() == 3);
		assertEquals("1", String.valueOf(server.store().table("emr_patient").get(2).get("relation")));
	}

	/** A course is sent only with description, diagnosis and cure. */
	@Test
	public void courseNeedsDescriptionDiagnosisAndCure() throws Exception {
		Activity details = openDetails();
		details.findViewById(R.id.vAddDisease).performClick();
		Activity modify = start(shadowOf(details).getNextStartedActivity());
		((EditText) modify.findViewById(R.id.vDiagonse)).setText("Flu");
		fillSection(modify, R.id.vCureTip, "rest");
		modify.findViewById(R.id.vSaveRecord).performClick(); // no description
		fillSection(modify, R.id.vDescInfoTip, "fever");
		((EditText) modify.findViewById(R.id.vDiagonse)).setText("");
		modify.findViewById(R.id.vSaveRecord).performClick(); // no diagnosis
		for (int i = 0; i < 10; i++) {
			Thread.sleep(20);
			idle();
		}
		assertFalse(modify.isFinishing());
		assertTrue(server.store().table("emr_course").isEmpty());
	}

	// ------------------------------------------------------------------ helpers

	/** Opens a course section's edit popup (tip or data view), types the text, adds pictures as the album returns them, saves. */
	private static void fillSection(Activity screen, int opener, String text, String... pictures) {
		screen.findViewById(opener).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.edit_content)).setText(text);
		if (pictures.length > 0) {
			popup.findViewById(R.id.vAddImageLayout).performClick();
			Intent album = shadowOf(screen).getNextStartedActivity();
			shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("image", pictures));
		}
		popup.findViewById(R.id.btnPositive).performClick();
		idle();
	}

	/** EMRAddMedicine: a drug picked from the drug list; returns its id. */
	private static long pickDrug(Activity add) throws Exception {
		add.findViewById(R.id.lay_select_medicine).performClick();
		String none = ((TextView) add.findViewById(R.id.txt_medicine_name)).getText().toString();
		long drugId = pickFromDrugList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), 0);
		waitFor(() -> !none.equals(((TextView) add.findViewById(R.id.txt_medicine_name)).getText().toString()));
		return drugId;
	}

	/** In a shown drug list (drugSortListView) once loaded: the first group's child-th drug clicked; returns its id. */
	private static long pickFromDrugList(View picker, int child) throws Exception {
		ExpandableListView drugs = (ExpandableListView) picker.findViewById(R.id.drugSortListView);
		waitFor(() -> drugs.getExpandableListAdapter() != null && drugs.getExpandableListAdapter().getGroupCount() > 0);
		drugs.expandGroup(0);
		idle();
		long drugId = drugs.getExpandableListAdapter().getChildId(0, child);
		drugs.performItemClick(null, child + 1, drugId);
		return drugId;
	}

	/** A disease of a member kept on the phone with one symptom, written as EMRAddDisease writes it; returns its course id. */
	private int localDisease(int memberId, String name, String symptom) {
		IdMgDao ids = new IdMgDao(app);
		DiseaseDao diseases = new DiseaseDao(app);
		SymptomDao symptoms = new SymptomDao(app);
		android.database.sqlite.SQLiteDatabase db = ids.beginTransaction();
		diseases.setDatabase(db);
		symptoms.setDatabase(db);
		EMR.Disease d = new EMR.Disease();
		d.status = memberId;
		d.priority = (int) userId;
		d.category = ids.bumpMaxId("disease");
		d.summary = name;
		d.createDate = "2026-01-02 10:00:00";
		diseases.insert(d);
		EMR.Treatment s = new EMR.Treatment();
		s.number = d.category;
		s.label = symptom;
		symptoms.insert(s);
		db.setTransactionSuccessful();
		ids.endTransaction();
		return d.category;
	}

	/** EMRDiseaseReviewAct opened on a course, once its disease shows. */
	private Activity openReview(int course) throws Exception {
		Activity review = start(new Intent(app, EMRDiseaseReviewAct.class).putExtra("personId", 7).putExtra("diseaseCourseId", course));
		waitFor(() -> ((TextView) review.findViewById(R.id.txt_disease_name)).getText().length() > 0);
		return review;
	}

	/** A small JPEG on the phone, as the album hands its path back. */
	private String picture(String name) throws Exception {
		return TestAccounts.jpeg(new java.io.File(app.getCacheDir(), name + ".jpg")).getPath();
	}

	/** EMR home, then a click on the (only) member: its record is synced and the details screen opens. */
	private Activity openDetails() throws Exception {
		return openDetails(openHome());
	}

	private static Activity openDetails(Activity home) throws Exception {
		waitFor(() -> home.findViewById(R.id.persons_grid_view) != null
				&& ((GridView) home.findViewById(R.id.persons_grid_view)).getAdapter().getCount() == 1);
		((GridView) home.findViewById(R.id.persons_grid_view)).performItemClick(null, 0, 0);
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		return start(shadowOf(home).getNextStartedActivity());
	}

	/** The account's own member, which the stand-in server made with the account. */
	private Map<String, Object> self() {
		for (Map<String, Object> p : server.store().table("emr_patient")) {
			if (String.valueOf(userId).equals(String.valueOf(p.get("userId"))) && "0".equals(String.valueOf(p.get("relation")))) {
				return p;
			}
		}
		throw new AssertionError("no own member");
	}

	/** A member kept on the server for the user (as another phone uploaded it). */
	private Map<String, Object> patient(String name, int relation) {
		Map<String, Object> p = Json.obj("id", server.store().nextId(), "userId", userId, "name", name, "sex", 1, "relation", relation,
				"birthday", 315532800000L, "maritalStatus", 0, "tel", "", "addr", "", "bloodType", "a",
				"createTime", System.currentTimeMillis(), "updateTime", System.currentTimeMillis());
		server.store().table("emr_patient").add(p);
		return p;
	}

	/** The main screen's "MAIN_EMR" entry; returns the EMR home it starts. */
	private Activity openHome() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		DeepLinkRouter.route(host, "MAIN_EMR");
		return start(shadowOf(host).getNextStartedActivity());
	}

	/** Starts the activity the app's intent resolves to (explicit or by action). */
	static Activity start(Intent intent) throws Exception {
		assertNotNull("an activity was started", intent);
		String name;
		if (intent.getComponent() != null) {
			name = intent.getComponent().getClassName();
		} else {
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			assertNotNull("no activity for " + intent.getAction(), info);
			name = info.activityInfo.name;
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
		CONTROLLERS.put(c.get(), c);
		idle();
		return c.get();
	}

	private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new java.util.HashMap<>();

	/** Back from the finished screen to the one that started it for a result (paused meanwhile). */
	static void returnTo(Activity caller, Intent request, Activity finished) {
		returnTo(caller, request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** Back to the caller with the answer the started screen gives. */
	static void returnTo(Activity caller, Intent request, int resultCode, Intent data) {
		ActivityController<? extends Activity> c = CONTROLLERS.get(caller);
		c.pause();
		shadowOf(caller).receiveResult(request, resultCode, data);
		c.resume();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets the screens' loads still running land (e.g. those of waitResumed's last resume; each may start the next):
	 * after the screens are ended they would land in the next test, on ended screens.
	 */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			java.util.concurrent.CountDownLatch queued = new java.util.concurrent.CountDownLatch(1);
			android.os.AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown); // after the loads queued before it
			assertTrue("loads done", queued.await(20, java.util.concurrent.TimeUnit.SECONDS));
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			idle();
		}
	}

	/** Holds the screens' loads (AsyncTask's queue) until the latch is counted down, so they land late as on a slow phone. */
	static java.util.concurrent.CountDownLatch holdLoads() {
		java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
		android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				held.await(20, java.util.concurrent.TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		return held;
	}

	/** waitFor, pausing and resuming the screen between looks. */
	static void waitResumed(Activity shown, BooleanSupplier done) throws InterruptedException {
		ActivityController<? extends Activity> c = CONTROLLERS.get(shown);
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) { // at most 20 s
			c.pause().resume();
			Thread.sleep(100);
			idle();
		}
		assertTrue("reached in time", done.getAsBoolean());
	}

}
