/*
 * Shows the given text as a short Android Toast in the given context.
 */
package pts.PhoneGap.control;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void showToast(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

}
