/*
 * Robolectric tests of ImChatHelper against a StubServer. One test logs in, sends a text and
 * checks the stored im_message row and its Base64 JSON body. It then posts a reply through the
 * server's /send endpoint and waits for the receive listener and MessageCache. The other test
 * sends a status message with no login. setUp starts a server and lowers Device.pollMillis.
 * tearDown releases the helper's listener, logs out, restores pollMillis to 3000 and stops the
 * server, so each test gets its own server.
 */
package com.jalroza.im;

import android.app.Application;
import android.util.Base64;

import com.google.gson.Gson;
import com.hisun.phone.core.voice.Device;
import com.jalroza.consultantionsdk.api.listener.ConnectionListener;
import com.jalroza.consultantionsdk.common.MessageCache;
import com.jalroza.consultantionsdk.im.ImLoginManager;
import com.jalroza.consultantionsdk.im.model.MessageBody;
import com.jalroza.im.chat.ImChatHelper;
import com.jalroza.im.chat.model.ConsultEvent;
import com.ralsadex.mhs.android.b.HttpResponse;
import com.ralsadex.mhs.android.tools.HttpUtils;
import com.ralsadex.mhs.phone.TestAccounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * ImChatHelper (the IM chat on the Hisun device) against the stand-in server: a text sent is kept
 * there for its receiver, and a reply kept there for the user reaches the helper.
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatHelperTest {

	private StubServer server;
	private ImChatHelper helper;

	@Before
	public void setUp() throws Exception {
		server = TestAccounts.startServer();
		// This matches waitFor's 50 ms step; tearDown puts back 3000.
		Device.pollMillis = 50;
	}

	@After
	public void tearDown() {
		if (helper != null) {
			helper.releaseListener();
		}
		ImLoginManager.getInstance(RuntimeEnvironment.getApplication()).logout(null);
		Device.pollMillis = 3000;
		TestAccounts.stopServer(server);
	}

	@Test
	public void textGoesToServerAndStoredReplyComesBack() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ImLoginManager.getInstance(app).login(0, "patient7", "", "", "", null, null, null, null);
		helper = new ImChatHelper(app);
		final String[] received = new String[1];
		// Single-element arrays let the lambdas record results. The receive listener stores the
		// session id, which the test expects to be the conversation id as a string.
		helper.setReceiveListener((sessionId, messageId) -> received[0] = sessionId);
		final int[] sent = {-1};
		ConnectionListener callback = (status, messageId, type) -> sent[0] = status;

		// Conversation id 42 travels inside the message body. The send callback's status is set
		// from -1 to the result, and 1 is expected.
		ConsultEvent out = helper.sendTextMessage(1, "头痛三天", "", "doctor9", 42, callback);
		assertNotNull(out);
		waitFor(() -> sent[0] != -1);
		assertEquals("sent", 1, sent[0]);
		List<Map<String, Object>> kept = server.store().table("im_message");
		assertEquals(1, kept.size());
		assertEquals("patient7", kept.get(0).get("sender"));
		assertEquals("doctor9", kept.get(0).get("receiver"));
		// The stored text is Base64 of UTF-8 JSON; flag 0 is Base64.DEFAULT. The reply below is
		// encoded the same way, with NO_WRAP.
		MessageBody body = MessageBody.parse(new String(Base64.decode((String) kept.get(0).get("text"), 0), "UTF-8"));
		assertEquals("头痛三天", body.getContent());
		assertEquals(42, body.conversationId);

		MessageBody reply = new MessageBody();
		reply.setType(1);
		reply.setContent("多喝水");
		reply.setConversationId(42);
		Map<String, String> p = new HashMap<String, String>();
		p.put("account", "doctor9");
		p.put("receiver", "patient7");
		p.put("text", Base64.encodeToString(new Gson().toJson(reply).getBytes("UTF-8"), Base64.NO_WRAP));
		// Posting as doctor9 to /send keeps the reply for patient7 as the second im_message row.
		// That row is later expected to be marked delivered.
		HttpResponse r = HttpUtils.execute("POST", Device.serverUrl + "/send", null, p, null, null);
		assertEquals(200, r.statusCode);

		waitFor(() -> received[0] != null);
		assertEquals("42", received[0]);
		// The cache is keyed by the conversation id as a string, and its first entry is expected
		// to be the incoming reply.
		ConsultEvent in = (ConsultEvent) MessageCache.get("42").get(0);
		assertEquals("多喝水", in.getContent());
		assertEquals("doctor9", in.sender);
		assertTrue(Boolean.TRUE.equals(kept.get(1).get("delivered")));
	}

	/** A status message while the IM client is not logged in (no device): it is kept locally, without a message id. */
	@Test
	public void statusMessageWithoutDeviceIsKept() throws Exception {
		helper = new ImChatHelper(RuntimeEnvironment.getApplication());
		ConsultEvent status = helper.sendStatusMessage(7, "咨询已结束", 4);
		assertNotNull(status);
		assertEquals("咨询已结束", status.getContent());
		assertNull(status.getMessageId());
		// An id above 0 is taken as proof that the message was stored locally, even though no
		// message id was given.
		assertTrue("stored", status.id > 0);
	}

	/** TestAccounts.waitFor, the clock moved on by 50 ms at each look. */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		TestAccounts.waitFor(done, 50);
	}
}
