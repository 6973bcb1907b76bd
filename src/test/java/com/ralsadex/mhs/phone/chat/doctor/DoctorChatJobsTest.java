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

/** The doctor-side consult screens (nothing in this app starts them: opened directly) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DoctorChatJobsTest {

	private StubServer server;
	private Application app;
	private long userId;

	@Before
	public void start() throws Exception {
		server = TestAccounts.startServer();
		app = RuntimeEnvironment.getApplication();
		AppInfo.appContext = app;
		userId = TestAccounts.loginNewUser(TestAccounts.newPhone("136")).userId;
	}

	@After
	public void stop() throws Exception {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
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
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("cough at night", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.noResultLayout).getVisibility());

		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, cough);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getAdapter().getCount());
		waitFor(() -> Integer.valueOf(2).equals(find(cough).get("status")));

		query.setText("fever");
		a.findViewById(R.id.searchBtn).performClick();
		final View none = a.findViewById(R.id.noResultLayout);
		waitFor(() -> none.getVisibility() == View.VISIBLE);
		assertTrue(((TextView) a.findViewById(R.id.noResultTv)).getText().toString().contains("fever"));
	}

	private Map<String, Object> find(long id) {
		for (Map<String, Object> c : server.store().table("consult")) {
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
		o.write(("userId=" + userId + "&content=" + text.replace(' ', '+')).getBytes("UTF-8"));
		o.close();
		String r = new String(readAll(c), "UTF-8");
		return Long.parseLong(r.replaceAll(".*\"id\":(\\d+).*", "$1"));
	}

	private static byte[] readAll(HttpURLConnection c) throws Exception {
		java.io.InputStream in = c.getInputStream();
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] b = new byte[1024];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("timed out", done.call());
	}
}
