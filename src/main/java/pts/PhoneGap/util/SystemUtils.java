/*
 * Screen width lookup, a download folder path, and a hit test used to decide whether a touch falls
 * outside an input field.
 */
package pts.PhoneGap.util;

import android.content.Context;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class SystemUtils {

	/** 下载文件保存目录 */
	public static String FileMdr = Environment.getExternalStorageDirectory()
			.getPath() + "/PhoneGap/";

	public static int getScreenW(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 点击位置不在输入框内时隐藏软键盘 */
	public static boolean isShouldHideInput(View v, MotionEvent event) {
		if (v instanceof EditText) {
			int[] location = new int[2];
			v.getLocationInWindow(location);
			// Compares the event point with the view's window position and size: a field at x 100
			// and 300 wide returns true for an x below 100 or above 400. Views other than EditText
			// return false.
			return event.getX() < location[0]
					|| event.getX() > location[0] + v.getWidth()
					|| event.getY() < location[1]
					|| event.getY() > location[1] + v.getHeight();
		}
		return false;
	}

}
