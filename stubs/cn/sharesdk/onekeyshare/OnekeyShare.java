// Stand-in for the share SDK (no registry serves it): only the members the app calls;
// show() hands the text, url and image to Android's own share chooser.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class OnekeyShare {
	private String title;// 主题
	private String text;// 分享文本
	private String url;// 链接
	private String imagePath;// 本地图片
	private String imageUrl;// 网络图片

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.url = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setComment(String comment) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	/** 打开系统分享选择器 */
	public void show(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(text) ? url
				: TextUtils.isEmpty(url) ? text : text + " " + url);
		intent.setType("text/plain");
		if (!TextUtils.isEmpty(imagePath)) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
			intent.setType("image/*");
		} else if (!TextUtils.isEmpty(imageUrl)) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUrl));
			intent.setType("image/*");
		}
		context.startActivity(Intent.createChooser(intent, title));
	}

}
