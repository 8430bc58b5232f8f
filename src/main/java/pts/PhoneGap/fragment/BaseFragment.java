/*
 * Gives subclasses a shared theme colour and one progress dialog at a time. themeChange here does
 * nothing, so subclasses override it to repaint.
 */
package pts.PhoneGap.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import pts.PhoneGap.listener.ThemeChangeListener;
import pts.PhoneGap.namespace_2161.R;
import pts.PhoneGap.util.StringUtils;
import pts.PhoneGap.util.SystemUtils;

public class BaseFragment extends Fragment implements ThemeChangeListener {

	/**
	 * Static and mutable, so one value is shared by every fragment instance. It must be a string
	 * that Color.parseColor accepts.
	 */
	public static String themeColor = "#00a0e9";

	@Override
	public void themeChange() {

	}

	/** 弹出框 */
	private AlertDialog dialog;

	@SuppressLint("NewApi")
	public void showProgress() {
		String message = "数据加载中...";

		// Dismisses any dialog already showing before the field is replaced, so a reference to a
		// visible dialog is never lost.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
				AlertDialog.THEME_HOLO_LIGHT);
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_progress, null);
		TextView msg = (TextView) view.findViewById(R.id.message);
		// The message is a fixed non-empty literal, so the visible branch is always taken.
		if (StringUtils.isEmpty(message)) {
			msg.setVisibility(View.GONE);
		} else {
			msg.setVisibility(View.VISIBLE);
			msg.setText(message);
		}
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
		// The size is applied after show so it overrides the window defaults. Both sides are half
		// the screen width, so a screen 1080 pixels wide gives a 540 by 540 square.
		WindowManager.LayoutParams p = dialog.getWindow()
				.getAttributes();
		p.width = SystemUtils.getScreenW(getActivity()) / 2;
		p.height = SystemUtils.getScreenW(getActivity()) / 2;
		dialog.getWindow().setAttributes(p);
	}

	/**
	 * Does nothing when no dialog has been created or it is already hidden.
	 */
	public void dismissProgress() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
