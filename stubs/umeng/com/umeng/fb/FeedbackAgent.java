/*
 * Stand-in for Umeng's feedback SDK (com.umeng.fb.FeedbackAgent), which no package registry
 * serves. It has only what the app calls; there is no feedback server behind it.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	/** Umeng's agent fetches new replies here; without its server there is nothing to sync. */
	public void sync() {
	}

	/** Opens the feedback screen. */
	public void startFeedbackActivity() {
		context.startActivity(new Intent(context, FeedbackActivity.class));
	}
}
