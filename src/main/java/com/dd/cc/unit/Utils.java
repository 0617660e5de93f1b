/*
 * Holds one static check of the running Android version and cannot be instantiated.
 */
package com.dd.cc.unit;

import android.os.Build;

public class Utils {

	private Utils() {
	}

	/** True from Android 4.1 (API 16), which has ActivityOptions. */
	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
}
