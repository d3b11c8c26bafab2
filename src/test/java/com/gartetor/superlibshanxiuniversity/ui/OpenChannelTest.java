/*
 * Tests what a click on each kind of grid cell starts: which screen, with which extras, and when a
 * broadcast is sent instead of a screen. One viewer is also run to see that it loads the channel's
 * address.
 */
package com.gartetor.superlibshanxiuniversity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.gartetor.document.RssChannelInfo;
import com.gartetor.superlibshanxiuniversity.R;
import com.gartetor.ui.ActivityIntent;
import com.gartetor.ui.WebAppViewerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class OpenChannelTest extends AppTest {

	/**
	 * Clicks the cell and returns the screen that click started, or null when nothing started.
	 */
	private Intent open(String uuid) {
		cell(uuid).performClick();
		return next();
	}

	@Test
	public void eachChannelOpensItsScreenWithItsData() throws Exception {
		// Each pair maps a channel uuid to the simple class name of the screen its click must
		// start. All of them are stored as resource type 10 without sign-in.
		String[][] screens = { { "shake", "ShakeActivity" },
			{ "liuyan", "FeedbackActivity" },
			{ "loucengdaohang", "FloorGuideActivity" },
			{ "huodonggonggao", "WebAppViewerActivity" },
			{ "xiliejiangzuo", "WebAppViewerActivity" },
			{ "yijianxujie", "WebAppViewerActivity" },
			{ "zaixianzhanlan", "WebAppViewerActivity" },
			{ "zuimeitushuguan", "BestBeatifulLibActivity" },
			{ "xueshuziyuan", "ResourceChannelActivity" }, { "tushu", "BookShelf" },
			{ "baozhi", "MyNewspapers" }, { "shipin", "MyVideos" },
			{ "youshiduwu", "MyAudios" }, { "gongkaike", "OpenCourseActivity" },
			{ "timingshipin", "TittleVideoActivity" },
			{ "webapp", "WebAppViewerActivity" } };
		for (String[] screen : screens)
			store(-1, "guest", 10, 0, screen[0]);
		// Resource type 2 makes "feed" an RSS channel, which must open the RSS content screen
		// carrying its RssChannelInfo.
		store(-1, "guest", 2, 0, "feed");
		start();
		for (String[] screen : screens) {
			Intent intent = open(screen[0]);
			assertTrue(screen[0], intent.getComponent().getClassName().endsWith("." + screen[1]));
			// Screens that take web viewer parameters must carry the URL that store built from the
			// uuid.
			if (intent.hasExtra("webViewerParams"))
				assertEquals("http://web/" + screen[0], url(intent));
		}
		assertEquals("tushu", open("tushu").getStringExtra("title"));
		Intent feed = open("feed");
		assertTrue(feed.getComponent().getClassName().endsWith(".RssChannelContentActivity"));
		assertEquals("feed", ((RssChannelInfo) feed.getSerializableExtra("channelInfo")).getUuid());

		// Running the web app viewer shows that the URL from the intent is actually loaded into
		// its WebView.
		WebAppViewerActivity viewer = Robolectric.buildActivity(WebAppViewerActivity.class,
			open("webapp")).setup().get();
		ViewGroup content = viewer.findViewById(android.R.id.content);
		assertEquals("http://web/webapp", shadowOf((WebView) content.getChildAt(0))
			.getLastLoadedUrl());
		// Opening zuimeitushuguan must have logged the openApp event with its uuid.
		assertTrue(ShadowLog.getLogsForTag("StatWrapper").stream()
			.anyMatch(log -> log.msg.equals("openApp zuimeitushuguan")));

		// In edit mode a click on a cell opens nothing.
		cell("tushu").performLongClick();
		assertNull(open("tushu"));
	}

	@Test
	public void addCellAndAddImageOpenTheContentCenterAndLibrarySearchIsBroadcast()
		throws Exception {
		// The add cell and the add image each broadcast a forward to the content center. The
		// guancangchaxun cell broadcasts a forward to SearchFragment instead, and none of them
		// starts a screen.
		store(-1, "guest", 10, 0, "guancangchaxun");
		start();
		cell(null).performClick();
		main().findViewById(R.id.iv_add).performClick();
		cell("guancangchaxun").performClick();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("action_br_forward_ContentCenterResourceFragment", sent.get(0).getAction());
		assertEquals("action_br_forward_ContentCenterResourceFragment", sent.get(1).getAction());
		assertEquals("action_br_forward_SearchFragment", sent.get(2).getAction());
		assertNull(next());
	}

	@Test
	public void librarySearchIntentCarriesTheChannelAndWarnsOfAnEmptyUrl() throws Exception {
		start();
		// The library search intent targets WebAppViewerZSActivity and carries the channel's URL
		// without a toast. With an empty URL the fragment shows the link failure toast instead.
		ActivityIntent search = fragment().getLibrarySearchIntent(
			new RssChannelInfo("guancangchaxun", "馆藏查询", "http://opac", 10, 0, 1));
		assertEquals(WebAppViewerZSActivity.class.getName(),
			search.getIntent().getComponent().getClassName());
		assertEquals("http://opac", url(search.getIntent()));
		assertNull(ShadowToast.getLatestToast());
		fragment().getLibrarySearchIntent(new RssChannelInfo("guancangchaxun", "馆藏查询", "", 10,
			0, 1));
		assertEquals("馆藏查询链接获取失败，请重新登录或联系客服人员", ShadowToast.getTextOfLatestToast());
	}
}
