/*
 * Login screen. On tap it checks the inputs, hashes the password with MDCode and posts name and
 * hash from a Timer thread. The task leaves the raw response in result and signals loginHandler.
 * The handler runs on the main thread: it parses the JSON, shows its message, and when returns is
 * 1 it saves token and hashed password through SaveInfoService and closes. postdata and pwdMd5 are
 * set on the tap before the task starts; result is written by the task before the message is sent.
 */
package pts.PhoneGap.namespace_2161;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

/**
 * 登录 类：成功后保存token和密码并关闭
 */
public class ActivityLogin extends BaseActivity implements View.OnClickListener {

	private ImageView image_back; // 返回按钮
	private RelativeLayout relative_title; // 标题栏
	private EditText edit_name; // 用户名
	private EditText edit_pwd; // 密码
	private TextView btn_login; // 登录按钮
	private TextView tv_forget; // 忘记密码
	private MyHttp getDateFromHttp;
	private SaveInfoService saveInfoService;
	private String postdata;
	private String pwdMd5;
	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ActivityManager.getInstance().addActivity(this);
		saveInfoService = new SaveInfoService(this);
		getDateFromHttp = new MyHttp(this);
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		relative_title = (RelativeLayout) findViewById(R.id.relative_login_title);
		edit_name = (EditText) findViewById(R.id.edit_login_name);
		edit_pwd = (EditText) findViewById(R.id.edit_login_pwd);
		btn_login = (TextView) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		tv_forget = (TextView) findViewById(R.id.tv_login_forget);
		tv_forget.setOnClickListener(this);
		// This must run after the title bar and button are found, because it colors both.
		themeChange();
	}

	@Override
	public void themeChange() {
		super.themeChange();
		// themeColor must be a string Color.parseColor accepts, or it throws
		// IllegalArgumentException.
		relative_title.setBackgroundColor(Color.parseColor(themeColor));
		btn_login.setBackgroundColor(Color.parseColor(themeColor));
	}

	@Override
	public void onClick(View v) {
		if (v == image_back) {
			finish();
		} else if (v == tv_forget) {
			startActivity(new Intent(this, FrogetPwd.class));
		} else if (v == btn_login) {
			String user = edit_name.getText().toString().trim();
			// Both inputs are trimmed, and isEmpty also treats whitespace as empty, so a blank
			// password is refused.
			String pwd = edit_pwd.getText().toString().trim();
			if (StringUtils.isEmpty(user)) {
				ToastUtil.showToast("请输入用户名！", this);
				return;
			}
			if (StringUtils.isEmpty(pwd)) {
				ToastUtil.showToast("请输入密码！", this);
				return;
			}
			// The hash is computed once and used both in the request and in what is saved after
			// success.
			pwdMd5 = MDCode.getMd5Value(pwd);
			postdata = "appkey=" + Interfaces.appKey + "&name=" + user + "&pwd=" + pwdMd5;
			// Each tap schedules its own request on a new Timer, so repeated taps send repeated
			// requests.
			new Timer().schedule(new LoginTask(), 0);
		}
	}

	private class LoginTask extends TimerTask {
		@Override
		public void run() {
			result = getDateFromHttp.obtainDataForPost(Interfaces.URL_LOGIN, postdata);
			// The handler ignores the message code and reads only the shared result field.
			loginHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Created on the main thread during construction, so handleMessage runs there and may show
	 * toasts and finish.
	 */
	private Handler loginHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (StringUtils.isEmpty(result)) {
				ToastUtil.showToast("网络连接失败！", ActivityLogin.this);
				return;
			}
			try {
				JSONObject json = new JSONObject(result);
				// optString yields "" when message is absent, so the toast can be empty. It is
				// shown for failures as well as success.
				ToastUtil.showToast(json.optString("message"), ActivityLogin.this);
				// optInt gives 0 when returns is missing or not a number, which counts as failure.
				if (json.optInt("returns") == 1) {
					saveInfoService.saveData("token", json.optString("token"));
					saveInfoService.saveData("password", pwdMd5);
					finish();
				}
			} catch (JSONException e) {
				// Malformed JSON is only logged and shows no extra toast.
				e.printStackTrace();
			}
		}
	};
}
