/*
 * Base for the app's activities. On creation it initializes the shared ImageLoader, and it holds
 * the single theme color that screens and MyDiaLog read. It also owns one progress dialog shown
 * and hidden through showProgress and dismissProgress. Subclasses override themeChange and call
 * super first.
 */
package pts.PhoneGap.namespace_2161;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import pts.PhoneGap.listener.ThemeChangeListener;
import pts.PhoneGap.util.SystemUtils;

public class BaseActivity extends FragmentActivity implements ThemeChangeListener {

	/**
	 * Static, so one value is shared by every screen; it must stay a color string that
	 * Color.parseColor accepts.
	 */
	public static String themeColor = "#00a0e9";

	/** 弹出框 */
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 图片加载器只初始化一次
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
	}

	/**
	 * Empty default; subclasses that color views override it.
	 */
	@Override
	public void themeChange() {

	}

	public void showProgress() {
		// An open dialog is closed first, because the field tracks only one dialog and a replaced
		// one could not be dismissed later.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		View view = getLayoutInflater().inflate(R.layout.dialog_progress, null);
		((TextView) view.findViewById(R.id.message)).setText("数据加载中...");
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
		// Window attributes are changed after show(). Both sides use the screen width: a
		// 1080-pixel-wide screen gives a 540 by 540 box.
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = SystemUtils.getScreenW(this) / 2;
		p.height = SystemUtils.getScreenW(this) / 2;
		dialog.getWindow().setAttributes(p);
	}

	public void dismissProgress() {
		// Calling this when nothing is shown does nothing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
