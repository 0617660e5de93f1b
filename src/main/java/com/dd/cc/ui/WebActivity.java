/*
 * Shows a web page in a WebView, taking its address from the launching intent's "url" extra.
 * onCreate picks the title from that address, reads screen size and device ID, then posts a task
 * that loads the page with extra request headers and installs a client that watches for an
 * authorization callback. When a finished page's URL contains both "callback" and "code=", a
 * "code" flag of "1" is saved in the "data" preferences and the original address is reloaded. The
 * back key walks the WebView history before closing the screen, and the options menu offers
 * up-navigation, a home grid and an app-wide exit.
 */
package com.dd.cc.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dd.cc.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 网站浏览界面
 */
public class WebActivity extends Activity {

	private WebView webView;
	private ImageButton backimbt, forwardimbt, refreshimbt;
	/**
	 * urls holds the intent's "url" extra, so a missing extras bundle or key makes onCreate throw
	 * a NullPointerException when the address is checked.
	 */
	private String imei, urls;
	public String authurl;
	private Button backbt, gwcbt;
	private int screenwidth, srceenheight;
	private Handler handler = new Handler();
	/**
	 * The "code" flag read once in onCreate; it stays null until a callback has stored "1", and a
	 * later write does not update this field.
	 */
	private String data = null;
	private TextView title;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with the application singleton, whose exit() the Exit menu item
		// calls.
		MyApplication.getInstance().addActivity(this);
		// Must run before setContentView, since the platform rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		setContentView(R.layout.taobaoweb);
		Bundle bundle = getIntent().getExtras();
		urls = bundle.getString("url");
		backbt = (Button) findViewById(R.id.btn_left);
		backbt.setOnClickListener(new ButtonClickBackListener());
		backbt.setText("");
		gwcbt = (Button) findViewById(R.id.btn_right);
		gwcbt.setOnClickListener(new ButtonClickGwcListener());
		gwcbt.setVisibility(View.INVISIBLE);
		title = (TextView) findViewById(R.id.tvTitle);
		title.setText("详情及购买页");
		urls = bundle.getString("url");
		// Only addresses containing "jump?" or "m.taobao.com" keep the detail-and-purchase title;
		// any other address, such as a plain site page, gets the official-site title.
		if (urls.contains("jump?") || urls.contains("m.taobao.com")) {
		} else {
			title.setText("官网");
		}
		webView = (WebView) this.findViewById(R.id.webView);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenwidth = metric.widthPixels;
		srceenheight = metric.heightPixels;
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		data = sharedata.getString("code", null);
		authurl = "http://www.shopapp.example/api/auth?appid=1&tn=json&device=android&screenW="
				+ String.valueOf(screenwidth)
				+ "&screenH="
				+ String.valueOf(srceenheight)
				+ "&imei=" + imei;
		// Sent only with the first load. On a 1080x1920 screen, DEVICE_WIDTH is "1080" and
		// DEVICE_HEIGHT is "1920".
		final Map<String, String> map = new HashMap<String, String>();
		map.put("APP_VERSION", "2.0");
		map.put("DEVICE_HEIGHT", String.valueOf(srceenheight));
		map.put("DEVICE_MODEL", "android");
		map.put("APP_ID", "101");
		map.put("DEVICE_WIDTH", String.valueOf(screenwidth));
		map.put("SYS_VERSION", String.valueOf(Build.VERSION.SDK));
		// Posting defers the load until onCreate has returned and the view setup is finished.
		handler.post(new Runnable() {
			public void run() {
				if (data != null && data.equals("1")
						&& !(urls.contains("myTaobao.htm"))) {
					webView.getSettings();
					webView.loadUrl(urls, map);
				} else {
					webView.loadUrl(urls, map);
				}
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setBuiltInZoomControls(true); // support zoom
				webView.requestFocus();
				// Only onPageFinished is overridden, so link clicks fall back to WebViewClient's
				// default of loading inside this WebView.
				webView.setWebViewClient(new WebViewClient() {
					public void onPageFinished(WebView view, String url) {
						// 授权回调后记录状态并重新加载原页面
						if (url.contains("callback") && url.contains("code=")) {
							SharedPreferences.Editor sharedata = getSharedPreferences(
									"data", 0).edit();
							sharedata.putString("code", "1");
							sharedata.commit();
							// Reloads the original address without the header map.
							view.loadUrl(urls);
						}
					}
				});
			}
		});
	}

	public void openBrowser() {
		// Returning true after loading each URL itself keeps every followed link inside this
		// WebView. The page is then reloaded without headers.
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		webView.loadUrl(urls);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true); // support zoom
		webView.requestFocus();
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// A back press first steps back through page history. Only when no history is left does it
		// close the activity. Other keys return false so they are not consumed.
		if (keyCoder == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack(); // goBack()表示返回webView的上一页面
				return true;
			}
			this.onBackPressed();
			this.finish();
			return true;
		}
		return false;
	}

	private final class ButtonClickBackListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			WebActivity.this.onBackPressed();
			WebActivity.this.finish();
		}
	}

	private final class ButtonClickGoBackListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (webView.canGoBack()) {
				webView.goBack();
			}
		}
	}

	private final class ButtonClickGoForwardListener implements
			View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (webView.canGoForward()) {
				webView.goForward();
			}
		}
	}

	private final class ButtonClickGwcListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Opens another instance of this same activity on a fixed address with type=bag.
			intent.setClass(WebActivity.this, WebActivity.class);
			intent.putExtra("url",
					"http://www.shopapp.example/api/jumptaobao?type=bag");
			WebActivity.this.startActivity(intent);
		}
	}

	private final class ButtonClickRefreshListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Installs the same in-WebView navigation client as openBrowser; it starts no load
			// itself.
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Defaults to true for the handled items. Unknown ids defer to super.
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			break;
		case R.id.go_home:
			Intent intents = new Intent(WebActivity.this, ImageGridActivity.class);
			startActivity(intents);
			// Finishing keeps this page from remaining beneath the grid.
			this.finish();
			break;
		case R.id.exit:
			AlertDialog.Builder mDialog = new AlertDialog.Builder(WebActivity.this);
			mDialog.setTitle("退出");
			mDialog.setMessage("确定要退出吗?");
			mDialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							MyApplication.getInstance().exit();
						}
					});
			// A null listener makes Cancel just dismiss the dialog, so the app exits only through
			// the positive button.
			mDialog.setNegativeButton("取消", null);
			mDialog.show();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	public void onResume() {
		super.onResume();
		// Paired with the onPause call so the analytics library can time each visit.
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 统计时长
	}

}
