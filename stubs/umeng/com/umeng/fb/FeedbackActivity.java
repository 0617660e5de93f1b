/*
 * Stand-in for the feedback screen of Umeng's feedback SDK, which no package registry serves:
 * a plain screen that says that feedback is not sent anywhere here.
 */
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class FeedbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("意见反馈\n(stand-in: no feedback server here)");
		setContentView(text);
	}
}
