/*
 * Robolectric tests drive the app's news, drug shop, exam booking, album, QR scanner, share,
 * update, notification and push screens through their real entry points (deep-link routing,
 * launcher helpers, or the wrapper activity that hosts the fragment class named by an extra) and
 * check what they show against a StubServer. Each test gets a fresh server in setUp and stops it
 * in tearDown. The row helper writes maps into the server's store tables, so any seeding has to
 * come before the screen load or pull that reads it. Asynchronous work is awaited with waitFor
 * polling and with idle, which sleeps briefly and then drains the main looper so background
 * threads can post their results. Reflection through field reaches private fragment and camera
 * state, and the nested Media provider answers the album picker's image queries.
 */
package com.ralsadex.mhs.phone.misc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralsadex.mhs.android.b.TokenManager;
import com.ralsadex.mhs.android.tools.HttpUtils;
import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.R;
import com.ralsadex.mhs.phone.TestAccounts;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UpdateDialogs;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.WelcomeActivity;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.dailyhealth.home.EverydayHealthFragment;
import com.ralsadex.mhs.phone.db.dao.WalkDao;
import com.ralsadex.mhs.phone.drug.DrugOrderListFragment;
import com.ralsadex.mhs.phone.ikang.IKangExamFragment;
import com.ralsadex.mhs.phone.main.deeplink.DeepLinkRouter;
import com.ralsadex.mhs.phone.main.ui.ActivityLauncher;
import com.ralsadex.mhs.phone.news.ui.HealthNewsDetailActivity;
import com.ralsadex.mhs.phone.news.ui.HealthNewsFragment;
import com.ralsadex.mhs.phone.notification.NotificationMgr;
import com.ralsadex.mhs.phone.notification.NotificationTemplate;
import com.ralsadex.mhs.phone.push.PushUtils;
import com.ralsadex.mhs.phone.selldrug.OrderDetailFragment;
import com.ralsadex.mhs.phone.selldrug.SellDrugFragment;
import com.ralsadex.mhs.phone.selldrug.SellDrugListFragment;
import com.ralsadex.mhs.phone.share.ShareImage;
import com.ralsadex.mhs.phone.ui.OnlineWebViewer;
import com.ralsadex.mhs.phone.ui.WrapperActivity;
import com.ralsadex.mhs.phone.ui.album.AlbumPickActivity;
import com.ralsadex.mhs.phone.ui.qrscaner.QRScanerAct;
import com.ralsadex.mhs.phone.ui.qrscaner.view.ScanningLineFrame;
import com.ralsadex.mhs.phone.update.UpdateHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static com.ralsadex.mhs.phone.TestAccounts.loginNewUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ralsadex.mhs.phone.TestAccounts.waitFor;

