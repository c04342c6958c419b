/*
 * Forwards info-level messages to android.util.Log under the given tag.
 */
package com.ralsarex.mobile72.hj.utils;

import android.util.Log;

/**
 * Logging.
 */
public class L {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
