/*
 * Collects feedback text and posts it to the server together with the stored login token. onClick
 * validates the input, builds postdata and schedules FeedBackTask on a new Timer. The task runs
 * the blocking POST on the Timer thread and reads the JSON reply. It then signals feedbackHandler
 * on the main thread to show or hide progress and to clear the text box on success. Toasts are
 * raised from the task thread, which is why the task prepares a Looper first.
 */
package pts.PhoneGap.namespace_2161;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import pts.PhoneGap.control.ActivityManager;
import pts.PhoneGap.control.MyHttp;
import pts.PhoneGap.control.SaveInfoService;
import pts.PhoneGap.control.ToastUtil;
import pts.PhoneGap.data.Interfaces;
import pts.PhoneGap.util.StringUtils;

/**
 * 意见反馈 类
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener{
	/** 进度条显示 */
	private final static int MSG_PROGRESS_SHOW = 1;
	/** 进度条隐藏 */
	private final static int MSG_PROGRESS_DISMISS = 2;
	/** 反馈成功 */
	private final static int MSG_SUCCESS = 3;
	private RelativeLayout relative_title;
	private ImageView image_back; //返回键
	private EditText edit_feedback;//反馈内容
	private Button btn_submit; //提交
	private Timer timer;//定时器
	private MyHttp getDateFromHttp;//解析网络链接
	private SaveInfoService saveInfoService; //用户的保存信息
	private String postdata;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		getDateFromHttp = new MyHttp(FeedbackActivity.this);
		saveInfoService = new SaveInfoService(FeedbackActivity.this);
		ActivityManager.getInstance().addActivity(this);
		relative_title = (RelativeLayout) findViewById(R.id.relative_feedback_title);
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		btn_submit = (Button) findViewById(R.id.btn_feedback_submit);
		btn_submit.setOnClickListener(this);
		edit_feedback = (EditText) findViewById(R.id.edit_feedback_content);
		themeChange();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:				//返回键
			this.finish();
			break;
		case R.id.btn_feedback_submit:		//提交
			// Trimmed, so input made only of spaces counts as empty and is rejected below.
			String content = edit_feedback.getText().toString().trim();
			if (!StringUtils.isEmpty(content)) {
				// The token comes from saved user info; without one the user is asked to log in
				// and nothing is sent.
				String token = saveInfoService.getData("token");
				if (!StringUtils.isEmpty(token)) {
					// Only the message is URL-encoded, so characters such as & or = in the
					// feedback cannot split the form body.
					postdata = "appkey="+Interfaces.appKey+"&token="+token+"&message="+Uri.encode(content);
					// Each submit creates a new Timer and its thread, and the delay of 0 starts
					// the task at once.
					timer = new Timer();
					timer.schedule(new FeedBackTask(), 0);
				}else{
					ToastUtil.showToast("请用户登录帐号", FeedbackActivity.this);
				}
				
			}else{
				ToastUtil.showToast("反馈内容不能为空！", FeedbackActivity.this);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void themeChange() {
		super.themeChange();
		relative_title.setBackgroundColor(Color.parseColor(themeColor));
		btn_submit.setBackgroundColor(Color.parseColor(themeColor));
	}
	
	/**
	 * Bound to the main thread when the activity is constructed, so the task touches views only by
	 * sending these codes.
	 */
	private Handler feedbackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PROGRESS_SHOW:				//显示进度
				showProgress();
				break;
			case MSG_PROGRESS_DISMISS:			//隐藏进度
				dismissProgress();
				break;
			case MSG_SUCCESS:					//反馈成功
				// Runs here rather than in the task because the EditText may only be changed on
				// the main thread.
				edit_feedback.setText("");
				break;
			default:
				break;
			}			
		}
	};
	
	/**
	 * @param type
	 *            消息类型（常量）
	 */
	private void sendHandlerMessage(int type) {
		Message msg = feedbackHandler.obtainMessage();
		msg.what = type;
		feedbackHandler.sendMessage(msg);
	}
	
	private class FeedBackTask extends TimerTask{
		@Override
		public void run() {
			Looper.prepare();
			sendHandlerMessage(MSG_PROGRESS_SHOW);
			String resultJSON = getDateFromHttp.obtainDataForPost(Interfaces.URL_FEEDBACK, postdata);
			if (!TextUtils.isEmpty(resultJSON)) {
				try {
					JSONObject jsonObject = new JSONObject(resultJSON);
					// getString throws JSONException when returns or message is absent, which ends
					// in the catch and only hides the progress. A returns value of "0" is a
					// failure with a server message; any other value is success.
					if (jsonObject.getString("returns").equals("0")) {
						ToastUtil.showToast(jsonObject.getString("message"), FeedbackActivity.this);
					}else{
						sendHandlerMessage(MSG_SUCCESS);
						ToastUtil.showToast("反馈成功！", FeedbackActivity.this);
					}
					// Sent after either outcome. On success MSG_SUCCESS is queued first, so the
					// text is cleared before the indicator goes away.
					sendHandlerMessage(MSG_PROGRESS_DISMISS);
				} catch (JSONException e) {
					e.printStackTrace();
					sendHandlerMessage(MSG_PROGRESS_DISMISS);
				}
			}else{
				sendHandlerMessage(MSG_PROGRESS_DISMISS);
			}
			// The request is done: quit() first, so loop() returns instead of blocking this thread.
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
}