/**
 * The misc part's jobs (news, drug shop, iKang, album, QR scanner, share, update, notification,
 * push) from where the app starts them, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MiscJobsTest {

	/**
	 * Recreated for every test; store() holds the tables that row seeds and the assertions read
	 * back.
	 */
	private StubServer server;
	/**
	 * Used for string lookups, shared preferences and the notification service. It is the
	 * Application Robolectric supplies for the current test.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Started before anything else, so the logins and rows that follow have a store to write
		// into.
		server = TestAccounts.startServer();
		app = RuntimeEnvironment.getApplication();
		// Singletons outlive a test's Application.
		TestAccounts.resetSingletons(NotificationMgr.class, WalkDao.class);
	}

	@After
	public void tearDown() {
		// Stopped after each test so the next setUp can start a fresh server with a fresh store.
		TestAccounts.stopServer(server);
	}

	/** Health news from the main entry: five of six categories, pull for newer, scroll for older, detail, favourite. */
	@Test
	public void healthNews() throws Exception {
		// Signing in first makes the favourite written later carry this user's id, which is
		// asserted at the end.
		UserInfo user = loginNewUser("13700000001");
		// Adds a sixth category, so the tab bar has more categories than it may show and must stop
		// at five.
		row("news_category", "code", "c6", "name", "其他");
		// Twelve old articles in category c1. The count of 15 asserted after scrolling, less these
		// twelve and the newer row added below, means the store already holds two c1 articles.
		for (int i = 0; i < 12; i++) {
			row("news", "id", server.store().nextId(), "category", "c1", "title", "旧闻" + i, "content", "", "imageUrl", null,
					"publishTime", "1600000000000", "isAdvertisement", 0);
		}
		// A bare activity serves only as the launch origin; route is expected to start the wrapper
		// screen, which start checks and then builds.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		DeepLinkRouter.route(host, AppConfig.PageIds.NEWS);
		WrapperActivity screen = start(shadowOf(host).getNextStartedActivity());
		HealthNewsFragment news = (HealthNewsFragment) screen.getFragment();
		LinearLayout tabs = (LinearLayout) screen.findViewById(R.id.catsTextLayout);
		// Tabs are filled after the categories arrive from the server, so wait before counting
		// them.
		waitFor(() -> tabs.getChildCount() > 0);
		assertEquals("at most five categories", 5, tabs.getChildCount());
		assertEquals("养生", ((TextView) tabs.getChildAt(0)).getText().toString());
		// The fragment keeps one ListView per tab in a private list; index 0 is the first tab.
		ListView list = list(news, 0);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// Ten articles on the first page plus the pull header row gives 11.
		assertEquals("first page of ten (with the pull header)", 11, list.getAdapter().getCount());

		// pull down: a newer article of the category appears on top
		row("news", "id", server.store().nextId() + 100, "category", "c1", "title", "新消息", "content", "今天", "imageUrl", null,
				"publishTime", String.valueOf(System.currentTimeMillis()), "isAdvertisement", 0);
		pull(list);
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("新消息", title(list, 1));

		// scroll to the end: the older articles follow
		for (int k = 0; k < 12 && list.getAdapter().getCount() < 15; k++) {
			list.setSelection(k);
			idle();
		}
		waitFor(() -> list.getAdapter().getCount() >= 15);
		// Footers are subtracted so only the header (1) and the 15 c1 articles are counted, giving
		// 16.
		assertEquals("the pull header and all 15 articles of c1", 16, list.getAdapter().getCount() - (list.getFooterViewsCount()));

		// another tab loads its own category
		tabs.getChildAt(2).performClick();
		// Index 2 is the third tab; its list is loaded separately after the click.
		ListView third = list(news, 2);
		waitFor(() -> third.getAdapter() != null);
		// Position 1 is the first article after the header, taken from the category data the
		// server already holds.
		assertEquals("快走的好处", title(third, 1));

		// the detail page of the first article, favourited by the signed-in user
		View row = list.getAdapter().getView(1, null, list);
		list.performItemClick(row, 1, 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.ralsadex.mhs.phone.action.news.DETAIL", detail.getAction());
		// Defaults to 0 if the extra is missing, which would make the URL assertion below fail.
		long id = detail.getLongExtra("newsId", 0);
		HealthNewsDetailActivity page = Robolectric.buildActivity(HealthNewsDetailActivity.class, detail).setup().get();
		assertEquals("http://api.health.example:80/1/news/detail?id=" + id,
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		// Lets the page finish its start-up loads before the favourite button is clicked.
		idleAwhile();
		page.findViewById(R.id.favoriteLayout).performClick();
		TextView fav = (TextView) page.findViewById(R.id.favoriteTv);
		waitFor(() -> page.getString(R.string.has_favorites).contentEquals(fav.getText()));
		// The store's first favourite row must belong to the signed-in user and point at the
		// article just opened.
		Map<String, Object> f = server.store().table("favorite").get(0);
		assertEquals(user.userId, f.get("userId"));
		assertEquals(id, ((Number) f.get("targetId")).longValue());

		// opened again, the page asks the server and shows it favourited
		HealthNewsDetailActivity again = Robolectric.buildActivity(HealthNewsDetailActivity.class, detail).setup().get();
		TextView fav2 = (TextView) again.findViewById(R.id.favoriteTv);
		waitFor(() -> again.getString(R.string.has_favorites).contentEquals(fav2.getText()));
	}

	/** A category whose one article is a pinned advert: a pull for newer ends and the screen stays. */
	@Test
	public void newsPinnedAdvertOnly() throws Exception {
		// Every c5 article in the store is flagged as an advert before the screen loads; nothing
		// else is changed.
		for (Map<String, Object> n : server.store().table("news")) {
			if ("c5".equals(n.get("category"))) {
				n.put("isAdvertisement", 1);
			}
		}
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		DeepLinkRouter.route(host, AppConfig.PageIds.NEWS);
		WrapperActivity screen = start(shadowOf(host).getNextStartedActivity());
		HealthNewsFragment news = (HealthNewsFragment) screen.getFragment();
		LinearLayout tabs = (LinearLayout) screen.findViewById(R.id.catsTextLayout);
		waitFor(() -> tabs.getChildCount() == 5);
		// Index 4 is the fifth and last visible tab, the c5 category.
		tabs.getChildAt(4).performClick();
		ListView fifth = list(news, 4);
		waitFor(() -> fifth.getAdapter() != null);
		pull(fifth);
		idle();
		// Header plus the advert: the pull neither adds rows nor clears the advert, and the screen
		// stays in place.
		assertEquals("the pull header and the advert", 2, fifth.getAdapter().getCount());
	}

	/** The drug shop: drug list, a drug's page, the advert page, my orders of the last eight days and an order's page. */
	@Test
	public void drugShop() throws Exception {
		UserInfo user = loginNewUser("13700000002");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Drug list id 201, for which the server is expected to return exactly one drug.
		ActivityLauncher.startSellDrugList(host, 201L);
		WrapperActivity drugs = start(shadowOf(host).getNextStartedActivity());
		assertTrue(drugs.getFragment() instanceof SellDrugListFragment);
		ListView list = (ListView) drugs.findViewById(R.id.vList);
		waitFor(() -> list.getAdapter().getCount() == 1);
		View item = list.getAdapter().getView(0, null, list);
		assertEquals("芬必得 布洛芬缓释胶囊 0.3g*20粒", ((TextView) item.findViewById(R.id.vName)).getText().toString());
		// The price is shown with the currency sign and two decimals.
		assertEquals("￥22.50", ((TextView) item.findViewById(R.id.vPrice)).getText().toString());

		list.performItemClick(item, 0, 0);
		WrapperActivity shop = start(shadowOf(drugs).getNextStartedActivity());
		assertTrue(shop.getFragment() instanceof SellDrugFragment);
		WebView web = (WebView) shop.findViewById(R.id.webview);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals("http://api.health.example:80/1/drugs/haoyaoshi/view?entrance=goodsdetails&mealId=1102",
				shadowOf(web).getLastLoadedUrl());

		// The purchase-drug page id opens the same web page with the advert entrance instead of a
		// drug's.
		DeepLinkRouter.route(host, AppConfig.PageIds.PURCHASE_DRUG);
		WrapperActivity advert = start(shadowOf(host).getNextStartedActivity());
		WebView advertWeb = (WebView) advert.findViewById(R.id.webview);
		waitFor(() -> shadowOf(advertWeb).getLastLoadedUrl() != null);
		assertEquals("http://api.health.example:80/1/drugs/haoyaoshi/view?entrance=advert", shadowOf(advertWeb).getLastLoadedUrl());

		// The same pattern as the addTimeStr values the order rows carry.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar old = Calendar.getInstance();
		// Nine days back falls outside the eight-day window the order list keeps.
		old.add(Calendar.DAY_OF_YEAR, -9);
		row("shop_order", "userId", user.userId, "orderSn", "S-OLD", "addTimeStr", day.format(old.getTime()), "orderAmount", 9.9, "status", "40",
				"orderGoodsBean", Arrays.asList(goods("维C", 1)));
		// The newer order holds 2 + 1 goods, which gives the total of 3 asserted on its bottom
		// row.
		row("shop_order", "userId", user.userId, "orderSn", "S-NEW", "addTimeStr", day.format(new java.util.Date()), "orderAmount", 38.3,
				"status", "20", "orderGoodsBean", Arrays.asList(goods("阿莫西林", 2), goods("芬必得", 1)));
		WrapperActivity orders = open(DrugOrderListFragment.class);
		ListView rows = (ListView) orders.findViewById(R.id.vList);
		waitFor(() -> rows.getAdapter().getCount() > 0);
		// Only S-NEW is listed. It takes four rows: a top row, one row per goods entry, and a
		// bottom row.
		assertEquals("only the order of the last eight days: top, two goods, bottom", 4, rows.getAdapter().getCount());
		View top = rows.getAdapter().getView(0, null, rows);
		assertEquals("S-NEW", ((TextView) top.findViewById(R.id.vOrderID)).getText().toString());
		// The status text shown for status code "20".
		assertEquals("待发货", ((TextView) top.findViewById(R.id.vOrderStatus)).getText().toString());
		View bottom = rows.getAdapter().getView(3, null, rows);
		// The bottom row sums the quantities, 2 + 1 = 3, not the number of goods entries.
		assertEquals("共3件商品", ((TextView) bottom.findViewById(R.id.vOrderCount)).getText().toString());

		rows.performItemClick(top, 0, 0);
		WrapperActivity detail = start(shadowOf(orders).getNextStartedActivity());
		assertTrue(detail.getFragment() instanceof OrderDetailFragment);
		WebView detailWeb = (WebView) detail.findViewById(R.id.webview);
		waitFor(() -> shadowOf(detailWeb).getLastLoadedUrl() != null);
		// The order's page URL carries the order number as oid.
		assertEquals("http://api.health.example:80/1/drugs/haoyaoshi/view?entrance=orderDetail&oid=S-NEW", shadowOf(detailWeb).getLastLoadedUrl());
	}

	/** iKang exam booking from the doctor entry: login first, then the company booking page. */
	@Test
	public void iKangBooking() throws Exception {
		// With the token manager logged out and no current user, the exam entry must send the user
		// to login rather than open the booking screen.
		TokenManager.setState(TokenManager.STATE_LOGGED_OUT);
		UserMgr.setCurrentUser(null);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		DeepLinkRouter.route(host, AppConfig.PageIds.PHYSICAL_EXAM);
		Intent loginPage = shadowOf(host).getNextStartedActivity();
		assertTrue(loginPage.getAction(), loginPage.getAction().endsWith(".action.user.LOGIN"));

		// After signing in, the same route goes to the exam booking fragment.
		UserInfo user = loginNewUser("13700000003");
		DeepLinkRouter.route(host, AppConfig.PageIds.PHYSICAL_EXAM);
		WrapperActivity exam = start(shadowOf(host).getNextStartedActivity());
		assertTrue(exam.getFragment() instanceof IKangExamFragment);
		exam.findViewById(R.id.vEnterpriseLayout).performClick();
		// A lambda cannot assign a local variable, so a one-element array holds the intent. The
		// condition keeps the first non-null result, because each getNextStartedActivity call
		// consumes the intent it returns.
		Intent[] web = new Intent[1];
		waitFor(() -> web[0] != null || (web[0] = shadowOf(exam).getNextStartedActivity()) != null);
		assertEquals(OnlineWebViewer.class.getName(), web[0].getComponent().getClassName());
		// The booking page URL carries the signed-in user's id.
		assertEquals("http://api.clinic.example:80/1/ikang/index?userId=" + user.userId, web[0].getStringExtra(OnlineWebViewer.EXTRA_URL));
	}

	/** The album picker as the callers open it: one photo, several up to the limit, and one taken with the camera. */
	@Test
	public void albumPick() throws Exception {
		// The file list is static and outlives a test, so it is emptied before refilling.
		Media.files.clear();
		for (int i = 0; i < 3; i++) {
			// Real temporary files, so every path the picker returns exists on disk.
			Media.files.add(File.createTempFile("img" + i, ".jpg").getPath());
		}
		// Registers Media under the authority "media" for the picker's queries.
		Robolectric.setupContentProvider(Media.class, "media");

		// single, with the camera tile first (the avatar picker)
		AlbumPickActivity single = pick(new Intent().putExtra("camera", true));
		GridView grid = (GridView) single.findViewById(R.id.gridview);
		// Four tiles: the camera tile first, then the three photos.
		assertEquals(4, grid.getAdapter().getCount());
		// The camera tile at position 0 shifts every photo by one, so position 2 is the second
		// file.
		grid.performItemClick(null, 2, 2);
		assertEquals(Activity.RESULT_OK, shadowOf(single).getResultCode());
		assertEquals(Arrays.asList(Media.files.get(1)), Arrays.asList(shadowOf(single).getResultIntent().getStringArrayExtra("image")));

		// several, limited to two (the feedback picker's extras with limit 2)
		AlbumPickActivity multi = pick(new Intent().putExtra("selmulti", true).putExtra("limitmulti", 2));
		GridView mgrid = (GridView) multi.findViewById(R.id.gridview);
		ListAdapter ad = mgrid.getAdapter();
		// Three taps with a limit of two: the third selection is refused.
		for (int i = 0; i < 3; i++) {
			ad.getView(i, null, mgrid).performClick();
		}
		Button finish = (Button) multi.findViewById(R.id.finish);
		// The finish button's label ends with the selected count over the limit.
		assertTrue(finish.getText().toString(), finish.getText().toString().endsWith("(2/2)"));
		finish.performClick();
		// The result lists the first two files, in the order they were tapped.
		assertEquals(Arrays.asList(Media.files.get(0), Media.files.get(1)),
				Arrays.asList(shadowOf(multi).getResultIntent().getStringArrayExtra("image")));

		// the camera tile takes a photo into the cache folder
		AlbumPickActivity camera = pick(new Intent().putExtra("camera", true));
		((GridView) camera.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		// The camera tile starts the image-capture intent for a result instead of returning at
		// once.
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The output file is created at the path the picker named in EXTRA_OUTPUT, as a camera app
		// would, before the result is delivered.
		File shot = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.getParentFile().mkdirs();
		assertTrue(shot.createNewFile());
		// Handing back RESULT_OK makes the picker return the captured file's path.
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(shot.getPath(), shadowOf(camera).getResultIntent().getStringArrayExtra("image")[0]);
		// A camera shot comes back without a thumbnail array.
		assertNull(shadowOf(camera).getResultIntent().getStringArrayExtra("thumbnail"));
	}

	/** The QR scanner decodes a code in the camera's frames and returns its text. */
	@Test
	public void qrScan() throws Exception {
		// Gives any media source a 100 ms duration with no preparation delay, so the scanner's
		// media player can be prepared under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		QRScanerAct scanner = Robolectric.buildActivity(QRScanerAct.class, new Intent().putExtra("tip", "对准医生的二维码")).setup().get();
		SurfaceView surface = (SurfaceView) scanner.findViewById(R.id.vSurfacePrev);
		// The fake surface is never created on its own, so each registered callback is told
		// directly; that is what opens the camera.
		for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(surface.getHolder());
		}
		idle();
		// The camera is reached through the scanner's private capture manager and its camera
		// manager.
		Camera camera = (Camera) field(field(field(scanner, "captureManager"), "cameraManager"), "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix code = new QRCodeWriter().encode("doctor:146", BarcodeFormat.QR_CODE, 200, 200);
		// An NV21 frame has a full-size luminance plane followed by a chroma plane of half that
		// size; a 640x480 preview gives 307200 + 153600 = 460800 bytes.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// The 200x200 code is drawn with its corner at (180, 140), dark modules as 0 and
				// all else as 255, so the preview must be at least 380 wide and 340 high.
				boolean dark = x >= 180 && x < 380 && y >= 140 && y < 340 && code.get(x - 180, y - 140);
				nv21[y * size.width + x] = (byte) (dark ? 0 : 255);
			}
		}
		// 128 in both chroma channels means no colour, leaving a plain grey-scale image to decode.
		Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
		// Up to 1000 frames with 20 ms sleeps, stopping as soon as the scanner finishes after a
		// successful decode.
		for (int i = 0; i < 1000 && !scanner.isFinishing(); i++) { // the decode thread is slow on a loaded machine
			shadowOf(camera).invokePreviewCallback(nv21);
			Thread.sleep(20);
			idle();
		}
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		assertEquals("doctor:146", shadowOf(scanner).getResultIntent().getStringExtra(QRScanerAct.EXTRA_RESULT));
	}

	/** Leaving the scanner and coming back: the scan line still makes one pass, asking for one frame, every 3 s. */
	@Test
	public void qrScanLineAfterReturn() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ActivityController<QRScanerAct> scanner = Robolectric.buildActivity(QRScanerAct.class).setup();
		SurfaceView surface = (SurfaceView) scanner.get().findViewById(R.id.vSurfacePrev);
		// The second visit runs the full pause-to-resume cycle and then creates the surface again,
		// as happens when the user comes back.
		for (int visit = 0; visit < 2; visit++) { // the preview surface is made again on the way back
			if (visit > 0) {
				scanner.pause().stop().restart().start().resume();
			}
			for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
				cb.surfaceCreated(surface.getHolder());
			}
		}
		// A one-element array lets the listener lambda count passes.
		int[] passes = {0};
		((ScanningLineFrame) scanner.get().findViewById(R.id.vScanningLine)).setOnScannerLineStateListener(() -> passes[0]++);
		// Just over 3 s of looper time allows exactly one pass. A second pass would mean the
		// return left two scan timers running.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals(1, passes[0]);
	}

	/** Share on the daily health card: the share image is built and the share chooser opens with today's figures. */
	@Test
	public void shareDailyHealth() throws Exception {
		// Opens the daily health fragment directly through the wrapper screen.
		WrapperActivity screen = open(EverydayHealthFragment.class);
		screen.findViewById(R.id.share_imageview).performClick();
		idle();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent; its text must begin with the health share title.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.share_title_health)));

		// the image: the walk card from the assets, with the completion badge only when the goal is reached
		Bitmap below = ShareImage.buildShareImage(app, 5000, 8000, 3.5, 5.6, "2026-12-16");
		Bitmap reached = ShareImage.buildShareImage(app, 9000, 8000, 6.3, 5.6, "2026-12-16");
		assertTrue(below.getWidth() > 520);
		assertFalse("badge drawn at (500, 15)", below.sameAs(reached));
	}

	/** Update check (the About screen's, verbose): none, an optional one, and a forced one that stops the next start. */
	@Test
	public void updateCheck() throws Exception {
		Activity about = Robolectric.buildActivity(Activity.class).setup().get();
		// The About screen's form of the check, with messages shown.
		UpdateHelper.checkUpdate(about, true, true);
		// With no version rows on the server, the check ends in the up-to-date toast and shows no
		// dialog.
		waitFor(() -> app.getString(com.ralsadex.mhs.phone.umupdate.R.string.umeng_common_is_new_version).equals(ShadowToast.getTextOfLatestToast()));
		assertNull("no update: no dialog", ShadowAlertDialog.getLatestAlertDialog());

		// Version code 2, not forced.
		release(2, "1.1", false);
		AlertDialog optional = updateDialog(about, null);
		assertEquals("1.1", shadowOf(optional).getTitle().toString());
		// Declining an optional update marks it as notified and leaves the forced-upgrade
		// preference false.
		optional.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(UpdateHelper.isUpdateNotified(app));
		assertTrue("not now on an optional update closes nothing", ShadowAlertDialog.getLatestAlertDialog() == optional);
		assertFalse(app.getSharedPreferences("app_update", Context.MODE_PRIVATE).getBoolean("foredupgrade1", false));

		// Version code 3, forced.
		release(3, "1.2", true);
		// The optional dialog is passed as previous so the wait skips it and returns the new one.
		AlertDialog forced = updateDialog(about, optional);
		// Declining a forced update brings up a separate exit dialog that cannot be cancelled, and
		// stores the forced-upgrade flag.
		forced.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(forced, exit);
		assertTrue(exit.isShowing());
		assertFalse(shadowOf(exit).isCancelable());
		assertTrue(app.getSharedPreferences("app_update", Context.MODE_PRIVATE).getBoolean("foredupgrade1", false));

		// the next start shows the forced-upgrade notice and goes no further
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(notice).getMessage().toString().contains("升级"));
		assertFalse(shadowOf(notice).isCancelable());
		// 30 steps of 200 ms advance 6 s of looper time, so any delayed start would have run; none
		// may have been started.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		}
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	/** The version check's silent run (showMessage false) shows no up-to-date toast, the asked-for run does; a new version's dialog shows either way. */
	@Test
	public void silentVersionCheck() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The silent check runs first and the asked-for check second; only the second may produce
		// a toast.
		UpdateDialogs.checkUpdate(host, false);
		UpdateDialogs.checkUpdate(host, true);
		waitFor(() -> app.getString(R.string.umeng_common_is_new_version).equals(ShadowToast.getTextOfLatestToast()));
		idleAwhile();
		// Counts every toast shown in the test, so exactly one means the silent run showed none.
		assertEquals("only the asked-for check tells", 1, ShadowToast.shownToastCount());

		release(2, "1.2", false);
		// Even the silent check shows the dialog once a newer version exists.
		UpdateDialogs.checkUpdate(host, false);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/** A notification raised through NotificationMgr, clicked, raised again and dismissed. */
	@Test
	public void notificationRaisedClickedDismissed() throws Exception {
		List<String> events = new ArrayList<String>();
		// The template takes its text from the first Bundle of the data and records clicks and
		// dismissals in events, in order.
		NotificationTemplate template = new NotificationTemplate() {
			public String getTitle(Context c, ArrayList<? extends Parcelable> p) {
				return "新消息";
			}

			public String getText(Context c, ArrayList<? extends Parcelable> p) {
				return ((Bundle) p.get(0)).getString("text");
			}

			public void onDismiss(Context c, ArrayList<? extends Parcelable> p) {
				events.add("dismiss");
			}

			public void onClick(Context c, ArrayList<? extends Parcelable> p) {
				events.add("click " + ((Bundle) p.get(0)).getString("text"));
			}
		};
		NotificationMgr.NotificationHandle handle = NotificationMgr.getInstance(app).addNotification(template);
		ArrayList<Bundle> data = new ArrayList<Bundle>();
		Bundle b = new Bundle();
		b.putString("text", "医生回复了您");
		data.add(b);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		handle.show(app, data);
		assertTrue(handle.isNotified(app));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("医生回复了您", shadowOf(n).getContentText().toString());
		// On Android 8 and later a notification without a channel is not shown, so both the
		// channel id and a registered channel are required.
		assertTrue("Android 8+ drops a notification without a channel", n.getChannelId() != null && nm.getNotificationChannel(n.getChannelId()) != null);
		// Sending the content intent runs onClick and clears the notified state.
		n.contentIntent.send();
		idle();
		assertEquals(Arrays.asList("click 医生回复了您"), events);
		assertFalse(handle.isNotified(app));

		handle.show(app, data);
		// Sending the delete intent, as a swipe away does, runs onDismiss.
		shadowOf(nm).getAllNotifications().get(0).deleteIntent.send();
		idle();
		assertEquals("dismiss", events.get(1));

		handle.show(app, data);
		// Cancelling through the handle also runs onDismiss and removes the notification from the
		// manager.
		handle.cancel(app);
		idle();
		assertEquals("dismiss", events.get(2));
		assertFalse(handle.isNotified(app));
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	/** At start the Baidu push stand-in binds and the binding reaches the server with the signed-in user; a pushed message and a notification click reach the app's receiver. */
	@Test
	public void pushBindsAtStart() throws Exception {
		UserInfo user = loginNewUser("13700000004");
		// Starting the welcome screen is what starts the push binding.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		List<Map<String, Object>> binds = server.store().table("push_binding");
		waitFor(() -> !binds.isEmpty());
		Map<String, Object> bind = binds.get(0);
		// Both sides are compared as strings because the stored value's type may differ from the
		// user id's.
		assertEquals(String.valueOf(user.userId), String.valueOf(bind.get("network_id")));
		assertEquals("android", bind.get("device_type"));
		// The channel id stored in the push library's local preferences must be the one sent to
		// the server.
		assertEquals(app.getSharedPreferences("baidu_push_local", Context.MODE_PRIVATE).getString("channel_id", null), String.valueOf(bind.get("channel_id")));
		assertTrue(PushUtils.hasBind(app));

		// Delivers a message through the push library's PushManager; the app's receiver writes it
		// into PushUtils.logText.
		com.baidu.android.pushservice.PushManager.deliverMessage(app, "checkup due", null);
		waitFor(() -> PushUtils.logText.contains("message=\"checkup due\""));
		com.baidu.android.pushservice.PushManager.deliverNotificationClick(app, "News", "new article", null);
		waitFor(() -> PushUtils.logText.contains("title=\"News\""));
	}

	/** Empty and failed loads: no drugs for an id and no recent orders show their notices; news without a server tells of the network, an update check of its failure. */
	@Test
	public void emptyAndFailedLoads() throws Exception {
		loginNewUser("13700000005");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Id 999 has no drugs, so the list shows its no-drug notice.
		ActivityLauncher.startSellDrugList(host, 999L);
		WrapperActivity drugs = start(shadowOf(host).getNextStartedActivity());
		waitFor(() -> shows(drugs.getWindow().getDecorView(), drugs.getString(R.string.main_sell_drug_no_drug)));

		WrapperActivity orders = open(DrugOrderListFragment.class);
		// A freshly signed-in user has no orders, so the order list shows its no-order notice.
		waitFor(() -> shows(orders.getWindow().getDecorView(), orders.getString(R.string.main_sell_drug_order_tip_info_no_order)));

		// Points the HTTP base address at port 1 on loopback, where nothing listens, so every
		// request after this fails.
		System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:1");
		DeepLinkRouter.route(host, AppConfig.PageIds.NEWS);
		WrapperActivity news = start(shadowOf(host).getNextStartedActivity());
		waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		// The failed category load leaves the tab bar empty.
		assertEquals(0, ((LinearLayout) news.findViewById(R.id.catsTextLayout)).getChildCount());

		UpdateDialogs.checkUpdate(host, true);
		// The asked-for update check reports the load failure in a toast.
		waitFor(() -> app.getString(R.string.core_load_failed).equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Depth-first search for a TextView showing exactly the given text. A view that is not VISIBLE
	 * is skipped along with all its children, because nothing under it can be seen.
	 */
	private static boolean shows(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return true;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (shows(g.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	// ------------------------------------------------------------------------------------------

	/** A media store of the test's files: two in the Camera bucket, the rest in another. */
	public static class Media extends ContentProvider {
		/**
		 * Static so the test and the provider instance share one list; tests must clear it before
		 * filling it.
		 */
		static final List<String> files = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Only image-media paths get a cursor; any other query gets null.
			if (!uri.getPath().contains("images/media")) {
				return null;
			}
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = 0; i < files.size(); i++) {
				// The first two files form bucket 1, "Camera", and the rest bucket 2; with three
				// files that is two and one.
				int bucket = i < 2 ? 1 : 2;
				// With no selection every file is returned. Otherwise only args[0] is read and
				// compared with the bucket id, whatever the selection text says.
				if (selection == null || String.valueOf(bucket).equals(args[0])) {
					// Values are id, path, bucket id and bucket name in that order. MatrixCursor
					// rejects a row whose length differs from the column count, so the picker's
					// projection must have exactly four columns in this order.
					c.addRow(new Object[] {i + 1, files.get(i), bucket, bucket == 1 ? "Camera" : "Other"});
				}
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private AlbumPickActivity pick(Intent intent) throws Exception {
		AlbumPickActivity a = Robolectric.buildActivity(AlbumPickActivity.class, intent).setup().get();
		// Returns once at least the three photos are in the grid; the camera tile, when asked for,
		// makes it four.
		waitFor(() -> ((GridView) a.findViewById(R.id.gridview)).getAdapter().getCount() >= 3);
		return a;
	}

	private void release(long code, String name, boolean forced) {
		// A version row with null url and channel; forced decides whether the check treats it as
		// mandatory.
		row("version", "versionCode", code, "versionName", name, "updateLog", "修复问题", "url", null, "forced", forced, "channel", null);
	}

	private AlertDialog updateDialog(Activity about, AlertDialog previous) throws Exception {
		// Runs the verbose check, then waits for a showing dialog other than previous, so a dialog
		// still on screen from an earlier step is not returned again.
		UpdateHelper.checkUpdate(about, true, true);
		AlertDialog[] d = new AlertDialog[1];
		waitFor(() -> (d[0] = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog()) != null && d[0] != previous && d[0].isShowing());
		return d[0];
	}

	private static Map<String, Object> goods(String name, int quantity) {
		Map<String, Object> g = new HashMap<String, Object>();
		g.put("goodsName", name);
		g.put("quantity", quantity);
		// Every item has the same price; only names and quantities vary between orders.
		g.put("price", 12.5);
		return g;
	}

	private void row(String table, Object... kv) {
		Map<String, Object> r = new HashMap<String, Object>();
		// Arguments alternate key and value. Keys must be Strings, and an odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < kv.length; i += 2) {
			r.put((String) kv[i], kv[i + 1]);
		}
		server.store().table(table).add(r);
	}

	@SuppressWarnings("unchecked")
	private static ListView list(HealthNewsFragment f, int page) throws Exception {
		// The fragment's private listViews, in tab order.
		return ((List<ListView>) field(f, "listViews")).get(page);
	}

	private static String title(ListView list, int position) {
		// Builds a fresh row view for the position and reads its title.
		View v = list.getAdapter().getView(position, null, list);
		return ((TextView) v.findViewById(R.id.newsTitle)).getText().toString();
	}

	/** A pull down past the header and release, as a finger does. */
	private static void pull(ListView list) {
		// All three events share one down time t and move 590 pixels downward over 100 ms, far
		// enough to pass the header and trigger a refresh.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	private static Object field(Object o, String name) throws Exception {
		// Searches up the class chain, because a field declared in a superclass is not found by
		// getDeclaredField on the subclass.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		// Reached only when no class in the chain declares the field.
		throw new NoSuchFieldException(name);
	}

	private WrapperActivity open(Class<?> fragment) throws Exception {
		// The wrapper screen creates the fragment named by the class extra.
		return start(new Intent(app, WrapperActivity.class).putExtra(ExtraKeys.classKey, fragment));
	}

	private static WrapperActivity start(Intent intent) throws Exception {
		// Fails with a message when the preceding action started nothing, and when it started
		// something other than the wrapper screen.
		assertNotNull("screen started", intent);
		assertEquals(WrapperActivity.class.getName(), intent.getComponent().getClassName());
		WrapperActivity a = Robolectric.buildActivity(WrapperActivity.class, intent).setup().get();
		// Lets the fragment's first posted work run before the caller looks at its views.
		idle();
		return a;
	}

	private static void idle() throws InterruptedException {
		// The short sleep gives background threads time to post to the main looper before it is
		// drained.
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void idleAwhile() throws InterruptedException {
		// Ten rounds, about 200 ms of sleeping, for work that posts in several steps.
		for (int i = 0; i < 10; i++) {
			idle();
		}
	}

}
