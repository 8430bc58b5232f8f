/*
 * Lists the subcategories of the category whose id comes in the intent's "id" extra. After 400 ms,
 * a TimerTask posts that id to the type endpoint and parses the reply. A non-empty list is shown
 * through TypeListAdapter, while an empty reply or empty list opens ProductListActivity for the
 * same id straight away. Tapping an entry opens a further subtype list when its count is above
 * zero, and otherwise a product list. The worker thread and the UI talk through what-codes on
 * typeHandler.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pts.PhoneGap.adapter.TypeListAdapter;
import pts.PhoneGap.control.ActivityManager;
import pts.PhoneGap.control.MyHttp;
import pts.PhoneGap.control.ParseData;
import pts.PhoneGap.data.Interfaces;
import pts.PhoneGap.data.PdcTypeItemBean;
import pts.PhoneGap.database.DBAdapter;

public class TypeActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * What-codes from the Timer thread to typeHandler; MSG_PRODUCT_LIST makes the handler open the
	 * product list for tid.
	 */
	private static final int MSG_PROGRESS_SHOW = 0x01;
	private static final int MSG_PROGRESS_DISMISS = 0x02;
	private static final int MSG_ADDDATA_TYPELIST = 0x03;
	private static final int MSG_PRODUCT_LIST = 0x05;

	private RelativeLayout relative_type_title;
	private TextView main_type;
	private ListView listView_type;
	private ImageView image_search;

	private List<PdcTypeItemBean> list_pdcTypeItemBeans;
	private TypeListAdapter typeListAdapter;

	private MyHttp getDateFromHttp;
	private String postdata_typelist;

	// 和本地数据库交互类
	private DBAdapter dbAdapter;

	private Timer timer;
	private String tid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_type);
		ActivityManager.getInstance().addActivity(this);
		init();
	}

	public void init() {
		getDateFromHttp = new MyHttp(this);
		dbAdapter = new DBAdapter(this);

		main_type = (TextView) findViewById(R.id.main_type);
		// The heading uses the static MainActivity.main_type, or the main_btns_2 string when that
		// is empty.
		if (!TextUtils.isEmpty(MainActivity.main_type)) {
			main_type.setText(MainActivity.main_type);
		} else {
			main_type.setText(getResources().getString(R.string.main_btns_2));
		}

		relative_type_title = (RelativeLayout) findViewById(R.id.relative_type_title);
		listView_type = (ListView) findViewById(R.id.listview_type);
		listView_type.setOnItemClickListener(this);
		// Pauses image loading only during a fling, not during a touch scroll.
		listView_type.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));

		image_search = (ImageView) findViewById(R.id.image_search);
		image_search.setOnClickListener(this);
		
		themeChange();

		// tid is kept so the fallback can pass it on to ProductListActivity.
		tid = getIntent().getStringExtra("id");
		postdata_typelist = "appkey=" + Interfaces.appKey + "&tid=" + tid;

		// 请求商品类别列表
		timer = new Timer();
		timer.schedule(new TypeListTask(), 400);
	}

	private class TypeListTask extends TimerTask {
		@Override
		public void run() {
			// The Timer is new for each activity, so prepare runs once on its thread.
			Looper.prepare();
			sendHandlerMessage(MSG_PROGRESS_SHOW);
			String content = getDateFromHttp.obtainDataForPost(
					Interfaces.homeType, postdata_typelist);
			// A failed reply and an empty list take the same fallback: progress closes, then the
			// product list opens, in that queue order.
			if (!TextUtils.isEmpty(content)) {
				list_pdcTypeItemBeans = ParseData.parsePdcType(content);
				if(list_pdcTypeItemBeans != null && list_pdcTypeItemBeans.size() > 0) {
					sendHandlerMessage(MSG_ADDDATA_TYPELIST);
				} else {
					sendHandlerMessage(MSG_PROGRESS_DISMISS);
					sendHandlerMessage(MSG_PRODUCT_LIST);
				}
			} else {
				sendHandlerMessage(MSG_PROGRESS_DISMISS);
				sendHandlerMessage(MSG_PRODUCT_LIST);
			}
			// The request is done: quit() first, so loop() returns instead of blocking this thread.
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	private Handler typeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_PROGRESS_SHOW:
				showProgress();
				break;

			case MSG_PROGRESS_DISMISS:
				dismissProgress();
				break;

			case MSG_ADDDATA_TYPELIST:
				dismissProgress();
				// The list was assigned on the Timer thread before this message was posted.
				typeListAdapter = new TypeListAdapter(TypeActivity.this,
						list_pdcTypeItemBeans);
				listView_type.setAdapter(typeListAdapter);
				break;
				
			case MSG_PRODUCT_LIST:
				Intent intent = new Intent(TypeActivity.this, ProductListActivity.class);
				// An empty title is passed; the category's name is not known on this path.
				intent.putExtra("title", "");
				intent.putExtra("id", tid);
				startActivity(intent);
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps before the adapter exists are ignored.
		if (typeListAdapter != null) {
			PdcTypeItemBean pdcTypeItemBean = (PdcTypeItemBean) typeListAdapter
					.getItem(position);

			// getNum is parsed as an integer. For example, "3" opens ProductTypeListAcitivty with
			// the item's subtype list, and "0" opens the product list with the item's id.
			if (Integer.valueOf(pdcTypeItemBean.getNum()) > 0) {
				// 有子栏目
				Intent intent = new Intent(TypeActivity.this,
						ProductTypeListAcitivty.class);
				intent.putParcelableArrayListExtra("subtypelist", pdcTypeItemBean.getList());
				intent.putExtra("title", pdcTypeItemBean.getName());
				startActivity(intent);
			} else {
				// 无子栏目
				Intent intent = new Intent(TypeActivity.this,
						ProductListActivity.class);
				intent.putExtra("title", pdcTypeItemBean.getName());
				intent.putExtra("id", pdcTypeItemBean.getId());
				startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_search:
			Intent intent = new Intent(TypeActivity.this, SearchActivity.class);
			// The search screen receives type 1.
			intent.putExtra("type", 1);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void themeChange() {
		super.themeChange();
		relative_type_title.setBackgroundColor(Color.parseColor(themeColor));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter is released only if the list was ever loaded.
		if(typeListAdapter != null) {
			typeListAdapter.release();
		}
		// A request still waiting to start is dropped with the screen.
		timer.cancel();
	}
	
	private void sendHandlerMessage(int what) {
		Message msg = typeHandler.obtainMessage();
		msg.what = what;
		typeHandler.sendMessage(msg);
	}

	/**
	 * Also carries content in msg.obj.
	 */
	private void sendHandlerMessage(int what, String content) {
		Message msg = typeHandler.obtainMessage();
		msg.what = what;
		msg.obj = content;
		typeHandler.sendMessage(msg);
	}
}
