/*
 * Dialog showing the dialog_image layout, sized to the given width and height and centered. The
 * size is set in the constructor so it holds when shown.
 */
package pts.PhoneGap.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import pts.PhoneGap.namespace_2161.R;

/**
 * 图片大图界面
 */
public class ImageDialog extends Dialog {

	public ImageDialog(Context context, int width, int height,
			int themeStyle) {
		super(context, themeStyle);
		setContentView(R.layout.dialog_image);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = width;
		params.height = height;
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
	}

}
