/*
 * Drives the doctor-side consult screens through Robolectric against a StubServer started fresh
 * for each test. Consultations are created over plain HTTP POSTs, and each screen is built as a
 * WrapperActivity whose hosted fragment class is passed in the Intent. Results are checked on the
 * views and in the server's store tables. start() must run before any helper, because consult,
 * message and find read the server and the userId it sets. Asynchronous work is awaited by polling
 * through waitFor, and stop() drains queued main-looper work and restores the static poll
 * interval.
 */
package com.ralsadex.mhs.phone.chat.doctor;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.TestAccounts;
import com.ralsadex.mhs.phone.chat.R;
import com.jalroza.consultantionsdk.api.ConsultationManager;
import com.jalroza.consultantionsdk.core.ConsultationChat;
import com.jalroza.consultantionsdk.db.ConsultationDb;
import com.ralsadex.mhs.phone.chat.doctor.ui.CaseFileListFragment;
import com.ralsadex.mhs.phone.chat.doctor.ui.DoctorChatFragment;
import com.ralsadex.mhs.phone.chat.doctor.ui.SearchConsultFragment;
import com.ralsadex.mhs.phone.ui.WrapperActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The doctor-side consult screens (nothing in this app starts the search: opened directly) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DoctorChatJobsTest {

	/**
	 * Started fresh in each test; its store() tables (consult, consult_message, casefile) are read
	 * and written directly for the assertions.
	 */
	private StubServer server;
	private Application app;
	/**
	 * Id of the user logged in by start(); consultations are created under it, and the doctor's
	 * sent messages are expected to carry it as senderId.
	 */
	private long userId;

	@Before
	public void start() throws Exception {
		server = TestAccounts.startServer();
		// Drops the SDK singletons an earlier test built, so they are rebuilt against this test's
		// Application and server.
		TestAccounts.resetSingletons(ConsultationDb.class, ConsultationManager.class);
		app = RuntimeEnvironment.getApplication();
		// Set before login, since the app's tools read their context from this static.
		AppInfo.appContext = app;
		userId = TestAccounts.loginNewUser(TestAccounts.newPhone("136")).userId;
	}

	@After
	public void stop() throws Exception {
		// Ten rounds of a 20 ms sleep and a main-looper idle let answers still in flight be
		// delivered within this test rather than the next one.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// pollMillis is static and two tests lower it to 200; putting 5000 back keeps that faster
		// polling from leaking into later tests.
		ConsultationChat.pollMillis = 5000;
		TestAccounts.stopServer(server);
	}

	/** Searching consults shows the server's matches, a query without matches shows the tip, a long press deletes. */
	@Test
	public void searchConsultsShowsMatchesAndDeletes() throws Exception {
		long cough = consult("cough at night");
		consult("rash");
		WrapperActivity a = Robolectric.buildActivity(WrapperActivity.class,
				new Intent(app, WrapperActivity.class).putExtra(ExtraKeys.classKey, SearchConsultFragment.class)).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.listView);
		EditText query = (EditText) a.findViewById(R.id.queryEditText);

		query.setText("cough");
		a.findViewById(R.id.searchBtn).performClick();
		// The server search finishes after the click returns, so the adapter may still be null or
		// empty right after it.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("cough at night", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.noResultLayout).getVisibility());

		// The listener is called directly with the consultation id as the row id, which brings up
		// the delete confirmation dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, cough);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the posted deletion work so the local row is already gone; the server side is
		// checked separately just below.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getAdapter().getCount());
		// The server's record is updated asynchronously; the test waits until its status field
		// equals 2.
		waitFor(() -> Integer.valueOf(2).equals(find(cough).get("status")));

		// A query with no match must bring up the no-result layout, whose text repeats the query.
		query.setText("fever");
		a.findViewById(R.id.searchBtn).performClick();
		final View none = a.findViewById(R.id.noResultLayout);
		waitFor(() -> none.getVisibility() == View.VISIBLE);
		assertTrue(((TextView) a.findViewById(R.id.noResultTv)).getText().toString().contains("fever"));
	}

	/**
	 * Tapping a found consultation asks the reply leave and opens the doctor's chat; a text sent there
	 * claims the consultation and reaches the server, a reply stored there shows, and the
	 * consultation saved as a case file shows in the patient's case-file list.
	 */
	@Test
	public void doctorChatSendsTextShowsReplyAndSavesCaseFile() throws Exception {
		long id = consult("headache for two days");
		Intent next = searchAndTap(id, "headache");
		assertEquals(DoctorChatFragment.class, next.getSerializableExtra(ExtraKeys.classKey));

		// Lowered before the chat is built, so its polling picks up the reply inserted into the
		// store within a few waits.
		ConsultationChat.pollMillis = 200;
		WrapperActivity chat = Robolectric.buildActivity(WrapperActivity.class, next).setup().get();
		final ListView rows = (ListView) chat.findViewById(R.id.list);
		waitFor(() -> shows(rows, "headache for two days"));
		assertEquals(View.VISIBLE, chat.findViewById(R.id.vAnswerLayout).getVisibility());

		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("please rest");
		chat.findViewById(R.id.btn_send).performClick();
		waitFor(() -> message("please rest") != null);
		// Sending claims the consultation: the message carries this user as sender, and the
		// consult row gets doctorId set to the same user.
		assertEquals(userId, message("please rest").get("senderId"));
		assertEquals(userId, find(id).get("doctorId"));
		assertEquals(View.VISIBLE, chat.findViewById(R.id.vTextLayout).getVisibility());

		// The reply copies the doctor's own stored message so that its consultation fields stay
		// the same; only the id, sender and text change, and senderId userId + 1000 makes it come
		// from the other side.
		Map<String, Object> reply = new java.util.HashMap<String, Object>(message("please rest"));
		reply.put("messageId", server.store().nextId());
		reply.put("senderId", userId + 1000);
		reply.put("content", "thank you doctor");
		server.store().table("consult_message").add(reply);
		waitFor(() -> shows(rows, "thank you doctor"));

		chat.findViewById(R.id.saveRecordBtn).performClick();
		// Saving happens in the background; a row appearing in the casefile table is the signal
		// that it finished.
		waitFor(() -> !server.store().table("casefile").isEmpty());
		chat.findViewById(R.id.viewCaseFile).performClick();
		Intent list = shadowOf(chat).getNextStartedActivity();
		// Other screens may have been started from this chat, so started intents are taken one by
		// one until the one hosting CaseFileListFragment.
		while (list != null && list.getSerializableExtra(ExtraKeys.classKey) != CaseFileListFragment.class) {
			list = shadowOf(chat).getNextStartedActivity();
		}
		WrapperActivity files = Robolectric.buildActivity(WrapperActivity.class, list).setup().get();
		final ListView archives = (ListView) files.findViewById(R.id.listView);
		waitFor(() -> archives.getAdapter() != null && archives.getAdapter().getCount() == 1);
	}

	/** A picture whose send failed is sent again, with its file, by a tap on its failed status. */
	@Test
	public void doctorChatResendsFailedPicture() throws Exception {
		long id = consult("sore throat");
		WrapperActivity chat = Robolectric.buildActivity(WrapperActivity.class, searchAndTap(id, "sore")).setup().get();
		final DoctorChatFragment doctor = (DoctorChatFragment) chat.getFragment();
		final ListView rows = (ListView) chat.findViewById(R.id.list);
		waitFor(() -> shows(rows, "sore throat"));
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("open wide");
		chat.findViewById(R.id.btn_send).performClick();
		waitFor(() -> message("open wide") != null);

		// Pointing the app's HTTP calls at port 1 on loopback makes the picture's upload fail with
		// a refused connection.
		System.setProperty(com.ralsadex.mhs.android.tools.HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:1");
		// Request code 19 with an "image" array is passed straight to the fragment, as if the
		// image picker had returned.
		doctor.onActivityResult(19, android.app.Activity.RESULT_OK,
				new Intent().putExtra("image", new String[] {TestAccounts.imageFile().getPath()}));
		// The picked image is appended as the last message; the reference is kept because its
		// fields change as the send fails.
		final com.jalroza.im.ChatMessage picture = doctor.getMessages().get(doctor.getMessages().size() - 1);
		waitFor(() -> picture.type == 2 && picture.status == 2);
		// Restored before the tap, so the resend reaches the running server.
		System.setProperty(com.ralsadex.mhs.android.tools.HttpUtils.SERVER_PROPERTY, server.url());
		// The picture's row view is built from the adapter and its status view tapped, which
		// starts the resend.
		rows.getAdapter().getView(doctor.getMessages().indexOf(picture), null, rows).findViewById(R.id.msg_status).performClick();
		waitFor(() -> {
			for (Map<String, Object> m : server.store().table("consult_message")) {
				// Success needs a stored message with msgType 2 that also carries a fileUrl, so
				// the file must have gone up with the resend.
				if (Integer.valueOf(2).equals(m.get("msgType")) && m.get("fileUrl") != null) {
					return true;
				}
			}
			return false;
		});
	}

	/** The consult search finds the one consultation matching query, and a tap on it starts the screen whose Intent is returned. */
	private Intent searchAndTap(long id, String query) throws Exception {
		WrapperActivity search = Robolectric.buildActivity(WrapperActivity.class,
				new Intent(app, WrapperActivity.class).putExtra(ExtraKeys.classKey, SearchConsultFragment.class)).setup().get();
		final ListView found = (ListView) search.findViewById(R.id.listView);
		((EditText) search.findViewById(R.id.queryEditText)).setText(query);
		search.findViewById(R.id.searchBtn).performClick();
		waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
		// Simulates a tap on the single row, passing the consultation id as the row id.
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, id);
		// The tap may start the next screen asynchronously, so the test peeks until an Intent is
		// queued and then takes it.
		waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
		return shadowOf(search).getNextStartedActivity();
	}

	private static boolean shows(ListView list, String text) {
		// Builds every row fresh from the adapter and compares its chatContentTv text exactly; a
		// null adapter gives false.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			TextView content = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.chatContentTv);
			if (text.equals(content.getText().toString())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first consult_message row whose content equals the text, or null; it scans the
	 * live table on each call.
	 */
	private Map<String, Object> message(String content) {
		for (Map<String, Object> m : server.store().table("consult_message")) {
			if (content.equals(m.get("content"))) {
				return m;
			}
		}
		return null;
	}

	private Map<String, Object> find(long id) {
		for (Map<String, Object> c : server.store().table("consult")) {
			// Long.valueOf(id).equals matches only ids stored as Long; a row holding an Integer id
			// would not be found.
			if (Long.valueOf(id).equals(c.get("id"))) {
				return c;
			}
		}
		return null;
	}

	/** A consultation the user started (as the new-consultation screen sends it); returns its id. */
	private long consult(String text) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/1/consult/create").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream o = c.getOutputStream();
		// Spaces become '+', as form encoding requires; other characters are sent unencoded, so
		// callers pass plain words.
		o.write(("userId=" + userId + "&content=" + text.replace(' ', '+')).getBytes("UTF-8"));
		o.close();
		String r = new String(readAll(c), "UTF-8");
		// The greedy leading .* makes the group take the digits after the last "id": in the body,
		// so {"data":{"id":42}} gives 42; a body without that key stays unchanged and parseLong
		// throws.
		return Long.parseLong(r.replaceAll(".*\"id\":(\\d+).*", "$1"));
	}

	private static byte[] readAll(HttpURLConnection c) throws Exception {
		java.io.InputStream in = c.getInputStream();
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] b = new byte[1024];
		// Reads 1 KB chunks until read returns -1 at the end of the stream.
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** TestAccounts.waitFor, the clock moved on by 50 ms at each look. */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		TestAccounts.waitFor(done, 50);
	}
}
