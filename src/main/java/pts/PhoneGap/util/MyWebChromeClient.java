/*
 * Turns JavaScript alerts from a WebView into native dialogs with one OK button. The context must
 * be able to host a dialog, as an Activity can.
 */
package pts.PhoneGap.util;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页弹框以对话框显示
 */
public class MyWebChromeClient extends WebChromeClient {

	private Context context;

	public MyWebChromeClient(Context context) {
		this.context = context;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton("确定", null).show();
		// The alert is confirmed at once, so the page's script continues without waiting for the
		// tap. Returning true stops the WebView's own handling.
		result.confirm();
		return true;
	}

}
