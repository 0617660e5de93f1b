/*
 * Builds the jump link from the device id and the typid extra, stores it as the url extra, then
 * lets WebActivity start and sets the title from typname.
 */
package com.dd.cc.ui;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.dd.cc.R;

/**
 * A goods' detail page (extras typid, typname, type): the goods' jump link in the web page, with
 * the goods' name as the title.
 */
public class InfoActivity extends WebActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The extra must be in the intent before super.onCreate runs. A missing typid gives
		// goodsid 0, and string concatenation writes a null device id as the text null.
		getIntent().putExtra("url", "http://www.api-host.example/api/jump?appid=1" + "&imei="
				+ tm.getDeviceId() + "&device=android&goodsid=" + getIntent().getIntExtra("typid", 0));
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("typname"));
	}
}
