package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jalroza.consultantionsdk.api.model.ConsultMessage;
import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.android.tools.HttpUtils;
import com.ralsadex.mhs.phone.TestAccounts;
import com.ralsadex.mhs.phone.chat.data.ChatItem;
import com.ralsadex.mhs.phone.chat.ui.ChatLauncher;
import com.ralsadex.mhs.phone.ui.WrapperActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ralsadex.mhs.phone.TestAccounts.waitFor;
import static com.ralsadex.mhs.phone.TestAccounts.follow;
import static com.ralsadex.mhs.phone.TestAccounts.imageFile;

/** The consultation jobs (new consultation, inbox, chat, finished list, notification) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	private StubServer server;
	private Application app;
	private long userId;

	@Before
	public void start() throws Exception {
		server = TestAccounts.startServer();
		app = RuntimeEnvironment.getApplication();
		AppInfo.appContext = app;
		userId = TestAccounts.loginNewUser(TestAccounts.newPhone("137")).userId;
	}

	@After
	public void stop() throws Exception {
		for (int i = 0; i < 10; i++) { // answers still on their way land in this test, not the next
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		com.jalroza.consultantionsdk.core.ConsultationChat.pollMillis = 5000;
		TestAccounts.stopServer(server);
	}

	/** The new-consultation screen (free consultation) refuses an empty text and no section, then sends member, text, photo and the section picked in its dialog;
	 * the chat it opens shows the doctor's reply on the left and the user's rows on the right. */
	@Test
	public void newConsultationEmptyRefusedThenSent() throws Exception {
		new com.ralsadex.mhs.phone.upgrade.EssentialDBUpgradeRunnable(app, null).run(); // the local databases, as the start installs them
		ChatLauncher.startFreeConsultation(app);
		WrapperActivity a = follow();
		ConsultSendFragment send = (ConsultSendFragment) a.getFragment();
		send.submit();
		assertEquals(app.getString(com.ralsadex.mhs.phone.chat.R.string.chat_cs_send_tip_edt), ShadowToast.getTextOfLatestToast());
		((android.widget.EditText) a.findViewById(com.ralsadex.mhs.phone.chat.R.id.vIllnessDesc)).setText("cough at night");
		send.submit();
		assertEquals(app.getString(com.ralsadex.mhs.phone.chat.R.string.chat_cs_send_tip_need_member), ShadowToast.getTextOfLatestToast());
		assertTrue(consults().isEmpty());

		send.onActivityResult(1003, Activity.RESULT_OK, new Intent().putExtra("memberId", 5L).putExtra("memberName", "Mom")
				.putExtra("age", 60).putExtra("sex", 2));
		send.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("image", new String[] {imageFile().getPath()}));
		send.submit();
		assertEquals(app.getString(com.ralsadex.mhs.phone.chat.R.string.chat_cs_send_toast_need_section), ShadowToast.getTextOfLatestToast());
		a.findViewById(com.ralsadex.mhs.phone.chat.R.id.vSection).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 外科
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // its 男科
		send.submit();
		waitFor(() -> consults().size() == 1);
		Map<String, Object> c = consults().get(0);
		assertEquals("cough at night", c.get("description"));
		assertEquals(5L, ((Number) c.get("memberId")).longValue());
		assertEquals(46L, ((Number) c.get("sectionId")).longValue());
		assertNotNull("photo sent", c.get("image"));
		waitFor(a::isFinishing); // the answer opens the consultation's chat, then the inbox
		assertEquals(ConversationListFragment.class, follow().getFragment().getClass());
		WrapperActivity chat = follow();
		long id = ((Number) c.get("id")).longValue();
		assertEquals(id, chat.getIntent().getLongExtra("consu_id", 0));
		final InitiatorChatFragment open = (InitiatorChatFragment) chat.getFragment();
		waitFor(() -> open.consultation != null && !open.loadingDialog2.isShowing()); // loaded by id: the reply can only come as news
		com.jalroza.consultantionsdk.core.ConsultationChat.pollMillis = 200;
		doctorSays(id, "drink water");
		waitFor(() -> {
			org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
			return !open.messages.isEmpty() && "drink water".equals(last(open).content) && last(open).direction == 1;
		});
		android.widget.ListView list = (android.widget.ListView) chat.findViewById(com.ralsadex.mhs.phone.chat.R.id.list);
		int[] sides = new int[3]; // rows seen per direction; the head of a sent row right of its content, of a received one left
		for (int i = 0; i < list.getChildCount(); i++) {
			android.view.View row = list.getChildAt(i);
			int direction = ((ChatItem) list.getItemAtPosition(list.getFirstVisiblePosition() + i)).direction;
			sides[direction]++;
			assertEquals(direction == 2, row.findViewById(com.ralsadex.mhs.phone.chat.R.id.userheadIv).getLeft()
					> row.findViewById(com.ralsadex.mhs.phone.chat.R.id.vTextContentLayout).getLeft());
		}
		assertTrue(sides[1] > 0 && sides[2] > 0);
	}

	/** The inbox merges the server's consultations and the local bulletins by time, shows unread with the red dot, and deletes. */
	@Test
	public void inboxMergedUnreadAndDelete() throws Exception {
		long older = consult("headache");
		long newer = consult("rash");
		doctorSays(older, "take rest");
		// times set apart: older created, newer created, the bulletin, the doctor's message on older
		long t = 1700000000000L;
		for (Map<String, Object> c : consults()) {
			c.put("createTime", c.get("id").equals(older) ? t : t + 1000);
			c.put("recentMessageTime", c.get("createTime"));
		}
		server.store().table("consult_bulletin").add(stubserver.Json.obj("messageId", server.store().nextId(), "msgType", 1,
				"content", "closed on friday", "sendTime", t + 2000));
		server.store().table("consult_message").get(0).put("sendTime", t + 3000);
		final ConversationListFragment inbox = openInbox();
		// latest first: the doctor's message, the local bulletin row, the consultation without messages
		final List<Long> expected = java.util.Arrays.asList(older, -userId, newer);
		waitFor(() -> expected.equals(ids(inbox.visibleConversations)));
		assertEquals(1, inbox.visibleConversations.get(0).unReadNum);
		assertTrue(com.ralsadex.mhs.phone.badge.store.EventTracker.getFlag(app,
				com.ralsadex.mhs.phone.badge.store.keys.PrefKeys.CONVERSATION_UNREAD));

		ConsultMessage gone = null;
		for (ConsultMessage m : inbox.visibleConversations) {
			if (m.id == newer) {
				gone = m;
			}
		}
		assertNotNull(gone);
		new DeleteConversationListener(inbox, gone).onClick(null, 0); // OK in the delete prompt
		waitFor(() -> Integer.valueOf(2).equals(consults().get(1).get("status")));
		inbox.loadConversations(1);
		waitFor(() -> java.util.Arrays.asList(older, -userId).equals(ids(inbox.visibleConversations)));
	}

	/** The chat: long text cut to 500, voice, photo and EMR card sent; a failed send shows and is resent; the doctor's reply shows. */
	@Test
	public void chatSendsFailsResendsAndShowsReply() throws Exception {
		long id = consult("headache");
		final InitiatorChatFragment chat = openFirstChat(openInbox());
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 620; i++) {
			text.append('a');
		}
		chat.sendTextInput(text.toString());
		waitFor(() -> messages(id).size() == 1 && last(chat).sendStatus == 1);
		assertEquals(text.substring(0, 500), messages(id).get(0).get("content"));

		File voice = File.createTempFile("voice", ".amr");
		FileOutputStream out = new FileOutputStream(voice);
		out.write(new byte[] {1, 2, 3, 4});
		out.close();
		chat.sendVoiceMessage(voice.getPath());
		chat.onActivityResult(19, Activity.RESULT_OK, new Intent().putExtra("image", new String[] {imageFile().getPath()}));
		chat.getView().findViewById(com.ralsadex.mhs.phone.chat.R.id.btn_auth_emr).performClick(); // the EMR button: the member chooser, whose pick comes back as request 20
		chat.onActivityResult(20, Activity.RESULT_OK, new Intent().putExtra("memberId", 5L).putExtra("memberName", "Mom")
				.putExtra("age", 60).putExtra("sex", 1));
		waitFor(() -> messages(id).size() == 4);
		Map<Integer, Object> files = new java.util.HashMap<Integer, Object>(); // msgType -> file sent (they arrive in any order)
		for (Map<String, Object> m : messages(id)) {
			files.put((Integer) m.get("msgType"), m.get("fileUrl"));
		}
		assertNotNull("photo file", files.get(2));
		assertNotNull("voice file", files.get(3));
		assertTrue("EMR card", files.containsKey(4));
		int row = 0;
		while (chat.messages.get(row).type != 4) {
			row++;
		}
		android.view.View card = chat.messageAdapter.getView(row, null, null).findViewById(com.ralsadex.mhs.phone.chat.R.id.vEmrCard);
		assertEquals(android.view.View.VISIBLE, card.getVisibility());
		assertEquals("Mom", ((android.widget.TextView) card.findViewById(com.ralsadex.mhs.phone.chat.R.id.vEmrCardName)).getText().toString());

		System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:1");
		chat.sendTextInput("lost words");
		final ChatItem failed = last(chat);
		waitFor(() -> failed.sendStatus == 2);
		System.setProperty(HttpUtils.SERVER_PROPERTY, server.url());
		chat.messages.remove(failed);
		chat.handleMessageAction((com.ralsadex.mhs.phone.chat.data.ChatMessage) failed);
		waitFor(() -> messages(id).size() == 5 && last(chat).sendStatus == 1);
		assertEquals("lost words", messages(id).get(4).get("content"));

		com.jalroza.consultantionsdk.core.ConsultationChat.pollMillis = 200;
		doctorSays(id, "drink water");
		waitFor(() -> {
			org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
			return "drink water".equals(last(chat).content) && last(chat).direction == 1;
		});
	}

	/** A finished consultation is in the finished list and opens read-only, with the appraise panel; bulletins and the EMR archive show. */
	@Test
	public void finishedHistoryAppraiseBulletinsAndArchive() throws Exception {
		long id = consult("headache");
		doctorSays(id, "all good");
		http("/1/consult/status", "userId=" + userId + "&id=" + id + "&status=1");
		// nothing in the app starts the finished list: opened as its own page
		Intent fi = new Intent(app, WrapperActivity.class).putExtra("Class", ConversationFinishFragment.class);
		WrapperActivity finAct = Robolectric.buildActivity(WrapperActivity.class, fi).setup().get();
		final ConversationFinishFragment fin = (ConversationFinishFragment) finAct.getFragment();
		waitFor(() -> fin.conversations.size() == 1);

		android.widget.ListView list = (android.widget.ListView) finAct.findViewById(com.ralsadex.mhs.phone.chat.R.id.vRefreshList);
		fin.onItemClick(list, null, list.getHeaderViewsCount(), 0);
		WrapperActivity hAct = follow();
		final InitiatorChatFragment history = (InitiatorChatFragment) hAct.getFragment();
		waitFor(() -> history.messages.size() > 0 && "all good".equals(last(history).content));
		assertTrue("no input bar", hAct.findViewById(com.ralsadex.mhs.phone.chat.R.id.bar_bottom).getVisibility() != android.view.View.VISIBLE);
		hAct.findViewById(com.ralsadex.mhs.phone.chat.R.id.btn_appr_consul).performClick();
		Intent appraise = shadowOf(hAct).getNextStartedActivityForResult().intent;
		assertEquals(id, appraise.getLongExtra("consultId", 0));

		http("/1/consult/bulletin", "content=closed+on+friday");
		final ConversationListFragment inbox = openInbox();
		waitFor(() -> inbox.visibleConversations.size() == 2);
		int row = inbox.visibleConversations.get(0).id < 0 ? 0 : 1;
		android.widget.ListView rows = (android.widget.ListView) inbox.getView().findViewById(com.ralsadex.mhs.phone.chat.R.id.vConversationLv);
		inbox.onItemClick(rows, null, rows.getHeaderViewsCount() + row, 0); // the bulletin row
		final BulletinListFragment bulletins = (BulletinListFragment) follow().getFragment();
		waitFor(() -> bulletins.adapter.getCount() == 1);

		String arc = http("/1/casefile/archive", "consultId=" + id + "&question=q1&relatedDrugs=d1&consultDesc=desc1");
		long arcId = Long.parseLong(arc.replaceAll(".*\"id\":(\\d+).*", "$1"));
		ChatLauncher.launch(app, arcId, "archive");
		final WrapperActivity arcAct = follow();
		waitFor(() -> "q1".equals(((android.widget.TextView) arcAct.findViewById(com.ralsadex.mhs.phone.chat.R.id.vEMRArcSummary)).getText().toString()));
	}

	/** A doctor's message while the chat is not in front raises the notification and the IM red dot; back in the chat, the notification goes. */
	@Test
	public void newMessageNotifiesAndRaisesRedDot() throws Exception {
		long id = consult("headache");
		ConversationListFragment inbox = openInbox();
		android.widget.ListView list = (android.widget.ListView) inbox.getView().findViewById(com.ralsadex.mhs.phone.chat.R.id.vConversationLv);
		inbox.onItemClick(list, null, list.getHeaderViewsCount(), 0);
		org.robolectric.android.controller.ActivityController<WrapperActivity> chat =
				Robolectric.buildActivity(WrapperActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		final InitiatorChatFragment open = (InitiatorChatFragment) chat.get().getFragment();
		// its messages loaded first: a message already there when they load is known, not announced as new
		waitFor(() -> open.loadingDialog2 != null && !open.loadingDialog2.isShowing());
		chat.pause(); // the user left the chat open behind another app
		com.jalroza.consultantionsdk.core.ConsultationChat.pollMillis = 200;
		doctorSays(id, "please call");
		final android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> {
			org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
			return shadowOf(nm).getAllNotifications().size() > 0;
		});
		assertTrue(com.ralsadex.mhs.phone.badge.store.EventTracker.getFlag(app,
				com.ralsadex.mhs.phone.badge.store.keys.PrefKeys.NEW_IM_MESSAGE));

		chat.resume(); // back in the chat: its notification goes
		waitFor(() -> shadowOf(nm).getAllNotifications().isEmpty());
	}

	private ConversationListFragment openInbox() throws Exception {
		ChatLauncher.openChatList(app);
		final ConversationListFragment inbox = (ConversationListFragment) follow().getFragment();
		waitFor(() -> inbox.visibleConversations.size() > 0);
		return inbox;
	}

	private InitiatorChatFragment openFirstChat(ConversationListFragment inbox) throws Exception {
		android.widget.ListView list = (android.widget.ListView) inbox.getView().findViewById(com.ralsadex.mhs.phone.chat.R.id.vConversationLv);
		inbox.onItemClick(list, null, list.getHeaderViewsCount(), 0);
		InitiatorChatFragment chat = (InitiatorChatFragment) follow().getFragment();
		// its messages loaded (the loading overlay gone) before anything is sent
		waitFor(() -> chat.consultation != null && chat.loadingDialog2 != null && !chat.loadingDialog2.isShowing());
		return chat;
	}

	private static List<Long> ids(List<ConsultMessage> list) {
		List<Long> out = new java.util.ArrayList<Long>();
		for (ConsultMessage m : list) {
			out.add(m.id);
		}
		return out;
	}

	private static ChatItem last(InitiatorChatFragment chat) {
		return chat.messages.get(chat.messages.size() - 1);
	}

	private List<Map<String, Object>> consults() {
		return server.store().table("consult");
	}

	private List<Map<String, Object>> messages(long consultId) {
		List<Map<String, Object>> out = new java.util.ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : server.store().table("consult_message")) {
			if (Long.valueOf(consultId).equals(m.get("consultantionId")) && Long.valueOf(userId).equals(m.get("senderId"))) {
				out.add(m);
			}
		}
		return out;
	}

	/** A consultation the user started (as the new-consultation screen sends it); returns its id. */
	private long consult(String text) throws Exception {
		String r = http("/1/consult/create", "userId=" + userId + "&content=" + text + "&memberId=5&sectionId=46&sectionName=neuro");
		return Long.parseLong(r.replaceAll(".*\"id\":(\\d+).*", "$1"));
	}

	private void doctorSays(long consultId, String text) throws Exception {
		http("/1/consult/message", "userId=99&consultId=" + consultId + "&msgType=1&doctorName=DrLi&content=" + text.replace(' ', '+'));
	}

	private String http(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream o = c.getOutputStream();
		o.write(form.getBytes("UTF-8"));
		o.close();
		java.util.Scanner s = new java.util.Scanner(c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream(), "UTF-8")
				.useDelimiter("\\A");
		String body = s.hasNext() ? s.next() : "";
		assertTrue(path + " " + body, c.getResponseCode() < 400);
		return body;
	}

}
