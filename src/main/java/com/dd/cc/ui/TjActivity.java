/*
 * Puts a fixed url extra into its intent before WebActivity's onCreate runs, replacing any url
 * passed in.
 */
package com.dd.cc.ui;

import android.os.Bundle;

/** The recommended-apps page: the shop's app page in the web page. */
public class TjActivity extends WebActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", "http://www.shop.example/api/jumptaobao?type=app");
		super.onCreate(savedInstanceState);
	}
}
