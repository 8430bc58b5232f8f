/*
 * Shows a contact page fetched from the server in a WebView. onCreate wires the back button,
 * enables JavaScript and UTF-8 text in the WebView, builds the post body and schedules
 * ContactUsTask on a Timer thread. That task posts the request, parses the reply into aboutUsBean
 * and sends message codes to contactUsHandler. The handler runs on the main thread and shows or
 * hides the progress indicator, or loads the HTML content. aboutUsBean is written by the task
 * before MSG_ADDDATA is sent and is read by the handler only after that message arrives.
 */
package pts.PhoneGap.namespace_2161;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

import pts.PhoneGap.control.ActivityManager;
import pts.PhoneGap.control.MyHttp;
import pts.PhoneGap.control.ParseData;
import pts.PhoneGap.control.ToastUtil;
import pts.PhoneGap.data.AboutUsBean;
import pts.PhoneGap.data.Interfaces;

/**
 * 联系我们 类
 */
public class ContactUsActivity extends BaseActivity implements View.OnClickListener{
	/** 进度条显示 */
	private final static int MSG_PROGRESS_SHOW = 1;
	/** 进度条隐藏 */
	private final static int MSG_PROGRESS_DISMISS = 2;
	/** 添加数据 */
	private final static int MSG_ADDDATA = 3;
	
	private RelativeLayout relative_title;
	private ImageView image_back; //返回键
	private WebView webView;//webview显示联系我们的信息
	private String postdata;
	private Timer timer;//定时器
	private AboutUsBean aboutUsBean; //联系我们的解析类
	private MyHttp getDateFromHttp;//解析网络链接
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactus);
		getDateFromHttp = new MyHttp(ContactUsActivity.this);
		ActivityManager.getInstance().addActivity(this);
		relative_title = (RelativeLayout) findViewById(R.id.relative_contactus_title);
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webview_contactus);
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setDefaultTextEncodingName("UTF-8");
		themeChange();
		// Built once here and read later by ContactUsTask; the values are joined into a form body
		// without any escaping.
		postdata = "appkey="+Interfaces.appKey+"&id=2";	//联系我们的appkey id=2
		timer = new Timer();
		// Runs once, 200 ms from now, on the Timer's own background thread, so the blocking
		// network call stays off the main thread.
		timer.schedule(new ContactUsTask(), 200);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:				//返回键
			this.finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A request still waiting to start is dropped with the screen.
		timer.cancel();
	}

	@Override
	public void themeChange() {
		super.themeChange();
		relative_title.setBackgroundColor(Color.parseColor(themeColor));
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there; the background task changes views only by sending these codes.
	 */
	private Handler contactUsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PROGRESS_SHOW:
				showProgress();
				break;
			
			case MSG_PROGRESS_DISMISS:
				dismissProgress();
				break;
			
			case MSG_ADDDATA:
				dismissProgress();
				// Reached only when aboutUsBean parsed non-null and its returns value was not "0".
				// The charset is given in the MIME type, and the null encoding means the content
				// is not base64.
				webView.loadData(aboutUsBean.getContent(), "text/html; charset=UTF-8", null);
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
		// obtainMessage takes a pooled Message already bound to this handler, so this can be
		// called from the Timer thread.
		Message msg = contactUsHandler.obtainMessage();
		msg.what = type;
		contactUsHandler.sendMessage(msg);
	}

	/**
	 * 开启一个联系我们的检测，一个子线程，进行网络访问外网数据
	 */
	private class ContactUsTask extends TimerTask{
		@Override
		public void run() {
			//子线程中弹出Toast，需要准备Looper
			Looper.prepare();
			sendHandlerMessage(MSG_PROGRESS_SHOW);
				String resultJSON = getDateFromHttp.obtainDataForPost(Interfaces.URL_ABOUT_US, postdata);
				if (!TextUtils.isEmpty(resultJSON)) {
					aboutUsBean = ParseData.parseAboutUs(resultJSON);
					if (aboutUsBean != null) {
						// A returns value of "0" means failure, and the server's message is shown
						// as a toast. Any other value, not just "1", counts as success and loads
						// the content.
						if (aboutUsBean.getReturns().equals("0")) {
							//如果返回的数值为0，提示返回的信息
							ToastUtil.showToast(aboutUsBean.getMessage(), ContactUsActivity.this);
							sendHandlerMessage(MSG_PROGRESS_DISMISS);
						}else{
							sendHandlerMessage(MSG_ADDDATA);
						}
					}else {
						// Every branch sends a dismiss, so the indicator shown at the start of run
						// does not stay on screen.
						sendHandlerMessage(MSG_PROGRESS_DISMISS);
					}
				}else {
					sendHandlerMessage(MSG_PROGRESS_DISMISS);
				}
				// The request is done: quit() first, so loop() returns instead of blocking this thread.
				//开启消息循环
				Looper.myLooper().quit();
				Looper.loop();
			}
	}
}
