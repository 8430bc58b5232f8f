/*
 * Collects a new delivery address (receiver, phone, a region picked on another screen, street
 * address and postal code), posts it to the server and, on success, returns a flag to the caller.
 * The area label opens LogisticCitySelectActivity under request code 401, and onActivityResult
 * stores the returned names and ids that submit later sends. Submit validates input on the main
 * thread, builds postdata_add and hands the request to a LogisticTask on a fresh Timer thread.
 * That thread reports back only through logisticHandler messages, which show or dismiss progress
 * or, on success, set RESULT_OK and finish.
 */
package pts.PhoneGap.namespace_2161;

import android.content.Intent;
import android.database.Cursor;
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
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pts.PhoneGap.control.ActivityManager;
import pts.PhoneGap.control.MyHttp;
import pts.PhoneGap.control.ParseData;
import pts.PhoneGap.control.SaveInfoService;
import pts.PhoneGap.control.ToastUtil;
import pts.PhoneGap.data.Interfaces;
import pts.PhoneGap.data.LogisticsAddressAddBean;
import pts.PhoneGap.database.CityDBAdapter;
import pts.PhoneGap.util.StringUtils;

public class MemberSureOrderAddressAddActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout relative_title;
	private ImageView image_back;
	private Button btn_sure;
	private MyHttp getDateFromHttp;
	private EditText edit_name, edit_tel, edit_address,edit_code;
	private TextView tv_area;
	private SaveInfoService saveInfoService;
	/**
	 * Region ids sent with the post; they stay empty strings until onActivityResult fills them.
	 */
	private String id_sheng = "", id_city = "", id_area = "";
	private String sheng = "", city = "", area = "";
	private Timer timer;
	private String postdata_add;
	private LogisticsAddressAddBean addressAddBean;
	private final static int MSG_PROGRESS_SHOW = 1;
	private final static int MSG_PROGRESS_DISMISS = 2;
	private final static int MSG_ADDADDRESS_SUCCESS = 3;
	private CityDBAdapter cityDBAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistics_edit);
		// 添加Activity到堆栈
		ActivityManager.getInstance().addActivity(this);

		initview();
	}

	private void initview() {
		getDateFromHttp = new MyHttp(this);
		saveInfoService = new SaveInfoService(this);

		// The adapter is opened in searchCityByTid and closed in onDestroy.
		cityDBAdapter = new CityDBAdapter(this, "pts_lscy.db", "pts_city");

		relative_title = (RelativeLayout) findViewById(R.id.relative_logistics_edit_title);
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);

		btn_sure = (Button) findViewById(R.id.btn_logistic_edit_sure);
		btn_sure.setOnClickListener(this);

		edit_name = (EditText) findViewById(R.id.edit_logistic_edit_receive);
		edit_tel = (EditText) findViewById(R.id.edit_logistic_edit_tel);
		edit_address = (EditText) findViewById(R.id.edit_logistic_edit_address);
		edit_code = (EditText) findViewById(R.id.edit_logistic_edit_postal);

		tv_area = (TextView) findViewById(R.id.tv_logistic_edit_area);
		tv_area.setOnClickListener(this);

		// Must come after relative_title and btn_sure are looked up, since themeChange recolours
		// both.
		themeChange();
	}

	// 消息处理机制
	private Handler logisticHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADDADDRESS_SUCCESS:
				dismissProgress();

				// Only this path sets a result; leaving by the back image finishes without one, so
				// the caller gets the default cancelled code.
				Intent intent = new Intent();
				intent.putExtra("addsuccess", true);
				MemberSureOrderAddressAddActivity.this.setResult(RESULT_OK, intent);
				MemberSureOrderAddressAddActivity.this.finish();
				break;
			case MSG_PROGRESS_SHOW:
				showProgress();
				break;
			case MSG_PROGRESS_DISMISS:
				dismissProgress();
				break;
			default:
				break;
			}
		}
	};

	// 消息发送
	public void sendHandlerMessage(int whatMSG) {
		// Callable from the timer thread: the message is queued to logisticHandler and handled on
		// the main thread.
		Message msg = logisticHandler.obtainMessage();
		msg.what = whatMSG;
		logisticHandler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;

		case R.id.tv_logistic_edit_area:
			Intent mIntentSelectCity = new Intent(this, LogisticCitySelectActivity.class);
			startActivityForResult(mIntentSelectCity, 401);
			break;

		case R.id.btn_logistic_edit_sure:
			// 取得保存的token
			String mToken = saveInfoService.getData("token");
			// Without a saved token nothing is validated or sent.
			if (TextUtils.isEmpty(mToken)) {
				ToastUtil.showToast("请先登录帐号！", this);
				return;
			}
			String name = edit_name.getText().toString().trim();
			String phone = edit_tel.getText().toString().trim();
			String area = tv_area.getText().toString().trim();
			String add = edit_address.getText().toString().trim();
			String code = edit_code.getText().toString().trim();
			// Checks run in order and stop at the first failure; the phone is only checked for
			// being non-empty.
			if (StringUtils.isEmpty(name)) {
				ToastUtil.showToast("请输入姓名！", this);
				return;
			} else if (StringUtils.isEmpty(phone)) {
				ToastUtil.showToast("请输入格式正确的手机号！", this);
				return;
			}

			else if (area.equals("点击选择所在地")) {
				ToastUtil.showToast("请选择区域！", this);
				return;
			}

			else if (StringUtils.isEmpty(add)) {
				ToastUtil.showToast("请输入详细地址！", this);
				return;
			}
			// With matches() the whole code must be six digits with a non-zero first one: 100080
			// passes, while 012345, 10008 and an empty field all fail.
			Pattern p = Pattern.compile("[1-9]\\d{5}(?!\\d)");
			Matcher m = p.matcher(code);
			if (!m.matches()) {
				ToastUtil.showToast("请输入格式正确的邮编！", this);
				return;
			}
			timer = new Timer();
			// Only name and address are URI-encoded; the phone, the region ids and the validated
			// postal digits go in as they are.
			postdata_add = "appkey=" + Interfaces.appKey + "&token=" + mToken + "&name=" + Uri.encode(name) + "&tel=" + phone
					+ "&sheng=" + id_sheng + "&city=" + id_city + "&quyu=" + id_area + "&address=" + Uri.encode(add) 
					+ "&" + "code=" + code;
			// Delay 0 runs the task at once on the Timer's own thread, keeping the network call
			// off the UI thread.
			timer.schedule(new LogisticTask(1), 0);
			break;

		default:
			break;
		}
	}

	// 通过传进来的ID找到省份城市或者区域名称
	public String searchCityByTid(String tid) {
		// Returns column index 2 of the first row for tid, or an empty string when the cursor is
		// null or has no row; each call opens the adapter.
		String name = "";
		// 打开数据库
		cityDBAdapter.open();
		// 查询对应的名字
		Cursor mCursor = cityDBAdapter.select(tid);
		if (mCursor != null) {
			if (mCursor.moveToFirst()) {
				name = mCursor.getString(2);
			}
			// 关闭Cursor
			mCursor.close();
		}
		return name;
	}

	// 获取省、市、区域选中数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 401:
			if (resultCode == RESULT_OK) {
				// A missing extra joins in as the text null, so this check skips the update only
				// when all three names are empty strings.
				String selected = data.getStringExtra("sheng") + data.getStringExtra("city")
						+ data.getStringExtra("area");
				if (!TextUtils.isEmpty(selected)) {
					sheng = data.getStringExtra("sheng");
					id_sheng = data.getStringExtra("sheng_id");
					city = data.getStringExtra("city");
					id_city = data.getStringExtra("city_id");
					area = data.getStringExtra("area");
					id_area = data.getStringExtra("area_id");
					// The label shows province, city and area names run together with no
					// separator.
					tv_area.setText(sheng + city + area);
				}
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void themeChange() {
		super.themeChange();
		// themeColor comes from BaseActivity; Color.parseColor throws IllegalArgumentException if
		// it is not a valid colour string.
		relative_title.setBackgroundColor(Color.parseColor(themeColor));
		btn_sure.setBackgroundColor(Color.parseColor(themeColor));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cityDBAdapter != null) {
			cityDBAdapter.close();
		}
	}

	// 任务类
	private class LogisticTask extends TimerTask {
		/**
		 * Only 1, the add-address request, is handled in run.
		 */
		private int type;

		public LogisticTask(int type) {
			this.type = type;
		}

		@Override
		public void run() {
			// Looper.prepare throws if this thread already has a Looper, so each Timer may run
			// only one LogisticTask; onClick makes a new Timer per submit.
			Looper.prepare();
			sendHandlerMessage(MSG_PROGRESS_SHOW);
			switch (type) {
			case 1:
				// Blocks this thread on the POST; an empty reply or an unparsable one only
				// dismisses the progress.
				String content = getDateFromHttp.obtainDataForPost(Interfaces.URL_LOGISTIC_ADDRESS_ADD, postdata_add);
				if (!TextUtils.isEmpty(content)) {
					addressAddBean = ParseData.parseLogisticAddressAdd(content);
					if (addressAddBean != null) {
						// A returns value of 0 means the server refused: its message is shown and
						// progress dismissed; any other value counts as success.
						if (addressAddBean.getReturns().equals("0")) {
							ToastUtil.showToast(addressAddBean.getMessage(), MemberSureOrderAddressAddActivity.this);
							sendHandlerMessage(MSG_PROGRESS_DISMISS);
						} else {
							ToastUtil.showToast("添加地址成功！", MemberSureOrderAddressAddActivity.this);
							sendHandlerMessage(MSG_ADDADDRESS_SUCCESS);
						}
					} else {
						sendHandlerMessage(MSG_PROGRESS_DISMISS);
					}
				} else {
					sendHandlerMessage(MSG_PROGRESS_DISMISS);
				}
				break;

			default:
				break;
			}
			// The request is done: quit() first, so loop() returns instead of blocking this thread.
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
}
