// Stand-in for the share SDK (no registry serves it): only the members the app calls.
package com.mob.tools.utils;

import android.content.Context;

public class R {

	/** 应用的缓存目录 */
	public static String getCachePath(Context context, String category) {
		return context.getCacheDir().getPath();
	}

}
