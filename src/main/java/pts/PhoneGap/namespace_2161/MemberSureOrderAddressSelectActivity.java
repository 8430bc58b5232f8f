/*
 * Lists the user's saved delivery addresses and returns the tapped one to the caller. initview
 * builds postdata_list from the stored token with page 0 and schedules one LogisticTask, which
 * posts the request on a Timer thread, parses the reply into logisticsAddressBean and signals
 * logisticHandler. On the main thread the handler either fills the list adapter or just dismisses
 * progress. A tap on a row sets RESULT_OK with that address's details and finishes, while the new
 * button opens MemberSureOrderAddressAddActivity.
 */
package pts.PhoneGap.namespace_2161;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

import pts.PhoneGap.adapter.SureOrderAddressSelectListAdapter;
import pts.PhoneGap.control.ActivityManager;
import pts.PhoneGap.control.MyHttp;
import pts.PhoneGap.control.ParseData;
import pts.PhoneGap.control.SaveInfoService;
import pts.PhoneGap.control.ToastUtil;
import pts.PhoneGap.data.Interfaces;
import pts.PhoneGap.data.LogisticsAddressBean;
import pts.PhoneGap.data.LogisticsAddressListItemBean;

public class MemberSureOrderAddressSelectActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Button btn_add, btn_delete;
	private RelativeLayout relative_title;
	private MyHttp getDateFromHttp;
	private ImageView image_back;
	private SaveInfoService saveInfoService;
	private Timer timer;
	private LogisticsAddressBean logisticsAddressBean;

	private ListView listView;
	private SureOrderAddressSelectListAdapter addressSelectListAdapter;
	private String postdata_list;
	// 页码
	private int page = 0;

	private final static int MSG_PROGRESS_SHOW = 1;
	private final static int MSG_PROGRESS_DISMISS = 2;
	private final static int MSG_ADDDATA_ADDRESSLIST = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistics_manager);
		// 添加Activity到堆栈
		ActivityManager.getInstance().addActivity(this);

		initview();
	}

	private void initview() {
		getDateFromHttp = new MyHttp(this);
		saveInfoService = new SaveInfoService(this);

		relative_title = (RelativeLayout) findViewById(R.id.relative_logistics_manager_1);

		listView = (ListView) findViewById(R.id.listview_logistics_manager);
		listView.setOnItemClickListener(this);

		btn_add = (Button) findViewById(R.id.btn_logistics_manager_new);
		btn_delete = (Button) findViewById(R.id.btn_logistics_manager_delete);
		btn_add.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		// The delete button is hidden; this screen offers only adding and picking.
		btn_delete.setVisibility(View.GONE);

		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);

		themeChange();
		// Built once, so the request carries the token saved when the screen opened.
		postdata_list = "appkey=" + Interfaces.appKey + "&token=" + saveInfoService.getData("token") + "&page=" + page;
		timer = new Timer();
		// Runs once, 380 ms later, on the Timer's own thread.
		timer.schedule(new LogisticTask(1), 380);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 消息处理机制
	private Handler logisticHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADDDATA_ADDRESSLIST:
				dismissProgress();
				// logisticsAddressBean was written on the timer thread before this message was
				// sent; the first result creates the adapter, later ones go through updataList.
				if (addressSelectListAdapter == null) {
					addressSelectListAdapter = new SureOrderAddressSelectListAdapter(
							MemberSureOrderAddressSelectActivity.this, logisticsAddressBean.getList_itemBeans());
					listView.setAdapter(addressSelectListAdapter);
				} else {
					addressSelectListAdapter.updataList(logisticsAddressBean.getList_itemBeans());
				}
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
		case R.id.btn_logistics_manager_new:
			Intent mIntentAdd = new Intent(this, MemberSureOrderAddressAddActivity.class);
			// Started without asking for a result, and the list is loaded only from initview, so
			// an address added there is not fetched again when this screen resumes.
			mIntentAdd.putExtra("isadd", true);
			startActivity(mIntentAdd);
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
		btn_add.setBackgroundColor(Color.parseColor(themeColor));
	}

	// 任务类
	private class LogisticTask extends TimerTask {
		private int type;

		public LogisticTask(int type) {
			this.type = type;
		}

		@Override
		public void run() {
			// Needs a thread without a Looper, which holds because this Timer runs only this one
			// task.
			Looper.prepare();
			sendHandlerMessage(MSG_PROGRESS_SHOW);
			switch (type) {
			case 1:
				// Blocks the timer thread on the POST; every failure path ends in
				// MSG_PROGRESS_DISMISS and leaves the list as it was.
				String content = getDateFromHttp.obtainDataForPost(Interfaces.URL_LOGISTIC_ADDRESS_LIST, postdata_list);
				if (!TextUtils.isEmpty(content)) {
					logisticsAddressBean = ParseData.parseLogisticAddressList(content);
					if (logisticsAddressBean != null) {
						// A returns value of 0 is treated as a server refusal whose message is
						// shown to the user.
						if (logisticsAddressBean.getReturns().equals("0")) {
							ToastUtil.showToast(logisticsAddressBean.getMessage(),
									MemberSureOrderAddressSelectActivity.this);
							sendHandlerMessage(MSG_PROGRESS_DISMISS);
						} else {
							sendHandlerMessage(MSG_ADDDATA_ADDRESSLIST);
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps before the first list arrives are ignored.
		if (addressSelectListAdapter != null) {
			Intent intent = new Intent();
			LogisticsAddressListItemBean itemBean = (LogisticsAddressListItemBean) addressSelectListAdapter.getItem(position);
			// The caller receives the row's id, name, tel and address under these four keys.
			intent.putExtra("address_id", itemBean.getId());
			intent.putExtra("address_name", itemBean.getName());
			intent.putExtra("address_tel", itemBean.getTel());
			intent.putExtra("address_address", itemBean.getAddress());
			MemberSureOrderAddressSelectActivity.this.setResult(RESULT_OK, intent);
			MemberSureOrderAddressSelectActivity.this.finish();
		}
	}
}
