/*
 * Opens the management tab on a fresh ImageGridActivity and checks, button by button, which
 * activity each one starts and with what url extra. The recommended-apps page is also built on its
 * own to check the URL its web view loads.
 */
package com.dd.cc.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dd.cc.R;
import com.dd.cc.Stubs;
import com.umeng.fb.FeedbackActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The management page (tab 管理中心): what each button opens. */
@RunWith(RobolectricTestRunner.class)
public class ManagementPageTest {

	@BeforeClass
	public static void serve() throws Exception {
		Stubs.start();
	}

	@Test
	public void eachButtonOpensItsPage() throws Exception {
		ImageGridActivity activity = Robolectric.buildActivity(ImageGridActivity.class).setup().get();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.realtabcontent).getParent()).getChildAt(1);
		tabs.getChildAt(1).performClick();
		// The tab is ready once its gmjl button exists.
		Stubs.waitFor("the management page", () -> activity.findViewById(R.id.gmjl) != null);

		assertOpens(activity, R.id.gmjl, WebActivity.class, "http://www.shop.example/api/jumptaobao?type=order");
		assertOpens(activity, R.id.cwl, WebActivity.class, "http://www.shop.example/api/jumptaobao?type=logistics");
		assertOpens(activity, R.id.gwc, WebActivity.class, "http://www.shop.example/api/jumptaobao?type=bag");
		assertOpens(activity, R.id.gw, WebActivity.class, "http://www.shop.example/");
		// A null url means the started intent carries no url extra; TjActivity sets its own in
		// onCreate.
		assertOpens(activity, R.id.tjyy, TjActivity.class, null);
		assertOpens(activity, R.id.umeng_example_fb_home_btn_simple, FeedbackActivity.class, null);
	}

	@Test
	public void recommendedAppsPageLoadsTheShopsAppPage() {
		TjActivity page = Robolectric.buildActivity(TjActivity.class).setup().get();
		// Runs what the main looper holds before the loaded URL is read.
		Stubs.idle();
		WebView webView = (WebView) page.findViewById(R.id.webView);
		assertEquals("http://www.shop.example/api/jumptaobao?type=app", shadowOf(webView).getLastLoadedUrl());
	}

	private static void assertOpens(ImageGridActivity activity, int button, Class<?> page, String url) {
		activity.findViewById(button).performClick();
		// getNextStartedActivity takes the next started intent and removes it, so each assertOpens
		// call sees the one its own click started.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(page.getName(), started.getComponent().getClassName());
		assertEquals(url, started.getStringExtra("url"));
	}
}
