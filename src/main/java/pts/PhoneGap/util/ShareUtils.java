/*
 * Fills in and opens the ShareSDK one-key share sheet. showInfo stores its arguments, initialises
 * the SDK and fills gaps: the app name stands in for a missing title and the image URL for a
 * missing link. When no image URL is given, it writes the launcher icon to a cache file to serve
 * as a local image, then calls share. share copies the stored fields onto an OnekeyShare and shows
 * it, so it relies on showInfo having set them first.
 */
package pts.PhoneGap.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.io.File;
import java.io.FileOutputStream;

import pts.PhoneGap.namespace_2161.R;

public class ShareUtils {

	private String title;// 分享内容主题
	private String imgUrl;// 分享图片网络地址
	private String content;// 分享内容的概述
	private String url;// 分享的内容点进去后解析到一个网址，要解析网址填写
	private String appName;// app的名称

	private Activity context;
	/**
	 * Set only by initImagePath; null when writing the icon failed.
	 */
	private String imgPath;

	/**
	 * @param context
	 *            上下文
	 * @param title
	 *            分享内容主题
	 * @param imgUrl
	 *            分享图片网络地址
	 * @param content
	 *            分享内容的概述
	 * @param url
	 *            分享的内容点进去后解析到一个网址，要解析网址填写
	 */
	public void showInfo(Activity context, String title, String imgUrl,
			String content, String url) {
		this.context = context;
		this.title = title;
		this.imgUrl = imgUrl;
		this.content = content;
		this.url = url;
		ShareSDK.initSDK(context);
		appName = context.getResources().getString(R.string.app_name);
		if (TextUtils.isEmpty(title))
			this.title = appName;
		if (TextUtils.isEmpty(url))
			this.url = imgUrl;
		if (TextUtils.isEmpty(imgUrl))
			initImagePath();
		share();
	}

	// 程序标志
	private static final String FILE_NAME = "/ic_launcher.png";

	public void share() {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(content);

		// imgPath is non-null only once initImagePath has run, that is, when some call to showInfo
		// had no image URL.
		oks.setImagePath(imgPath);
		oks.setUrl(url);
		oks.setImageUrl(imgUrl);
		// comment是我对这条分享的评论
		oks.setComment(content);
		oks.setSiteUrl(url);
		// 启动分享GUI
		oks.show(context);
	}

	private void initImagePath() {
		try {
			String cachePath = com.mob.tools.utils.R.getCachePath(context, null);
			// 若SD卡不存在或无法使用则无法把图片写到SD卡
			imgPath = cachePath + FILE_NAME;
			File file = new File(imgPath);
			// The icon is written only once and reused while the cache file exists.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.ic_launcher);
				FileOutputStream fos = new FileOutputStream(file);
				try {
					// The stream is closed in finally even if compression or flushing throws.
					pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
				} finally {
					fos.close();
				}
			}
		} catch (Throwable t) {
			// Any failure, such as an unusable cache directory, clears imgPath so that share sends
			// no local image.
			t.printStackTrace();
			imgPath = null;
		}
	}

}
