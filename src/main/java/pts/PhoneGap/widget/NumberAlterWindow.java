/*
 * Dialog showing the number-editing layout, centred at a fixed pixel width and height, with 300 ×
 * 240 as the default size. id_alter and pos are plain values a caller can set before showing the
 * dialog and read back afterwards.
 */
package pts.PhoneGap.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import pts.PhoneGap.namespace_2161.R;

/**
 * 修改数字界面
 */
public class NumberAlterWindow extends Dialog {
	
	private static final int default_width = 300;// 默认宽度
	private static final int default_height = 240;//默认高度

	private String id_alter = "";
	private int pos = 0;

	public NumberAlterWindow(Context context, int width, int height,
			int themeStyle) {
		super(context, themeStyle);
		setContentView(R.layout.window_modify_number);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Both sizes are raw pixel values written into the window attributes, so they do not scale
		// with screen density.
		params.width = width;
		params.height = height;
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
	}

	public NumberAlterWindow(Context context, int themeStyle) {
		this(context, default_width, default_height, themeStyle);
	}

	public String getId_alter() {
		return id_alter;
	}

	public void setId_alter(String id_alter) {
		this.id_alter = id_alter;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

}
