package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsadex.mhs.android.b.TokenManager;
import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.phone.MainActivity;
import com.ralsadex.mhs.phone.TestAccounts;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.WrapperActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.Json;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ralsadex.mhs.phone.TestAccounts.waitFor;
import static com.ralsadex.mhs.phone.TestAccounts.follow;
import static com.ralsadex.mhs.phone.TestAccounts.imageFile;

/** The forum jobs from the main screen's tab 3 (HealthForumFragment) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ForumJobsTest {

	private StubServer server;
	private Application app;

	@Before
	public void start() throws Exception {
		server = TestAccounts.startServer();
		app = RuntimeEnvironment.getApplication();
		AppInfo.appContext = app;
		TokenManager.setState(TokenManager.STATE_LOGGED_OUT);
		AppInfo.accessToken = null;
		HealthForumFragment.boardsLoaded = false;
		PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
		// as WelcomeActivity starts the app: a guest session
		final CountDownLatch done = new CountDownLatch(1);
		UserMgr.autoLogin(app, new UserMgr.LoginCallback() {
			@Override
			public void onFinished() {
				done.countDown();
			}
		});
		assertTrue(done.await(20, TimeUnit.SECONDS));
	}

	@After
	public void stop() throws Exception {
		for (int i = 0; i < 10; i++) { // answers still on their way land in this test, not the next
			Thread.sleep(20);
			idle();
		}
		TestAccounts.stopServer(server);
	}

	/** Tab 3 lists the boards; a board dragged to another row is saved and the order restored next time. */
	@Test
	public void boardListReorderedSavedAndRestored() throws Exception {
		HealthForumFragment forum = openForumTab();
		assertEquals(6, forum.boardAdapter.getCount());
		List<Integer> before = ids(forum.boardList);

		forum.boardAdapter.moveItem(1, 3); // as DragListView reports a drag from row 1 to row 3
		List<Integer> moved = new ArrayList<Integer>(before);
		moved.add(3, moved.remove(1));
		assertEquals(moved, ids(forum.boardList));
		assertEquals(join(moved), PreferenceManager.getDefaultSharedPreferences(app).getString("form_order", null));

		HealthForumFragment again = openForumTab();
		assertEquals(moved, ids(again.boardList));
	}

	/** A board opens with its topics (paged), its zone tabs (cures, drugs, doctors), and pull to refresh. */
	@Test
	public void boardTopicsZoneTabsPagingAndRefresh() throws Exception {
		for (int i = 0; i < 12; i++) {
			seedTopic(12L, "topic " + i, "body " + i);
		}
		BoardContentFragment board = openBoard(openForumTab(), 12);
		final HealthForumTopicFragment topics = (HealthForumTopicFragment) childOf(board.getActivity(), HealthForumTopicFragment.class);
		assertNotNull(topics);
		waitFor(() -> topics.topicList.size() >= 10);
		scrollToEnd(topics.listView);
		waitFor(() -> topics.topicList.size() == 12);

		tabs(board).setCurrentItem(1);
		waitFor(() -> board.firstTopics.size() == 1);
		server.store().table("cure").add(Json.obj("id", 509L, "plateId", 12L, "name", "ginger", "content", "hot", "imageUrl", null,
				"publishTime", "1000", "praiseCount", 0, "visitCount", 0, "replyCount", 0, "images", new ArrayList<Object>()));
		new RefreshListener(board).onRefresh(); // what RefreshListView calls when pulled down
		waitFor(() -> board.firstTopics.size() == 2);

		tabs(board).setCurrentItem(3);
		waitFor(() -> board.searchResults.size() > 0);
	}

	/** A switch to the (empty) essence tab while the new-thread tab's next page is on its way: that page stays out of the essence list. */
	@Test
	public void topicTabSwitchDropsOldTabsNextPage() throws Exception {
		for (int i = 0; i < 12; i++) {
			seedTopic(12L, "topic " + i, "body " + i);
		}
		BoardContentFragment board = openBoard(openForumTab(), 12);
		final HealthForumTopicFragment topics = (HealthForumTopicFragment) childOf(board.getActivity(), HealthForumTopicFragment.class);
		waitFor(() -> topics.topicList.size() >= 10);
		scrollToEnd(topics.listView);
		assertFalse(topics.canLoadMore); // page 2 asked for, not yet answered
		((android.widget.RadioGroup) topics.getView().findViewById(R.id.topicRadioGroup)).check(R.id.essenceThreadBtn);
		waitFor(() -> topics.canLoadMore && topics.loadingFailLayout.getVisibility() == android.view.View.VISIBLE);
		assertEquals(0, topics.topicList.size());
	}

	/** The cure and drug tabs (both laid out) scrolled to their ends before either next page answers: each shows its own loading footer. */
	@Test
	public void neighbourTabsPageOnTogether() throws Exception {
		for (int i = 0; i < 12; i++) {
			server.store().table("cure").add(Json.obj("id", server.store().nextId(), "plateId", 12L, "name", "ginger " + i, "content", "hot",
					"imageUrl", null, "publishTime", "1000", "praiseCount", 0, "visitCount", 0, "replyCount", 0, "images", new ArrayList<Object>()));
			server.store().table("drug").add(Json.obj("id", server.store().nextId(), "genicid", 1L, "name", "vitamin " + i, "letter", "V",
					"companyId", 11L, "companyName", "maker", "aliasName", null, "approvalCode", "code", "type", 1, "diseases", "1"));
		}
		BoardContentFragment board = openBoard(openForumTab(), 12);
		tabs(board).setCurrentItem(2);
		waitFor(() -> board.localTopics.size() >= 10);
		tabs(board).setCurrentItem(1);
		waitFor(() -> board.firstTopics.size() >= 10);
		scrollToEnd(board.listViews.get(1));
		scrollToEnd(board.listViews.get(2)); // no answer yet: both next pages on their way
		for (int t = 1; t <= 2; t++) {
			android.widget.ListView list = board.listViews.get(t);
			assertEquals(1, list.getFooterViewsCount());
			assertEquals(list, list.getAdapter().getView(list.getCount() - 1, null, list).getParent()); // its footer, shown at its end
		}
		waitFor(() -> board.firstTopics.size() > 10 && board.localTopics.size() > 10);
	}

	/** Search: topics from a board's topic list, cures from its cure tab. */
	@Test
	public void searchTopicsAndCures() throws Exception {
		seedTopic(12L, "cough at night", "dry");
		seedTopic(12L, "fever", "high");
		BoardContentFragment board = openBoard(openForumTab(), 12);
		HealthForumTopicFragment topics = (HealthForumTopicFragment) childOf(board.getActivity(), HealthForumTopicFragment.class);
		topics.getView().findViewById(R.id.searchContentBtn).performClick();
		WrapperActivity s = follow();
		final TopicSearchFragment search = (TopicSearchFragment) s.getFragment();
		((TextView) s.findViewById(R.id.vSearchText)).setText("cough");
		s.findViewById(R.id.imageView1).performClick();
		waitFor(() -> search.topicList.size() == 1 && search.noMoreData); // its second page asked for and found empty
		assertEquals("cough at night", search.topicList.get(0).getTitle());

		new ReplyClickListener(board).onClick(null); // the search box of the cure tab
		WrapperActivity c = follow();
		final SearchCureFragment cures = (SearchCureFragment) c.getFragment();
		((EditText) c.findViewById(R.id.searchContentText)).setText("休息");
		c.findViewById(R.id.searchImageView).performClick();
		waitFor(() -> cures.results.size() == 1 && cures.noMoreData);
		assertEquals("多休息多饮水", cures.results.get(0).getName());
	}

	/** A topic opens from the list with its images and comments; a comment's image opens the preview; a cure opens from the cure tab. */
	@Test
	public void topicDetailCommentsImagePreviewAndCureDetail() throws Exception {
		String image = server.url() + "/1/files?key=" + keepImage();
		Map<String, Object> t = seedTopic(12L, "sore throat", "what helps?");
		t.put("images", java.util.Arrays.asList(Json.obj("imgPath", image)));
		long reply = server.store().nextId();
		server.store().table("reply").add(Json.obj("replyId", reply, "topicId", t.get("id"), "plateId", 12L, "floor", reply, "replyMode", 2,
				"uid", 2L, "authorName", "nurse", "content", "honey tea", "publishTime", "1000", "supportCount", 0, "replyFloor", 0,
				"imageStatus", 0, "images", java.util.Arrays.asList(Json.obj("imgPath", image))));
		BoardContentFragment board = openBoard(openForumTab(), 12);
		final TopicDetailFragment detail = openFirstTopic(board);
		waitFor(() -> detail.comments.size() == 1);
		assertEquals("honey tea", detail.comments.get(0).getContent());
		assertEquals("sore throat", ((TextView) detail.getView().findViewById(R.id.postTitleTv)).getText().toString());
		assertEquals(android.view.View.VISIBLE, detail.getView().findViewById(R.id.cotentView1).getVisibility());

		android.view.View row = detail.commentAdapter.getView(0, null, detail.commentListView);
		row.findViewById(R.id.cotentView1).performClick();
		WrapperActivity preview = follow();
		assertTrue(preview.getFragment() instanceof ForumPhotoFragment);
		final android.widget.ImageView photo = (android.widget.ImageView) preview.findViewById(R.id.imageViewPhoto);
		waitFor(() -> photo.getDrawable() != null);

		tabs(board).setCurrentItem(1);
		waitFor(() -> board.firstTopics.size() == 1);
		new CommentItemClickListener(board).onItemClick(null, null, 2, 2);
		final CureDetailFragment cure = (CureDetailFragment) follow().getFragment();
		waitFor(() -> "多休息多饮水".equals(cure.nameText.getText().toString()));
	}

	/** Signed in: support a topic, comment on it, reply to a comment (an empty one is refused), and post a new topic with an image (an empty one is refused). */
	@Test
	public void supportCommentReplyAndPostTopic() throws Exception {
		TestAccounts.loginNewUser(TestAccounts.newPhone("139"));
		Map<String, Object> t = seedTopic(12L, "insomnia", "can't sleep");
		BoardContentFragment board = openBoard(openForumTab(), 12);
		final TopicDetailFragment detail = openFirstTopic(board);
		detail.onClick(withId(R.id.supportTv));
		waitFor(() -> Integer.valueOf(1).equals(t.get("supportCount")));

		detail.onClick(withId(R.id.commentLayout));
		detail.commentEdit.setText("warm milk");
		detail.onClick(withId(R.id.sendReplyBtn));
		waitFor(() -> detail.comments.size() == 1);
		Map<String, Object> first = server.store().table("reply").get(0);
		assertEquals("warm milk", first.get("content"));

		detail.showReplyInput(detail.comments.get(0));
		detail.commentEdit.setText("");
		detail.sendReply();
		assertEquals(1, server.store().table("reply").size());
		detail.showReplyInput(detail.comments.get(0));
		detail.commentEdit.setText("thanks");
		detail.sendReply();
		waitFor(() -> server.store().table("reply").size() == 2);
		assertEquals(first.get("floor"), server.store().table("reply").get(1).get("replyFloor"));

		new NicknameCheckClickListener2(board).onClick(null); // the title bar's write button
		WrapperActivity w = follow();
		SendTopicFragment send = (SendTopicFragment) w.getFragment();
		int topicsBefore = server.store().table("topic").size();
		send.submit();
		assertEquals(app.getString(R.string.forum_write_reply_tip), ShadowToast.getTextOfLatestToast()); // not an earlier toast
		((EditText) w.findViewById(R.id.titleEditText)).setText("my post");
		((EditText) w.findViewById(R.id.topicEditText)).setText("with a photo");
		send.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("image", new String[] {imageFile().getPath()}));
		send.submit();
		waitFor(() -> server.store().table("topic").size() == topicsBefore + 1);
		Map<String, Object> posted = server.store().table("topic").get(topicsBefore);
		assertEquals("my post", posted.get("title"));
		assertEquals(1, ((List<?>) posted.get("images")).size());
	}

	/** Signed in: favourite a topic; the button shows it, and so does the topic opened again. */
	@Test
	public void favouriteTopicShowsState() throws Exception {
		TestAccounts.loginNewUser(TestAccounts.newPhone("139"));
		seedTopic(12L, "diet", "less salt");
		BoardContentFragment board = openBoard(openForumTab(), 12);
		final TopicDetailFragment detail = openFirstTopic(board);
		final TextView fav = (TextView) detail.getView().findViewById(R.id.favoriteTv);
		final String shown = app.getString(R.string.has_favorites);
		assertFalse(shown.equals(fav.getText().toString()));
		detail.onClick(withId(R.id.favoriteLayout));
		waitFor(() -> shown.equals(fav.getText().toString()));
		assertEquals(1, server.store().table("favorite").size());

		final TopicDetailFragment again = openFirstTopic(board);
		waitFor(() -> shown.equals(((TextView) again.getView().findViewById(R.id.favoriteTv)).getText().toString()));
	}

	/** Signed in, the board order is saved to the user's settings on the server and comes back from it, not from the device. */
	@Test
	public void signedInBoardOrderKeptOnServer() throws Exception {
		TestAccounts.loginNewUser(TestAccounts.newPhone("139"));
		HealthForumFragment forum = openForumTab();
		List<Integer> moved = ids(forum.boardList);
		moved.add(0, moved.remove(4));
		forum.boardAdapter.moveItem(4, 0);
		waitFor(() -> {
			for (Map<String, Object> p : server.store().table("preference")) {
				if ("userCommunityPlate".equals(p.get("key")) && join(moved).equals(String.valueOf(p.get("value")))) {
					return true;
				}
			}
			return false;
		});
		assertEquals(null, PreferenceManager.getDefaultSharedPreferences(app).getString("form_order", null));

		HealthForumFragment again = openForumTab();
		assertEquals(moved, ids(again.boardList));
	}

	/** The mall board opens the shop only for a signed-in user (with the shop's session cookie); a guest is refused. */
	@Test
	public void mallBoardGate() throws Exception {
		HealthForumFragment forum = openForumTab();
		int mall = ids(forum.boardList).indexOf(33);
		new BoardItemClickListener(forum).onItemClick(null, null, mall, mall);
		waitFor(() -> "访问服务失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		TestAccounts.loginNewUser(TestAccounts.newPhone("139"));
		new BoardItemClickListener(forum).onItemClick(null, null, mall, mall);
		final Intent[] shop = new Intent[1];
		waitFor(() -> (shop[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(ShopOnlineWebViewer.class.getName(), shop[0].getComponent().getClassName());
		assertTrue(shop[0].getStringExtra(ShopOnlineWebViewer.cookieExtraKey).startsWith("shop_session="));
	}

	/** A tap on the doctor tab's search row (list position 1, above the doctors) opens nothing and doesn't crash. */
	@Test
	public void doctorTabSearchRowTapIgnored() throws Exception {
		final BoardContentFragment board = openBoard(openForumTab(), 12);
		tabs(board).setCurrentItem(3);
		waitFor(() -> board.searchResults.size() > 0);
		new DoctorItemClickListener(board).onItemClick(null, null, 1, 1);
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	/** Topic search: a new search pages on after an earlier one ran out, with its own keyword though the box was edited since. */
	@Test
	public void topicSearchAgainPagesOn() throws Exception {
		seedTopic(12L, "fever", "high");
		for (int i = 0; i < 12; i++) {
			seedTopic(12L, "cough " + i, "dry");
		}
		BoardContentFragment board = openBoard(openForumTab(), 12);
		HealthForumTopicFragment topics = (HealthForumTopicFragment) childOf(board.getActivity(), HealthForumTopicFragment.class);
		topics.getView().findViewById(R.id.searchContentBtn).performClick();
		WrapperActivity s = follow();
		final TopicSearchFragment search = (TopicSearchFragment) s.getFragment();
		searchAgainAndPage(s, R.id.vSearchText, R.id.imageView1, "fever", "cough", "fever",
				() -> search.topicList.size(), () -> search.noMoreData, search.resultListView);
	}

	/** Cure search: as topic search. */
	@Test
	public void cureSearchAgainPagesOn() throws Exception {
		for (int i = 0; i < 12; i++) {
			server.store().table("cure").add(Json.obj("id", server.store().nextId(), "plateId", 12L, "name", "ginger " + i, "content", "hot",
					"imageUrl", null, "publishTime", "1000", "praiseCount", 0, "visitCount", 0, "replyCount", 0, "images", new ArrayList<Object>()));
		}
		BoardContentFragment board = openBoard(openForumTab(), 12);
		new ReplyClickListener(board).onClick(null);
		WrapperActivity c = follow();
		final SearchCureFragment cures = (SearchCureFragment) c.getFragment();
		searchAgainAndPage(c, R.id.searchContentText, R.id.searchImageView, "休息", "ginger", "休息",
				() -> cures.results.size(), () -> cures.noMoreData, cures.listView);
	}

	/** Drug search, from the drug tab's search row: as topic search. */
	@Test
	public void drugSearchAgainPagesOn() throws Exception {
		for (int i = 0; i < 12; i++) {
			server.store().table("drug").add(Json.obj("id", server.store().nextId(), "genicid", 1L, "name", "vitamin " + i, "letter", "V",
					"companyId", 11L, "companyName", "maker", "aliasName", null, "approvalCode", "code", "type", 1, "diseases", "1"));
		}
		BoardContentFragment board = openBoard(openForumTab(), 12);
		new ConditionalReplyClickListener(board).onClick(null);
		WrapperActivity d = follow();
		final DrugSearchFragment drugs = (DrugSearchFragment) d.getFragment();
		searchAgainAndPage(d, R.id.searchContentText, R.id.searchImageView, "布洛芬", "vitamin", "布洛芬",
				() -> drugs.topicList.size(), () -> drugs.noMoreData, drugs.resultListView);
	}

	/** Doctor search, from the doctor tab's search row: a new search pages on after an earlier one ran out. */
	@Test
	public void doctorSearchAgainPagesOn() throws Exception {
		Map<String, Object> model = null;
		for (Map<String, Object> doc : server.store().table("doctor")) {
			if ("张明".equals(doc.get("name"))) {
				model = doc;
			}
		}
		for (int i = 0; i < 12; i++) {
			Map<String, Object> doc = new java.util.HashMap<String, Object>(model);
			doc.put("id", server.store().nextId());
			doc.put("userId", 0L);
			doc.put("name", "doc " + i);
			server.store().table("doctor").add(doc);
		}
		BoardContentFragment board = openBoard(openForumTab(), 12);
		new FavoriteClickListener2(board).onClick(null);
		WrapperActivity d = follow();
		final SearchDoctorFragment doctors = (SearchDoctorFragment) d.getFragment();
		searchAgainAndPage(d, R.id.searchContentText, R.id.searchImageView, "张明", "doc", "doc",
				() -> doctors.results.size(), () -> doctors.noMoreData, doctors.listView);
	}

	/**
	 * Searches one word whose single result ends paging, then another with 12 results; types a third text in the box without
	 * searching, and scrolls to the end: the second search's next page comes.
	 */
	private static void searchAgainAndPage(WrapperActivity w, int boxId, int buttonId, String single, String twelve, String typed,
			java.util.concurrent.Callable<Integer> size, java.util.concurrent.Callable<Boolean> noMoreData, android.widget.ListView list)
			throws Exception {
		TextView box = (TextView) w.findViewById(boxId);
		box.setText(single);
		w.findViewById(buttonId).performClick();
		waitFor(() -> size.call() == 1 && noMoreData.call());
		box.setText(twelve);
		w.findViewById(buttonId).performClick();
		box.setText(typed);
		waitFor(() -> size.call() >= 10);
		scrollToEnd(list);
		waitFor(() -> size.call() == 12);
	}

	private TopicDetailFragment openFirstTopic(BoardContentFragment board) throws Exception {
		final HealthForumTopicFragment topics = (HealthForumTopicFragment) childOf(board.getActivity(), HealthForumTopicFragment.class);
		waitFor(() -> topics.topicList.size() > 0);
		new TopicItemClickListener2(topics).onItemClick(null, null, 2, 2);
		TopicDetailFragment d = (TopicDetailFragment) follow().getFragment();
		idle();
		return d;
	}

	private android.view.View withId(int id) {
		android.view.View v = new android.view.View(app);
		v.setId(id);
		return v;
	}

	private String keepImage() throws Exception {
		byte[] bytes = java.nio.file.Files.readAllBytes(imageFile().toPath());
		String key = "img" + server.store().nextId();
		server.store().table("file").add(Json.obj("key", key, "bytes", bytes));
		return key;
	}

	/** Scrolls the list to its last row, as a user's swipe does; the list's scroll listener then runs. */
	private static void scrollToEnd(android.widget.ListView list) {
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight() / 2);
		}
	}

	private static android.support.v4.view.ViewPager tabs(BoardContentFragment board) {
		return (android.support.v4.view.ViewPager) board.getView().findViewById(R.id.vPager);
	}

	private static List<Integer> ids(List<com.ralsadex.mhs.phone.http.bean.forum.BoardBean> boards) {
		List<Integer> out = new ArrayList<Integer>();
		for (com.ralsadex.mhs.phone.http.bean.forum.BoardBean b : boards) {
			out.add(b.getId());
		}
		return out;
	}

	private static String join(List<Integer> ids) {
		StringBuilder s = new StringBuilder();
		for (Integer i : ids) {
			s.append(i).append('/');
		}
		return s.toString();
	}

	private Map<String, Object> seedTopic(long plateId, String title, String content) {
		long id = server.store().nextId();
		Map<String, Object> t = Json.obj("id", id, "plateId", plateId, "plateName", "b", "uid", 1L, "title", title, "content", content,
				"authorName", "author", "avatarUrl", null, "publishTime", String.valueOf(1000 + id), "lastReplyTime", String.valueOf(1000 + id),
				"visitCount", 0, "commentCount", 0, "supportCount", 0, "onlyAuthorMode", 1, "imageType", 0, "status", 0, "essenceFlag", 0,
				"recommendFlag", 0, "images", new ArrayList<Object>());
		server.store().table("topic").add(t);
		return t;
	}

	/** Starts the main screen and taps tab 3; returns the forum fragment once its boards show. */
	private HealthForumFragment openForumTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(com.ralsadex.mhs.phone.R.id.tab3).performClick();
		final HealthForumFragment[] f = new HealthForumFragment[1];
		waitFor(() -> {
			f[0] = (HealthForumFragment) childOf(main, HealthForumFragment.class);
			return f[0] != null && f[0].boardList != null && f[0].boardAdapter.getCount() > 0;
		});
		return f[0];
	}

	/** Taps the board with this id in the board list and opens the page it starts. */
	private BoardContentFragment openBoard(HealthForumFragment forum, int plateId) throws Exception {
		int row = ids(forum.boardList).indexOf(plateId);
		new BoardItemClickListener(forum).onItemClick(null, null, row, row);
		final BoardContentFragment board = (BoardContentFragment) follow().getFragment();
		waitFor(() -> childOf(board.getActivity(), HealthForumTopicFragment.class) != null);
		return board;
	}

	private static Fragment childOf(Activity a, Class<?> cls) {
		for (Fragment f : a.getFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f;
			}
		}
		return null;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

}
