/*
 * Runs WebActivity under Robolectric with a "url" extra, then checks what it did through the
 * shadow WebView and the shadow activity. Each test first calls open, which builds the activity,
 * calls Stubs.idle and keeps the WebView so later steps can read what it loaded, call its
 * WebViewClient or fake its history. The tests cover the headers and title chosen for a URL, the
 * code stored from a callback page, back-key handling and the home menu item.
 */
package com.dd.cc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dd.cc.R;
import com.dd.cc.Stubs;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web page: headers, title rule, auth callback, back key and menu. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
	/**
	 * Two URLs that must get different titles, so the title test opens both.
	 */
	private static final String JUMP = "http://www.shop.example/api/jump?appid=1&goodsid=5";
	private static final String SITE = "http://www.shop.example/";

	private WebActivity activity;
	private WebView webView;

	private void open(String url) {
		// setup() takes the activity through create, start, resume and visible, so whatever it
		// loads on launch has been requested by the time get() returns.
		activity = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", url)).setup().get();
		Stubs.idle();
		// Both fields are replaced on every open, so after a second open the assertions read the
		// new activity.
		webView = (WebView) activity.findViewById(R.id.webView);
	}

	@Test
	public void loadsTheUrlWithTheAppHeadersAndTitlesItByItsKind() {
		open(JUMP);
		assertEquals(JUMP, shadowOf(webView).getLastLoadedUrl());
		// Only a load that passed extra headers is recorded here, so the activity has to use the
		// two-argument loadUrl.
		Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
		assertEquals("android", headers.get("DEVICE_MODEL"));
		assertEquals("101", headers.get("APP_ID"));
		assertEquals("320", headers.get("DEVICE_WIDTH"));
		assertEquals("详情及购买页", title());

		open(SITE);
		assertEquals("官网", title());
	}

	@Test
	public void authCallbackStoresTheCodeAndReloadsTheUrl() {
		open(SITE);
		// A finished page that is not the callback must leave the "code" key absent.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://www.shop.example/item?id=1");
		assertNull(activity.getSharedPreferences("data", Context.MODE_PRIVATE).getString("code", null));

		// The query carries code=42, yet the test expects "1" in the "data" preferences, so it
		// pins what the activity stores rather than echoing the query.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://www.shopapp.example/api/callback?code=42");
		assertEquals("1", activity.getSharedPreferences("data", Context.MODE_PRIVATE).getString("code", null));
		assertEquals(SITE, shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void backKeyWalksTheHistoryThenCloses() {
		open(SITE);
		// Two history entries make the shadow report that it can go back, so the first press has
		// to be consumed by goBack.
		shadowOf(webView).pushEntryToHistory(SITE);
		shadowOf(webView).pushEntryToHistory("http://www.shop.example/item?id=1");
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertFalse(activity.isFinishing());

		// The second press must finish the activity rather than go back. Its return value is not
		// checked.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void goHomeOpensTheStartScreen() {
		open(SITE);
		// Delivers a selection of this item id to the activity without showing the options menu.
		shadowOf(activity).clickMenuItem(R.id.go_home);
		// The started intent must name its component explicitly, since its class name is compared.
		assertEquals(ImageGridActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	private String title() {
		return ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString();
	}
}
