/*
 * Drives ImageGridActivity against the shared stub server. Each test starts a fresh activity and
 * waits until the fifth goods cell shows its fetched 120-pixel image. The tests then check titles,
 * request headers, tab switching, the caches, pausing on fling, the pages opened by taps, and the
 * clear-cache and exit menu items.
 */
package com.dd.cc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.cc.R;
import com.dd.cc.Stubs;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.StubServer;

/** The start screen: its two tabs, the goods grid, its taps and its menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	private static final String FIRST_IMAGE = "/images/1.png";
	private static final int FETCHED_WIDTH = 120;
	private static final String GOODS_LIST = "/v2/type?tab=tide&tn=json";

	private ActivityController<ImageGridActivity> controller;
	private ImageGridActivity activity;
	private GridView grid;
	/**
	 * Hit count of the first image before this test. The server and its counters outlive each
	 * test, so the tests compare differences from this count.
	 */
	private int hitsBefore;

	@BeforeClass
	public static void serve() throws Exception {
		Stubs.start();
	}

	@Before
	public void start() throws Exception {
		hitsBefore = StubServer.hits(FIRST_IMAGE);
		controller = Robolectric.buildActivity(ImageGridActivity.class).setup();
		activity = controller.get();
		grid = (GridView) activity.findViewById(R.id.gridView);
		// Cell 4 is the fifth and last of the goods, and the wait ends once that cell shows a
		// fetched bitmap.
		Stubs.waitFor("the thumbnails", () -> grid.getChildCount() == 5
				&& imageWidth(grid.getChildAt(4)) == FETCHED_WIDTH);
	}

	@Test
	public void launcherShowsTheGoodsThenTheManagementPage() throws Exception {
		String[] titles = { "条纹衬衫", "牛仔外套", "针织毛衣", "帆布鞋", "双肩包" };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) grid.getChildAt(i).findViewById(R.id.ItemText)).getText());
		}
		// The goods list request carried the API host and the device_model header.
		assertEquals("www.api-host.example", headerOf(GOODS_LIST, "Host"));
		assertEquals("android", headerOf(GOODS_LIST, "device_model"));

		tab(1).performClick();
		// The management page is in place once its gmjl button can be found.
		Stubs.waitFor("the management page", () -> activity.findViewById(R.id.gmjl) != null);
		assertEquals("管理中心", ((TextView) activity.findViewById(R.id.tvTitle)).getText());
	}

	@Test
	public void theGoodsListIsFetchedOffTheMainThread() throws Exception {
		// Created and started but not resumed, so the goods are not yet in the adapter.
		ActivityController<ImageGridActivity> started = Robolectric.buildActivity(ImageGridActivity.class)
				.create().start();
		GridView goods = (GridView) started.get().findViewById(R.id.gridView);
		int puts = StubServer.hits(GOODS_LIST);
		// The adapter is empty and the goods list hit count stays put; resuming then brings all
		// five goods.
		assertEquals(0, goods.getAdapter().getCount());
		assertEquals(puts, StubServer.hits(GOODS_LIST));

		started.resume();
		Stubs.waitFor("the goods", () -> goods.getAdapter().getCount() == 5);
	}

	@Test
	public void thumbnailIsFetchedOnceThenServedFromTheCache() {
		// Setup fetched the first image exactly once.
		assertEquals(1, StubServer.hits(FIRST_IMAGE) - hitsBefore);
		// A new cell for position 0 shows the 120-pixel bitmap at once with no new request, so the
		// image came from the memory cache.
		View again = grid.getAdapter().getView(0, null, grid);
		assertEquals(FETCHED_WIDTH, imageWidth(again));
		assertEquals(1, StubServer.hits(FIRST_IMAGE) - hitsBefore);
	}

	@Test
	public void loadingWaitsWhileTheGridIsFlung() throws Exception {
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(grid, "mOnScrollListener");
		// Clearing the caches first forces the next load of the first image to go to the server.
		shadowOf(activity).clickMenuItem(R.id.clear_cache);
		// A fling state on the grid's scroll listener holds the load back: after 300 ms no new
		// request has arrived.
		scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		View cell = grid.getAdapter().getView(0, null, grid);
		Thread.sleep(300);
		assertEquals(1, StubServer.hits(FIRST_IMAGE) - hitsBefore);

		// Going idle releases the load, and the image is fetched a second time.
		scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Stubs.waitFor("the thumbnail", () -> imageWidth(cell) == FETCHED_WIDTH);
		assertEquals(2, StubServer.hits(FIRST_IMAGE) - hitsBefore);
	}

	@Test
	public void tapsOpenTheWebGoodsAndTheNumericGoods() {
		// Cell 0 carries a web link and opens WebActivity with it as the url extra; cell 1 is
		// numeric goods and opens InfoActivity with its id, name and type.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.shop.example/item?id=7001", web.getStringExtra("url"));

		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent info = shadowOf(activity).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(1002, info.getIntExtra("typid", 0));
		assertEquals("牛仔外套", info.getStringExtra("typname"));
		assertEquals("goods", info.getStringExtra("type"));

		// The device id is null in the test environment, so the jump link carries imei=null, and
		// goodsid is the typid 1002.
		InfoActivity page = Robolectric.buildActivity(InfoActivity.class, info).setup().get();
		Stubs.idle();
		WebView webView = (WebView) page.findViewById(R.id.webView);
		assertEquals("http://www.api-host.example/api/jump?appid=1&imei=null&device=android&goodsid=1002",
				shadowOf(webView).getLastLoadedUrl());
		assertEquals("牛仔外套", ((TextView) page.findViewById(R.id.tvTitle)).getText());
	}

	@Test
	public void clearCacheEmptiesTheCachesAndExitEndsEveryActivity() throws Exception {
		controller.pause().resume(); // pausing writes the thumbnails to the disk cache
		shadowOf(activity).clickMenuItem(R.id.clear_cache);
		// The cell fetches the first image again, a second hit, so neither the memory cache nor
		// the disk cache kept it after the clear.
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		View cell = grid.getAdapter().getView(0, null, grid);
		Stubs.waitFor("the thumbnail", () -> imageWidth(cell) == FETCHED_WIDTH);
		assertEquals(2, StubServer.hits(FIRST_IMAGE) - hitsBefore);

		// A separate WebActivity is started so the test can see exit finish more than the
		// launcher.
		WebActivity web = Robolectric.buildActivity(WebActivity.class,
				new Intent().putExtra("url", "http://www.shop.example/")).setup().get();
		shadowOf(activity).clickMenuItem(R.id.exit);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Confirming the exit dialog must finish both activities.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Stubs.idle();
		assertTrue(activity.isFinishing());
		assertTrue(web.isFinishing());
	}

	private View tab(int index) {
		// The tab bar is the second child of the layout that holds realtabcontent.
		ViewGroup content = (ViewGroup) activity.findViewById(R.id.realtabcontent).getParent();
		return ((ViewGroup) content.getChildAt(1)).getChildAt(index);
	}

	private static String headerOf(String request, String name) {
		// Returns the first value of the named header in the last request the server saw for that
		// path.
		return StubServer.LAST_HEADERS.get(request).getFirst(name);
	}

	/** The width of the bitmap that a grid cell shows: 120 once fetched, 32 while loading. */
	private static int imageWidth(View cell) {
		Drawable image = ((ImageView) cell.findViewById(R.id.ItemImage)).getDrawable();
		// Returns 0 for anything that is not a BitmapDrawable, including no image at all.
		return image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap().getWidth() : 0;
	}
}
