// Stand-in for the share SDK (no registry serves it): only the members the app calls.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/** 分享平台无需初始化：分享交给系统的分享选择器 */
	public static void initSDK(Context context) {
	}

}
