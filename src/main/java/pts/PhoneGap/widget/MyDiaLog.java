/*
 * Confirm and cancel dialog with a title, message and two buttons, placed centered or at the
 * bottom. The views are built in init, which runs from onCreate on the first show. That means
 * setLocation must be called before the first show, and setClicklistener before any button tap.
 * Both buttons go through one inner listener that forwards to ClickListenerInterface.
 */
package pts.PhoneGap.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import pts.PhoneGap.namespace_2161.BaseActivity;
import pts.PhoneGap.namespace_2161.R;

public class MyDiaLog extends Dialog {
	private String title;// 标题
	private String msg;// 内容
	private String confirm;// 确定按钮文字
	private String cancel;// 取消按钮文字
	/**
	 * Defaults to 0, which takes the centered branch like LOCATION_CENTER.
	 */
	private int location;// 显示位置
	public static final int LOCATION_CENTER = 1;// 中
	public static final int LOCATION_BOTTOM = 2;// 底部

	public MyDiaLog(Context context, String title, String msg,
			String confirm, String cancel) {
		super(context, R.style.MyDialogStyle);
		this.context = context;
		this.title = title;
		this.msg = msg;
		this.confirm = confirm;
		this.cancel = cancel;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs once, so later setters do not change views already built.
		init();
	}

	public void init() {
		View layout = LayoutInflater.from(context).inflate(
				R.layout.comm_dialog, null);// 得到加载view
		setContentView(layout);
		// 初始化视图
		TextView dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
		TextView dialog_msg = (TextView) layout.findViewById(R.id.dialog_msg);
		TextView dialog_confirm = (TextView) layout.findViewById(R.id.dialog_confirm);
		TextView dialog_cancel = (TextView) layout.findViewById(R.id.dialog_cancel);

		dialog_title.setText(title);
		// Reads the shared theme color at build time; it must be a valid color string.
		dialog_title.setBackgroundColor(Color.parseColor(BaseActivity.themeColor));
		dialog_msg.setText(msg);
		dialog_confirm.setText(confirm);
		dialog_cancel.setText(cancel);
		// Both buttons use the same listener class, which tells them apart by id.
		dialog_confirm.setOnClickListener(new OnClickListener());
		dialog_cancel.setOnClickListener(new OnClickListener());
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics();// 获取屏幕尺寸
		// 位置判断
		if (location == LOCATION_BOTTOM) {
			lp.width = d.widthPixels; // 宽度设置为屏幕
			dialogWindow.setGravity(Gravity.BOTTOM);
		} else {
			// A 1080-pixel-wide screen gives 864 pixels.
			lp.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8
			dialogWindow.setGravity(Gravity.CENTER);
		}
		// The same window animation is used for both positions.
		dialogWindow.setWindowAnimations(R.style.AnimBottom);
		dialogWindow.setAttributes(lp);
	}

	public void setLocation(int location) {
		this.location = location;
	}

	// 内部类实现
	class OnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 回调点击的按钮
			if (v.getId() == R.id.dialog_confirm) {
				clickListenerInterface.doConfirm();
			} else {
				clickListenerInterface.doCancel();
			}
		}

	}

	/**
	 * 设置Dialog监听器
	 * @param clickListenerInterface
	 */
	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	public interface ClickListenerInterface {
		public void doConfirm();

		public void doCancel();
	}
	private Context context;
	private ClickListenerInterface clickListenerInterface;
}
