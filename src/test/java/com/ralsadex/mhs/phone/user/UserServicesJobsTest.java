/*
 * Drives the user centre's service screens end to end under Robolectric, logged in as a freshly
 * registered user. Tests seed the StubServer's tables or the local message database, then open a
 * screen from the main screen's user tab through openFromTab, or build it directly from an intent.
 * They click through the screen and assert on views, toasts, started intents and the server's
 * rows. Started screens are never launched by themselves: each test takes the next started intent
 * from the shadow, builds that activity, and passes results back with receiveResult. Asynchronous
 * loads are awaited with waitFor, and private list fields are read by reflection.
 */
package com.ralsadex.mhs.phone.user;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.pay.PayGateway;
import com.ralsadex.mhs.phone.MainActivity;
import com.ralsadex.mhs.phone.TestAccounts;
import com.ralsadex.mhs.phone.db.MessageDao;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.payment.PaymentActivity;
import com.ralsadex.mhs.phone.user.ui.UserCenterFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Json;
import stubserver.StubServer;

import static com.ralsadex.mhs.phone.user.UserAccountJobsTest.idle;
import static com.ralsadex.mhs.phone.TestAccounts.loginAsScreens;
import static com.ralsadex.mhs.phone.TestAccounts.newPhone;
import static com.ralsadex.mhs.phone.TestAccounts.registerAndVerify;
import static com.ralsadex.mhs.phone.user.UserAccountJobsTest.type;
import static com.ralsadex.mhs.phone.user.UserAccountJobsTest.userTab;
import static com.ralsadex.mhs.phone.TestAccounts.waitFor;
import static com.ralsadex.mhs.phone.user.UserAccountJobsTest.wrapper;
import static com.ralsadex.mhs.phone.TestAccounts.jpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user centre's service jobs (favourites, orders, messages, feedback, addresses, about) from the
 * main screen's user tab, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserServicesJobsTest {

	/**
	 * Started in start and stopped in stop; tests read and change its tables directly through
	 * store(), and those tables are live lists, so later server writes show up in maps fetched
	 * earlier.
	 */
	StubServer server;
	/**
	 * Id returned by registerAndVerify; favour, favouritesOf, addMessage and the seeded rows use
	 * it so every row belongs to the logged-in user.
	 */
	long userId;

	@Before
	public void start() throws Exception {
		server = TestAccounts.startServer();
		String phone = newPhone("139");
		// Registration must come before loginAsScreens, which signs in with the same number and
		// password.
		userId = registerAndVerify(phone, "secret1");
		loginAsScreens(phone, "secret1");
	}

	@After
	public void stop() {
		// Puts the gateway back to refusing, so a test that switched it to succeed does not make
		// the next test's first payment succeed.
		PayGateway.setNextResult(false);
		TestAccounts.stopServer(server);
	}

	/** Favourites: each of the five tabs lists the user's favourite; a news item opens; a doctor is removed. */
	@Test
	public void favouritesListOpenRemove() throws Exception {
		// Kept so the news detail intent's newsId extra can be compared with it further down.
		Object news = server.store().table("news").get(0).get("id");
		// Type numbers do not follow tab order: the checks below expect type 4 on the first list
		// (news), type 2 on the third (doctors) and type 1 on the fourth (topics).
		favour(4, news);
		favour(3, server.store().table("cure").get(0).get("id"));
		favour(2, server.store().table("doctor").get(0).get("id"));
		favour(5, server.store().table("drug").get(0).get("id"));
		// The topic row is inserted by hand with uid = userId, because favour only writes the
		// favourite row and not the thing it points at.
		server.store().table("topic").add(Json.obj("id", 7001L, "plateId", 12L, "title", "topic", "content", "text",
				"uid", userId, "publishTime", System.currentTimeMillis()));
		favour(1, 7001L);
		Activity favourites = openFromTab(R.id.user_center_option_favorite);

		int[] tabs = {R.id.newsTypeTv1, R.id.newsTypeTv2, R.id.newsTypeTv3, R.id.newsTypeTv4, R.id.newsTypeTv5};
		List<ListView> lists = lists(favourites);
		// Each tab click loads that tab's list; the wait ends once it shows exactly one row, the
		// single favourite of that type.
		for (int i = 0; i < 5; i++) {
			favourites.findViewById(tabs[i]).performClick();
			ListView list = lists.get(i);
			waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		}

		ListView newsList = lists.get(0);
		// Passes the first child view if the list has laid one out, else null, and clicks position
		// 0.
		newsList.performItemClick(newsList.getChildCount() > 0 ? newsList.getChildAt(0) : null, 0, 0);
		Intent detail = shadowOf(favourites).getNextStartedActivity();
		assertEquals("com.ralsadex.mhs.phone.action.news.DETAIL", detail.getAction());
		assertEquals(((Number) news).longValue(), ((Number) detail.getExtras().get("newsId")).longValue());

		ListView doctors = lists.get(2);
		// Calls the long-click listener directly with a null view; its confirmation dialog's
		// positive button does the removal.
		doctors.getOnItemLongClickListener().onItemLongClick(doctors, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits first for the server row to go, then for the adapter to refresh; the news
		// favourite must stay, so removal only touched the doctor.
		waitFor(() -> favouritesOf(2) == 0);
		waitFor(() -> doctors.getAdapter().getCount() == 0);
		assertEquals(1, favouritesOf(4));
	}

	/** Favourites opened at the fourth tab (index extra 3): that tab's list loads and its label is the selected one. */
	@Test
	public void favouritesOpenAtGivenTab() throws Exception {
		server.store().table("topic").add(Json.obj("id", 7001L, "plateId", 12L, "title", "topic", "content", "text",
				"uid", userId, "publishTime", System.currentTimeMillis()));
		favour(1, 7001L);
		Context app = RuntimeEnvironment.getApplication();
		// The index extra 3 opens the fourth tab, the one holding the type-1 topic favourite.
		Activity favourites = Robolectric.buildActivity(com.ralsadex.mhs.phone.user.ui.MyFavoritesActivity.class,
				new Intent(app, com.ralsadex.mhs.phone.user.ui.MyFavoritesActivity.class).putExtra("index", 3)).setup().get();
		ListView topics = lists(favourites).get(3);
		waitFor(() -> topics.getAdapter() != null && topics.getAdapter().getCount() == 1);
		// A selected tab's label uses the theme colour named title_bar_bg; the first tab must
		// differ, which shows the selection moved to the fourth.
		int selected = com.ralsadex.mhs.phone.theme.ThemeManager.getInstance(favourites).getColor(favourites, "title_bar_bg");
		assertEquals(selected, ((TextView) favourites.findViewById(R.id.newsTypeTv4)).getCurrentTextColor());
		assertFalse(selected == ((TextView) favourites.findViewById(R.id.newsTypeTv1)).getCurrentTextColor());
	}

	/** Orders: the tabs, an order's detail; pay is refused while the stand-in answers unpaid, then paid; chat; refund page; cancel. */
	@Test
	public void ordersPayCancelRefundChat() throws Exception {
		// Two unpaid orders; the list shows the newest first, so position 0 is the second one
		// created, the one to cancel.
		Map<String, Object> paid = newOrder();
		Map<String, Object> cancelled = newOrder();
		Activity orders = openFromTab(R.id.user_center_option_order);
		ListView list = (ListView) find(orders.getWindow().getDecorView(), R.id.paged_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		// the newest order first: the one to cancel
		list.performItemClick(null, 0, 0);
		// The detail is built from the intent the order list started, hosted by the wrapper
		// activity class.
		Activity detail = Robolectric.buildActivity(wrapper(), shadowOf(orders).getNextStartedActivity()).setup().get();
		assertEquals(String.valueOf(cancelled.get("id")), ((TextView) detail.findViewById(R.id.vOrderNumber)).getText().toString());
		detail.findViewById(R.id.vCancelOrderBtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The cancel request runs asynchronously, so the test polls until the server row's status
		// becomes 4.
		waitFor(() -> Integer.valueOf(4).equals(((Number) cancelled.get("status")).intValue()));

		list.performItemClick(null, 1, 0);
		Activity payDetail = Robolectric.buildActivity(wrapper(), shadowOf(orders).getNextStartedActivity()).setup().get();
		// On an unpaid order the operation button starts PaymentActivity, checked by class name
		// below.
		payDetail.findViewById(R.id.vOperationBtn).performClick();
		Intent payIntent = shadowOf(payDetail).getNextStartedActivity();
		assertEquals(PaymentActivity.class.getName(), payIntent.getComponent().getClassName());
		Activity payment = Robolectric.buildActivity(PaymentActivity.class, payIntent).setup().get();
		// The gateway refuses (stop resets it to false), so the first press only shows the unpaid
		// toast: the screen stays open and the server row keeps status 0.
		payment.findViewById(R.id.vPayBtn).performClick();
		assertEquals(payment.getString(R.string.pay_unpaid), ShadowToast.getTextOfLatestToast());
		assertFalse(payment.isFinishing());
		assertEquals(0, ((Number) paid.get("status")).intValue());

		// The next press succeeds and the payment screen finishes with a result.
		PayGateway.setNextResult(true);
		payment.findViewById(R.id.vPayBtn).performClick();
		assertTrue(payment.isFinishing());
		// Marks the server row refundable before the payment result reaches the detail, ahead of
		// the refund entry being tried below.
		paid.put("canRefund", 1);
		// Delivers the payment's result code and intent to the detail as its activity result,
		// which moves the order on to status 2 and shows the chat button.
		shadowOf(payDetail).receiveResult(payIntent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
		waitFor(() -> ((Number) paid.get("status")).intValue() == 2);
		View chat = payDetail.findViewById(R.id.vToChatingBtn);
		waitFor(() -> chat.getVisibility() == View.VISIBLE);

		// Drains the intents started so far, so the next one read is the one the chat button
		// starts.
		clearStarted(payDetail);
		chat.performClick();
		assertNotNull(shadowOf(payDetail).getNextStartedActivity());
		payDetail.findViewById(R.id.vTip).performClick();
		Intent refund = shadowOf(payDetail).getNextStartedActivity();
		String url = refund.getStringExtra("url");
		// The refund page URL must carry this order's id and the current access token; the URL is
		// the failure message.
		assertTrue(url, url.contains("/refund?id=" + paid.get("id")) && url.contains("access_token=" + AppInfo.accessToken));

		// the other tabs: family-doctor service orders on the second
		com.ralsadex.mhs.phone.ui.fragment.OrderListFragment tabs = (com.ralsadex.mhs.phone.ui.fragment.OrderListFragment)
				orders.getFragmentManager().findFragmentById(R.id.vContentLayout);
		// The first child of the order fragment's view is the tab bar, which must hold five tabs.
		ViewGroup bar = (ViewGroup) ((ViewGroup) tabs.getView()).getChildAt(0);
		assertEquals(5, bar.getChildCount());
		bar.getChildAt(1).performClick();
		// Lets the posted tab switch run before the current index and fragments are checked.
		idle();
		assertEquals(1, tabs.getCurrentIndex());
		boolean shown = false;
		// Passes if any child fragment is a visible ServiceOrderListFragment.
		for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
			shown |= f instanceof com.ralsadex.mhs.phone.user.ui.ServiceOrderListFragment && f.isVisible();
		}
		assertTrue(shown);
	}

	/** Orders: the pay button on an unpaid order's row in the list opens the payment of that order. */
	@Test
	public void ordersRowPayButtonOpensPayment() throws Exception {
		Map<String, Object> unpaid = newOrder();
		Activity orders = openFromTab(R.id.user_center_option_order);
		ListView list = (ListView) find(orders.getWindow().getDecorView(), R.id.paged_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// Unwraps a HeaderViewListAdapter, so position 0 of the adapter used below is the order
		// row and not a header.
		android.widget.ListAdapter adapter = list.getAdapter() instanceof android.widget.HeaderViewListAdapter
				? ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
		// Builds a fresh row view from the adapter, so its pay button can be clicked without
		// relying on the list's layout.
		View row = adapter.getView(0, null, list);
		clearStarted(orders);
		row.findViewById(R.id.vConsulationState).performClick();
		Intent pay = shadowOf(orders).getNextStartedActivity();
		assertNotNull(pay);
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		// Compared as strings, so the server row's numeric id type and the bean's id field type
		// need not match.
		assertEquals(String.valueOf(unpaid.get("id")),
				String.valueOf(((com.ralsadex.mhs.phone.http.bean.order.AppointmentInfo) pay.getSerializableExtra("order")).id));
	}

	/** Messages: the list, a transfer's detail agreed (sent to the consult server), another rejected, one deleted. */
	@Test
	public void messagesAgreeRejectDelete() throws Exception {
		Map<String, Object> order = newOrder();
		// The first message's mid is this order's real consultation id, so agreeing to it reaches
		// an existing consultation on the server; the other two use 99 and 98.
		long consultId = consultId(order);
		Context app = RuntimeEnvironment.getApplication();
		// addMessage subtracts the offset from now, so "transfer one" is the newest and the test
		// expects it first.
		addMessage(app, consultId, "transfer one", 1000);
		addMessage(app, 99L, "transfer two", 2000);
		addMessage(app, 98L, "transfer three", 3000);
		Activity messages = openFromTab(R.id.user_center_option_message);
		ListView list = (ListView) messages.findViewById(R.id.vMsgList);
		// No wait: the list loads from the local message database when the screen is set up.
		assertEquals(3, list.getAdapter().getCount());

		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		Activity detail = Robolectric.buildActivity(com.ralsadex.mhs.phone.user.ui.UserCenterMessageDetail.class,
				shadowOf(messages).getNextStartedActivity()).setup().get();
		assertEquals("transfer one", ((TextView) detail.findViewById(R.id.vMsg)).getText().toString());
		detail.findViewById(R.id.vBtnOk).performClick();
		// The agree request is asynchronous, so the test waits for its success toast.
		waitFor(() -> "转移成功".equals(ShadowToast.getTextOfLatestToast()));
		// The adapter's item id is the message's _id, and status reads that row back to confirm it
		// was marked agreed.
		assertEquals(MessageDao.STATUS_AGREED, status(app, list.getAdapter().getItemId(0)));

		list.performItemClick(null, 1, list.getAdapter().getItemId(1));
		Activity second = Robolectric.buildActivity(com.ralsadex.mhs.phone.user.ui.UserCenterMessageDetail.class,
				shadowOf(messages).getNextStartedActivity()).setup().get();
		second.findViewById(R.id.vBtnCancel).performClick();
		// Rejecting needs no wait: the row is already marked rejected when the click returns.
		assertEquals(MessageDao.STATUS_REJECTED, status(app, list.getAdapter().getItemId(1)));

		// Long-clicking position 2 and confirming deletes that message; idle lets the list reload.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, list.getAdapter().getItemId(2));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The list is looked up again and must now show two messages.
		assertEquals(2, ((ListView) messages.findViewById(R.id.vMsgList)).getAdapter().getCount());
	}

	/** Messages: coming back to the list (pause, resume) closes the cursor of the list it replaces. */
	@Test
	public void messagesReturnClosesOldCursor() throws Exception {
		addMessage(RuntimeEnvironment.getApplication(), 99L, "transfer", 1000);
		// Built by hand, unlike openFromTab, so the message screen's controller is kept and can be
		// paused and resumed.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		userTab(main).getView().findViewById(R.id.user_center_option_message).performClick();
		org.robolectric.android.controller.ActivityController<? extends Activity> screen =
				Robolectric.buildActivity(wrapper(), shadowOf(main).getNextStartedActivity()).setup();
		ListView list = (ListView) screen.get().findViewById(R.id.vMsgList);
		// The cursor behind the first list; resuming swaps in a new one, and the old one must be
		// closed.
		android.database.Cursor first = ((android.widget.CursorAdapter) list.getAdapter()).getCursor();
		screen.pause().resume();
		assertTrue(first.isClosed());
	}

	/** Consult records (a page nothing starts: the user tab hides its row): the doctor's archive of a consultation is listed; a tap opens it. */
	@Test
	public void consultRecordsListArchiveAndOpen() throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		p.put("userId", "" + userId);
		p.put("content", "cough at night");
		// Creates a consultation through the API; the response body is decoded as UTF-8.
		String created = new String(AppInfo.post("http://api.clinic.example:80/1/consult/create", p).body, "UTF-8");
		p.clear();
		// The greedy leading .* makes the pattern keep the last "id":<digits> of a one-line body:
		// for {"data":{"id":57}} it yields 57.
		p.put("consultId", created.replaceAll(".*\"id\":(\\d+).*", "$1"));
		// Archives that consultation, the step a doctor's save would take.
		assertEquals(200, AppInfo.post("http://api.clinic.example:80/1/casefile/archive", p).statusCode); // the doctor's save

		Context app = RuntimeEnvironment.getApplication();
		// The wrapper activity hosts the fragment class passed in the "Class" extra.
		Activity page = Robolectric.buildActivity(wrapper(), new Intent(app, wrapper())
				.putExtra("Class", com.ralsadex.mhs.phone.user.ui.RecordFragment.class)).setup().get();
		ListView list = (ListView) page.findViewById(R.id.vMsgList);
		waitFor(() -> list.getAdapter().getCount() == 2); // the pull-to-refresh header and the record
		// Position 1 skips the pull-to-refresh header.
		list.performItemClick(null, 1, list.getAdapter().getItemId(1));
		Activity archive = TestAccounts.follow();
		assertEquals("cough at night", ((TextView) archive.findViewById(R.id.vEMRArcSummary)).getText().toString());
	}

	/** Consult records: a second page that fails once (server error) is asked again on the next scroll, so its records are listed. */
	@Test
	public void consultRecordsFailedPageAskedAgain() throws Exception {
		// Fifteen rows: the first page gives 10 (11 with the header), the second the other 5, for
		// 16 in all.
		for (int i = 0; i < 15; i++) {
			server.store().table("casefile").add(Json.obj("id", server.store().nextId(), "patientId", userId, "question", "q" + i,
					"createTime", System.currentTimeMillis()));
		}
		// Reads the server's private route map by reflection, so the replacement below can
		// delegate to the existing consults handler.
		java.lang.reflect.Field f = StubServer.class.getDeclaredField("routes");
		f.setAccessible(true);
		@SuppressWarnings("unchecked")
		Map<String, stubserver.Handler> routes = (Map<String, stubserver.Handler>) f.get(server);
		stubserver.Handler consults = routes.get("GET /1/users/consults");
		assertNotNull(consults);
		int[] failed = {0};
		// Answers the first request with page parameter "1" with a 500 error, then passes every
		// request, that page included, to the original handler.
		server.route("GET", "/1/users/consults", req -> {
			if ("1".equals(req.param("page")) && failed[0] == 0) {
				failed[0]++;
				return stubserver.Answer.error(500, 500, "down");
			}
			return consults.handle(req);
		});

		Context app = RuntimeEnvironment.getApplication();
		Activity page = Robolectric.buildActivity(wrapper(), new Intent(app, wrapper())
				.putExtra("Class", com.ralsadex.mhs.phone.user.ui.RecordFragment.class)).setup().get();
		com.ralsadex.mhs.phone.view.SlideListView list = (com.ralsadex.mhs.phone.view.SlideListView) page.findViewById(R.id.vMsgList);
		waitFor(() -> list.getAdapter().getCount() == 11); // the header and the first page
		// Each poll scrolls to the end (first 0, visible n, total n) to ask for the next page
		// again, until the second page's 5 rows arrive.
		waitFor(() -> {
			int n = list.getAdapter().getCount();
			list.onScroll(list, 0, n, n);
			return list.getAdapter().getCount() == 16;
		});
		// Exactly one request failed, so the rows came from the repeated ask.
		assertEquals(1, failed[0]);
		for (int i = 0; i < 15; i++) {
			// Newest first: q14 at position 1 down to q0 at 15; i + 1 skips the header.
			assertEquals("q" + (14 - i), ((com.ralsadex.mhs.phone.db.bean.ConsultBean) list.getAdapter().getItem(i + 1)).question);
		}
	}

	/** Feedback from settings: write with at most five images, send; a reply arrives with the 2-hour poll and is listed; the foot bar sends another. */
	@Test
	public void feedbackSendAndReplyPoll() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Activity settings = openFromTab(R.id.user_center_option_system);
		settings.findViewById(R.id.vFeedBackLayout).performClick();
		Activity list = Robolectric.buildActivity(wrapper(), shadowOf(settings).getNextStartedActivity()).setup().get();
		// With no conversation yet, the feedback list finishes itself and starts the editor.
		assertTrue("no conversation yet: the editor opens", list.isFinishing());
		Activity edit = Robolectric.buildActivity(wrapper(), shadowOf(list).getNextStartedActivity()).setup().get();

		android.widget.GridView grid = (android.widget.GridView) edit.findViewById(R.id.select_image_gridview);
		// The grid's last cell is the add-image cell; the picker intent it starts must ask for at
		// most 5 images.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		Intent pick = shadowOf(edit).getNextStartedActivity();
		assertEquals(5, pick.getIntExtra("limitmulti", 0));
		// Six images come back, one more than the limit; the server later receives only 5, so the
		// editor keeps at most five.
		String[] images = new String[6];
		for (int i = 0; i < images.length; i++) {
			File f = new File(app.getCacheDir(), "fb" + i + ".jpg");
			jpeg(f);
			images[i] = f.getPath();
		}
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("image", images));
		type(edit, R.id.input_edit, "the app is slow");
		edit.findViewById(R.id.send_button).performClick();
		// Sending finishes the editor at once; the upload is awaited on the server's feedback
		// table.
		assertTrue(edit.isFinishing());
		waitFor(() -> server.store().table("feedback").size() == 1);
		Map<String, Object> sent = server.store().table("feedback").get(0);
		assertEquals("the app is slow", sent.get("description"));
		assertEquals(5, ((List<?>) sent.get("files")).size());

		// After sending, the editor starts the conversation screen, which is built here.
		Activity conversation = Robolectric.buildActivity(wrapper(), shadowOf(edit).getNextStartedActivity()).setup().get();
		ListView replies = (ListView) conversation.findViewById(R.id.feedback_listview);
		// the screen's own fetch (onResume) must be answered before the reply is kept, else it brings the reply and not the
		// poll; FeedbackApi's calls go one after another on one thread, so once a later fetch is answered, that one was
		TestAccounts.Reply fetched = new TestAccounts.Reply();
		new com.ralsadex.mhs.phone.http.FeedbackApi().requestFeedback(AppInfo.accessToken, "-1", fetched::set);
		fetched.await();
		// Counted only after the screen's own fetch has been answered, so the extra row below can
		// come only from the poll.
		int before = replies.getAdapter().getCount();
		server.store().table("feedback_reply").add(Json.obj("id", server.store().nextId(), "comments", "we are on it",
				"creatorId", 1L, "createTime", System.currentTimeMillis(), "userId", userId));

		// Looks for the scheduled alarm whose pending intent carries FeedbackReceiver's action.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm poll = null;
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			if (a.operation != null && FeedbackReceiver.FEEDBACK_ACTION.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				poll = a;
			}
		}
		assertNotNull("the feedback poll is scheduled", poll);
		// The poll repeats every 2 hours: 2 × 60 × 60 × 1000 = 7,200,000 ms.
		assertEquals(2 * 60 * 60 * 1000L, poll.getIntervalMs());
		// Fires the poll now rather than waiting for the interval; the list must then gain the one
		// reply.
		poll.operation.send();
		waitFor(() -> replies.getAdapter().getCount() == before + 1);

		// a further feedback from the conversation's labelled foot bar
		View foot = conversation.findViewById(R.id.foot_layout);
		java.util.ArrayList<View> label = new java.util.ArrayList<>();
		// The foot bar must hold exactly one view with the write-more label.
		foot.findViewsWithText(label, app.getString(R.string.feedback_write_more), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, label.size());
		foot.performClick();
		Activity again = Robolectric.buildActivity(wrapper(), shadowOf(conversation).getNextStartedActivity()).setup().get();
		type(again, R.id.input_edit, "still slow");
		again.findViewById(R.id.send_button).performClick();
		// The second feedback, sent from the foot bar's editor, makes two server rows.
		waitFor(() -> server.store().table("feedback").size() == 2);
	}

	/** Addresses from the user tab: add one with the area picker (checks on detail, consignee, phone, zip), edit it, delete it. */
	@Test
	public void addressesAddEditDelete() throws Exception {
		Activity manager = openFromTab(R.id.user_center_option_address);
		// The add button appears only after the manager has loaded, so the test waits for it.
		waitFor(() -> manager.findViewById(R.id.vOk) != null);
		manager.findViewById(R.id.vOk).performClick();
		Intent add = shadowOf(manager).getNextStartedActivity();
		Activity edit = Robolectric.buildActivity(wrapper(), add).setup().get();

		edit.findViewById(R.id.vAreaLayout).performClick();
		Intent areaIntent = shadowOf(edit).getNextStartedActivity();
		Activity area = Robolectric.buildActivity(com.ralsadex.mhs.phone.address.ui.UCAddressAreaChoiceAct.class, areaIntent).setup().get();
		ListView areas = (ListView) area.findViewById(R.id.vListView);
		// Taps the three area levels in turn, waiting for each level's list to load; the picker
		// finishes after the third tap.
		for (String name : new String[] {"广东", "深圳市", "南山区"}) {
			waitFor(() -> indexOf(areas, name) >= 0);
			areas.performItemClick(null, indexOf(areas, name), 0);
		}
		assertTrue(area.isFinishing());
		// Passes the picker's result to the edit screen, which shows the three names joined with
		// no separator.
		shadowOf(edit).receiveResult(areaIntent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
		assertEquals("广东深圳市南山区", ((TextView) edit.findViewById(R.id.vAreaInfoTip)).getText().toString());

		// The first detail text is refused while a longer one later passes; the checks run in
		// order detail, consignee, phone, zip code, and only the first failing one shows its hint
		// toast.
		type(edit, R.id.vAddressDInfoTip, "科技园");
		type(edit, R.id.vPersonInfoTip, "王小明");
		type(edit, R.id.vPhoneInfoTip, "13800138000");
		type(edit, R.id.vPostCodeInfoTip, "518057");
		edit.findViewById(R.id.vOk).performClick();
		assertEquals(edit.getString(R.string.user_address_edt_hint_addressd), ShadowToast.getTextOfLatestToast());
		type(edit, R.id.vAddressDInfoTip, "科技园南区一号");
		// A one-character consignee is refused.
		type(edit, R.id.vPersonInfoTip, "王");
		edit.findViewById(R.id.vOk).performClick();
		assertEquals(edit.getString(R.string.user_address_edt_hint_person), ShadowToast.getTextOfLatestToast());
		type(edit, R.id.vPersonInfoTip, "王小明");
		// A two-digit phone is refused.
		type(edit, R.id.vPhoneInfoTip, "12");
		edit.findViewById(R.id.vOk).performClick();
		assertEquals(edit.getString(R.string.user_address_edt_hint_phone), ShadowToast.getTextOfLatestToast());
		type(edit, R.id.vPhoneInfoTip, "13800138000");
		// A four-digit zip code is refused; the six-digit one then passes and the screen finishes
		// after saving.
		type(edit, R.id.vPostCodeInfoTip, "5180");
		edit.findViewById(R.id.vOk).performClick();
		assertEquals(edit.getString(R.string.user_address_edt_hint_postcode), ShadowToast.getTextOfLatestToast());
		type(edit, R.id.vPostCodeInfoTip, "518057");
		edit.findViewById(R.id.vOk).performClick();
		waitFor(edit::isFinishing);
		List<Map<String, Object>> rows = server.store().table("address");
		assertEquals(1, rows.size());
		// The district id chosen in the picker is stored on the server row.
		assertEquals(440305L, ((Number) rows.get(0).get("district")).longValue());
		assertEquals("王小明", rows.get(0).get("consignee"));

		// Returning the edit screen's result makes the manager reload its list.
		shadowOf(manager).receiveResult(add, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		ListView list = (ListView) manager.findViewById(R.id.vListView);
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		Activity change = Robolectric.buildActivity(wrapper(), shadowOf(manager).getNextStartedActivity()).setup().get();
		assertEquals("王小明", ((TextView) change.findViewById(R.id.vPersonInfoTip)).getText().toString());
		type(change, R.id.vPersonInfoTip, "李小红");
		change.findViewById(R.id.vOk).performClick();
		waitFor(change::isFinishing);
		// rows is the server's live table, so the edit shows in the same map; size 1 means it
		// replaced the address rather than adding one.
		assertEquals("李小红", rows.get(0).get("consignee"));
		assertEquals(1, rows.size());

		// Reopens the edit screen with the same intent to delete through the title bar's right
		// icon.
		Activity remove = Robolectric.buildActivity(wrapper(), change.getIntent()).setup().get();
		remove.findViewById(R.id.title_bar_right_iv1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The delete is asynchronous; the live table ends up empty.
		waitFor(() -> rows.isEmpty());
	}

	/** A purchase picks an address: the manager in pick mode hands the chosen (default) address back. */
	@Test
	public void pickAddressForPurchase() throws Exception {
		// A default address for this user, seeded directly on the server.
		server.store().table("address").add(Json.obj("id", 9001L, "userId", userId, "province", 2L, "provinceName", "广东",
				"city", 440300L, "cityName", "深圳市", "district", 440305L, "districtName", "南山区", "address", "科技园南区一号",
				"consignee", "王小明", "tel", "13800138000", "zipcode", "518057", "isDefault", 1));
		// MODE_PICK under the "datas" extra makes the manager return an address instead of editing
		// it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.ralsadex.mhs.phone.address.ui.UserCenterAddressAct.class)
				.putExtra("datas", com.ralsadex.mhs.phone.address.ui.UserCenterAddressAct.MODE_PICK);
		Activity pick = Robolectric.buildActivity(com.ralsadex.mhs.phone.address.ui.UserCenterAddressAct.class, intent).setup().get();
		waitFor(() -> pick.findViewById(R.id.vListView) != null
				&& ((ListView) pick.findViewById(R.id.vListView)).getAdapter().getCount() == 1);
		// In pick mode the confirm button finishes with RESULT_OK and the chosen address under
		// "extras".
		pick.findViewById(R.id.vOk).performClick();
		assertTrue(pick.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		com.ralsadex.mhs.phone.http.bean.address.Address chosen = (com.ralsadex.mhs.phone.http.bean.address.Address)
				shadowOf(pick).getResultIntent().getSerializableExtra("extras");
		assertEquals(9001L, chosen.id);
		assertEquals("王小明", chosen.consignee);
	}

	/** About page: version introduction in the viewer, feedback and licence entries; the version page shows its bundled page. */
	@Test
	public void aboutAndVersionPages() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent about = new Intent(app, wrapper()).putExtra("Class", com.ralsadex.mhs.phone.user.ui.AboutFragment.class);
		Activity page = Robolectric.buildActivity(wrapper(), about).setup().get();
		// The version label must not be empty.
		assertTrue(((TextView) page.findViewById(R.id.vVersion)).getText().toString().length() > 0);
		page.findViewById(R.id.version_info).performClick();
		Intent viewer = shadowOf(page).getNextStartedActivity();
		// The version introduction opens in a viewer, with the service host's page URL in its
		// "url" extra.
		assertEquals("http://api.service.example:80/version_introduction", viewer.getStringExtra("url"));
		page.findViewById(R.id.product_license).performClick();
		assertNotNull(shadowOf(page).getNextStartedActivity());

		Activity version = Robolectric.buildActivity(com.ralsadex.mhs.phone.user.ui.UserCenterVersionInfoAct.class).setup().get();
		android.webkit.WebView web = (android.webkit.WebView) version.findViewById(R.id.webView1);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("file:///android_asset/versionOfTheIntroduction/versionOfTheIntroduction.html", url);
		// open throws if the bundled page is missing, which fails the test; the stream is closed
		// straight away.
		app.getAssets().open("versionOfTheIntroduction/versionOfTheIntroduction.html").close();
	}

	// ---- helpers -------------------------------------------------------------------------------

	/** Opens the user tab's row and returns the screen it started. */
	static Activity openFromTab(int row) throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		UserCenterFragment tab = userTab(main);
		tab.getView().findViewById(row).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/**
	 * Adds a favourite row for the current user with the store's next id; the target may be any
	 * Number and is stored as a long.
	 */
	void favour(int type, Object target) {
		server.store().table("favorite").add(Json.obj("id", server.store().nextId(), "userId", userId, "type", type,
				"targetId", ((Number) target).longValue(), "createTime", System.currentTimeMillis()));
	}

	/**
	 * Counts this user's favourites of one type; Long.equals and Integer.equals match only rows
	 * whose userId is a Long and whose type is an Integer, as favour writes them.
	 */
	int favouritesOf(int type) {
		int n = 0;
		for (Map<String, Object> f : server.store().table("favorite")) {
			n += Long.valueOf(userId).equals(f.get("userId")) && Integer.valueOf(type).equals(f.get("type")) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Reads the activity's private listViews field, declared on its own class; list order follows
	 * tab order.
	 */
	static List<ListView> lists(Activity activity) throws Exception {
		java.lang.reflect.Field f = activity.getClass().getDeclaredField("listViews");
		f.setAccessible(true);
		@SuppressWarnings("unchecked")
		List<ListView> lists = (List<ListView>) f.get(activity);
		return lists;
	}

	/** A picture consult with doctor 401 (unpaid), booked as the doctor pages do (consult/submit); the server's order row. */
	Map<String, Object> newOrder() throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		p.put("serviceId", "4010");
		p.put("doctorId", "401");
		p.put("question", "headache");
		p.put("age", "30");
		// The date is three days from now, written as yyyy-MM-dd in the US locale.
		p.put("date", new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
				.format(new java.util.Date(System.currentTimeMillis() + 3 * 24 * 3600 * 1000L)));
		// The minute is the current order count, so each booking gets its own slot: 10:00 for the
		// first, 10:01 for the second.
		p.put("start", "10:" + String.format("%02d", server.store().table("order").size()));
		int before = server.store().table("order").size();
		assertEquals(200, AppInfo.post("http://api.clinic.example:80/1/consult/submit", p).statusCode);
		assertEquals(before + 1, server.store().table("order").size());
		return server.store().table("order").get(before);
	}

	/**
	 * The consultation id of the order's first consult appointment.
	 */
	static long consultId(Map<String, Object> order) {
		return ((Number) ((Map<?, ?>) ((List<?>) order.get("consultAppointments")).get(0)).get("consultId")).longValue();
	}

	/**
	 * Inserts a pending consult message for the current user into the local database; mid is the
	 * consultation id and time is now minus the offset.
	 */
	void addMessage(Context app, long cid, String text, long time) {
		ContentValues v = new ContentValues();
		v.put("userId", userId);
		v.put("type", MessageDao.TYPE_CONSULT);
		v.put("status", MessageDao.STATUS_PENDING);
		v.put("mid", cid);
		v.put("msg", text);
		v.put("time", System.currentTimeMillis() - time);
		new MessageDao(app).getWritableDatabase().insert("message", null, v);
	}

	/**
	 * Reads one message's status by _id; the row must exist, and the cursor closes when the block
	 * ends.
	 */
	static int status(Context app, long id) {
		try (android.database.Cursor c = new MessageDao(app).getReadableDatabase()
				.rawQuery("SELECT status FROM message WHERE _id = ?", new String[] {"" + id})) {
			assertTrue(c.moveToFirst());
			return c.getInt(0);
		}
	}

	/**
	 * Finds a list item by text: Area items by their name, others by String.valueOf; -1 with no
	 * adapter or no match, so waitFor can poll it.
	 */
	static int indexOf(ListView list, String name) {
		if (list.getAdapter() == null) {
			return -1;
		}
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			String text = item instanceof com.ralsadex.mhs.phone.http.bean.address.Area
					? ((com.ralsadex.mhs.phone.http.bean.address.Area) item).name : String.valueOf(item);
			if (name.equals(text)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * findViewById that fails the test at once when the view is missing.
	 */
	static View find(View root, int id) {
		View v = root.findViewById(id);
		assertNotNull(v);
		return v;
	}

	/**
	 * Drains the queue of started intents, so the next getNextStartedActivity returns only what a
	 * later click starts.
	 */
	static void clearStarted(Activity a) {
		while (shadowOf(a).getNextStartedActivity() != null) {
			// drop the screens started so far
		}
	}
}
