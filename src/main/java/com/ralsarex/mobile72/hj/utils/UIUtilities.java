/*
 * Shows a short toast whose text comes from a string resource id.
 */
package com.ralsarex.mobile72.hj.utils;

import android.content.Context;
import android.widget.Toast;

public class UIUtilities {

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
