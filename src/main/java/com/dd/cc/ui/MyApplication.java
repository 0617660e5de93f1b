/*
 * Keeps a static handle to the single Application object, set in onCreate, and a list that
 * activities join through addActivity.
 */
package com.dd.cc.ui;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * The application: keeps every activity that registers itself, so that the exit menu can end
 * them all.
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	private final List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MyApplication getInstance() {
		// Null until the Application's onCreate has run.
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/** Ends every registered activity. */
	public void exit() {
		// Every registered activity is finished, then the list is emptied; no other call removes
		// activities from it.
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
