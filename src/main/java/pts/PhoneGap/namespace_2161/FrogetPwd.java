/*
 * Resets a forgotten password in two server calls: first request an SMS verification code for a
 * user name and phone, then submit that code with a new password. httpType records which call is
 * in progress. onClick sets it, and downloadDate validates the fields, builds postdata and starts
 * RegisterTask on a Timer thread. The task posts to the matching URL, stores the raw reply in
 * result and sends httpType as the message code. registerHandler parses result on the main thread
 * and, after a successful reset, clears the saved password and token and closes the screen.
 * CodeCountDownTimer blocks repeated code requests while it runs.
 */
package pts.PhoneGap.namespace_2161;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import pts.PhoneGap.control.ActivityManager;
import pts.PhoneGap.control.MDCode;
import pts.PhoneGap.control.MyHttp;
import pts.PhoneGap.control.SaveInfoService;
import pts.PhoneGap.control.ToastUtil;
import pts.PhoneGap.data.Interfaces;
import pts.PhoneGap.util.StringUtils;
import pts.PhoneGap.util.SystemUtils;

public class FrogetPwd extends BaseActivity implements View.OnClickListener {

	private ImageView left_imageView_button; // 返回按钮
	private EditText phoen_regist; // 注册手机号
	private EditText user_name;
	private EditText phoen_code; // 校验
	private EditText new_pwd; // 新密码
	private EditText confirm_new_pwd; // 确认新密码
	private TextView regist_s;// 提交按钮
	private MyHttp getDateFromHttp;
	private SaveInfoService saveInfoService;
	private RelativeLayout relative_title;// 标题栏
	private String postdata;
	private TextView get_code_btn;
	/**
	 * Written on the main thread in onClick and read by RegisterTask when it runs to choose the
	 * URL, so it must be set before downloadDate schedules the task.
	 */
	private int httpType = 0;// 记录发送验证码与提交两种状态，解析数据时要使用
	private int flag_send_sms = 1;// 验证码标志
	private int flag_commit = 2; // 提交标志
	private CodeCountDownTimer countDownTimer; // 倒计时
	/**
	 * Stays false while the countdown runs, so clicks on get_code_btn are ignored until onFinish
	 * sets it back.
	 */
	private boolean isClick = true;
	/**
	 * Raw JSON reply, written by RegisterTask before it sends its message and read by
	 * registerHandler.
	 */
	private String result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_find);
		ActivityManager.getInstance().addActivity(this);
		saveInfoService = new SaveInfoService(this);
		getDateFromHttp = new MyHttp(this);
		// 60100 ms in 1000 ms steps. The first tick gives 60100 / 1000 = 60, and the extra 100 ms
		// leaves margin so small scheduling delays still show 60 first, then 59 and so on.
		countDownTimer = new CodeCountDownTimer(60100, 1000);
		initView();
	}

	public void initView() {
		left_imageView_button = (ImageView) findViewById(R.id.image_back);
		left_imageView_button.setOnClickListener(this);
		relative_title = (RelativeLayout) findViewById(R.id.relative_order_detail_title);
		regist_s = (TextView) findViewById(R.id.regist_s);
		regist_s.setOnClickListener(this);
		user_name = (EditText) findViewById(R.id.user_name);
		phoen_regist = (EditText) findViewById(R.id.phoen_regist);
		phoen_code = (EditText) findViewById(R.id.phoen_code);
		new_pwd = (EditText) findViewById(R.id.new_pwd);
		confirm_new_pwd = (EditText) findViewById(R.id.confirm_new_pwd);
		get_code_btn = (TextView) findViewById(R.id.get_code_btn);
		get_code_btn.setOnClickListener(this);
		themeChange();
	}

	@Override
	public void themeChange() {
		super.themeChange();
		relative_title.setBackgroundColor(Color.parseColor(themeColor));
		get_code_btn.setBackgroundColor(Color.parseColor(themeColor));
		regist_s.setBackgroundColor(Color.parseColor(themeColor));
	}

	@Override
	public void onClick(View v) {
		if (v == left_imageView_button) {
			FrogetPwd.this.finish();
		} else if (v == get_code_btn) {
			if (isClick) {
				httpType = flag_send_sms;
				downloadDate();
			}

		} else {
			// Any other clicked view, which in this layout means regist_s, is treated as the
			// submit action.
			httpType = flag_commit;
			downloadDate();
		}
	}

	public void downloadDate() {
		// Only the user name and phone are checked before asking for a code.
		if (httpType == flag_send_sms) {
			String phone = phoen_regist.getText().toString().trim();
			String user = user_name.getText().toString().trim();
			if (StringUtils.isEmpty(user)) {
				ToastUtil.showToast("请输入用户名1", this);
				return;
			}
			if (!StringUtils.isPhone(phone)) {
				ToastUtil.showToast("请输入格式正确的手机号1", this);
				return;
			}
			postdata = "appkey=" + Interfaces.appKey + "&tel=" + phone
					+ "&name=" + Uri.encode(user) + "&type=2";
			ToastUtil.showToast("发送中", this);
			// The countdown starts as soon as the fields pass the checks, before the request is
			// sent, so the button locks even if sending then fails.
			countDownTimer.start();
		} else if (httpType == flag_commit) {
			String phone = phoen_regist.getText().toString().trim();
			String code = phoen_code.getText().toString().trim();
			String pwd = new_pwd.getText().toString().trim();
			String confirm_pwd = confirm_new_pwd.getText().toString().trim();
			String user = user_name.getText().toString().trim();
			if (StringUtils.isEmpty(user)) {
				ToastUtil.showToast("请输入用户名！", this);
				return;
			}
			if (!StringUtils.isPhone(phone)) {
				ToastUtil.showToast("请输入格式正确的手机号！", this);
				return;
			}
			if (StringUtils.isEmpty(pwd)) {
				ToastUtil.showToast("请输入密码码！", this);
				return;
			}
			if (!confirm_pwd.equals(pwd)) {
				ToastUtil.showToast("两次密码不一致！", this);
				return;
			}
			// The new password goes out as the MD5 value from MDCode, and only the user name is
			// URL-encoded. The code is sent as typed in yzm.
			postdata = "appkey=" + Interfaces.appKey + "&name=" + Uri.encode(user)
					+ "&newpwd=" + MDCode.getMd5Value(pwd) + "&tel=" + phone
					+ "&yzm=" + code;
		}
		// Reached only after validation passed, since every failed check returns early.
		Timer timer = new Timer();
		timer.schedule(new RegisterTask(), 0);
	}

	private class RegisterTask extends TimerTask {

		@Override
		public void run() {
			// httpType is read when the task runs, not when it was scheduled.
			if (httpType == flag_send_sms) {
				result = getDateFromHttp.obtainDataForPost(
						Interfaces.URL_SEND_SMS, postdata);
				sendHandlerMessage(flag_send_sms);
			} else {
				result = getDateFromHttp.obtainDataForPost(
						Interfaces.URL_COMMIT, postdata);
				sendHandlerMessage(flag_commit);
			}

		}
	}

	// 倒计时
	public class CodeCountDownTimer extends CountDownTimer {
		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			isClick = true;
			get_code_btn.setText("点击验证");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			isClick = false;
			// Shows whole seconds left; for example, 45300 ms becomes 45.
			get_code_btn.setText(millisUntilFinished / 1000 + "");
		}
	}

	private Handler registerHandler = new Handler() {
		// Works only from result, so a null or empty reply shows nothing. msg.what tells which
		// call this reply answers, and optInt yields 0 when returns is missing.
		public void handleMessage(Message msg) {
			if (!StringUtils.isEmpty(result)) {
				try {
					JSONObject json = new JSONObject(result);
					int returns = json.optInt("returns");
					if (msg.what == flag_send_sms) {
						String message = json.optString("message");
						ToastUtil.showToast(message, FrogetPwd.this);
					} else if (msg.what ==flag_commit) {
						String message = json.optString("message");
						ToastUtil.showToast(message, FrogetPwd.this);
						// A returns value of 1 means the reset succeeded; the saved password and
						// token are then cleared and the screen closes.
						if (returns==1) {
							saveInfoService.clean("password");
							saveInfoService.clean("token");
							finish();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		};
	};

	/**
	 * @param type
	 *            消息类型（常量）
	 */
	private void sendHandlerMessage(int type) {
		Message msg = registerHandler.obtainMessage();
		msg.what = type;
		registerHandler.sendMessage(msg);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On touch-down, the soft keyboard is hidden when SystemUtils.isShouldHideInput returns
		// true for the focused view and this event, and the event then goes through normal
		// dispatch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View view = getCurrentFocus();
			if (SystemUtils.isShouldHideInput(view, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		} else {
			// Other events skip super and repeat the framework's default order: the window's views
			// first, then this activity's onTouchEvent if none of them consumed the event.
			if (getWindow().superDispatchTouchEvent(ev)) {
				return true;
			} else {
				return onTouchEvent(ev);
			}
		}
	}

}
