/*
 * Lets the user pick a city from a local database table and returns the choice to the calling
 * activity. onCreate wires the views and schedules CityTask on a Timer thread. The task reads the
 * rows returned by select("0"), then, for each of them, the rows returned by select with that
 * row's id, and stores those second-level rows in list_city tagged with their parent's name. It
 * then posts a message to cityHandler, which builds the list adapter once on the main thread. A
 * row click or the whole-list button finishes with RESULT_OK and an "id"/"city" pair, while the
 * search button only scrolls the list.
 */
package pts.PhoneGap.namespace_2161;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pts.PhoneGap.adapter.CityListAdapter;
import pts.PhoneGap.control.ActivityManager;
import pts.PhoneGap.data.CityItemBean;
import pts.PhoneGap.database.CityDBAdapter;

public class CityListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private RelativeLayout relative_title;
	private ListView listView;
	private ImageView image_back;
	private EditText edit_search;
	private Button btn_search, btn_whole;
	
	/**
	 * Message code sent by CityTask once list_city holds at least one city; cityHandler acts on no
	 * other code.
	 */
	private static final int MSG_ADDDATA_CITYLIST = 0x1;
	private CityDBAdapter cityDBAdapter;
	private Timer timer;
	/**
	 * Filled on the timer thread by CityTask and read by the adapter, the search and row clicks;
	 * stays null until the load finds at least one first-level row.
	 */
	private List<CityItemBean> list_city;
	private CityListAdapter cityListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citylist);
		ActivityManager.getInstance().addActivity(this);
		
		relative_title = (RelativeLayout)findViewById(R.id.relative_citylist_title);
		listView = (ListView)findViewById(R.id.listview_citylist);
		listView.setOnItemClickListener(this);
		image_back = (ImageView)findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		edit_search = (EditText)findViewById(R.id.edit_search_city);
		btn_search = (Button)findViewById(R.id.btn_search_city);
		btn_search.setOnClickListener(this);
		btn_whole = (Button)findViewById(R.id.btn_citylist_whole);
		btn_whole.setOnClickListener(this);
		
		themeChange();
		
		cityDBAdapter = new CityDBAdapter(CityListActivity.this, "pts_lscy.db", "pts_city");
		timer = new Timer();
		// The read runs once, 350 ms after creation, off the main thread; until it finishes
		// cityListAdapter is null, so search and row clicks do nothing.
		timer.schedule(new CityTask(), 350);
	}
	
	@Override
	public void themeChange() {
		super.themeChange();
		relative_title.setBackgroundColor(Color.parseColor(themeColor));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			// Result code 1 is neither RESULT_OK nor RESULT_CANCELED, so the caller can tell a
			// back press apart from a choice.
			setResult(1);
			finish();
			break;
		case R.id.btn_search_city:
			// Needs a loaded list and non-empty text. The first city whose name starts with the
			// text wins: if it sits at index 5, row 5 is scrolled to 40 px below the top; with no
			// match nothing moves.
			if (cityListAdapter != null && !TextUtils.isEmpty(edit_search.getText().toString()) && list_city != null) {
				for (int i = 0; i < list_city.size(); i++) {
					CityItemBean cityItemBean = list_city.get(i);
					if (cityItemBean.getCity().startsWith(edit_search.getText().toString(), 0)) {
						listView.setSelectionFromTop(i, 40);
						break;
					}
				}
			}
			break;
		case R.id.btn_citylist_whole:
			Intent intent = new Intent();
			// Id "-1" and a fixed label are returned in place of a row, still with RESULT_OK.
			intent.putExtra("id", "-1");
			intent.putExtra("city", "全部");
			setResult(RESULT_OK, intent);
			finish();
			break;
		}

	}
	
	private class CityTask extends TimerTask{

		@Override
		public void run() {
			if (cityDBAdapter != null) {
				cityDBAdapter.open();
				// Columns 0, 1 and 2 are read as id, tid and city name. This first pass collects
				// the rows for "0"; the second pass below queries again with each of their ids.
				Cursor cursor = cityDBAdapter.select("0");
				if (cursor != null) {
					List<CityItemBean> list = new ArrayList<CityItemBean>();
					while(cursor.moveToNext()){
						CityItemBean cityItemBean = new CityItemBean();
						cityItemBean.setId(cursor.getString(0));
						cityItemBean.setTid(cursor.getString(1));
						cityItemBean.setCity(cursor.getString(2));
						Log.e("citylist", "parentcity----" + cursor.getString(0)+"----"+cursor.getString(1)+"----"+cursor.getString(2));
						list.add(cityItemBean);
					}
					cursor.close();
					if (list.size() > 0) {
						list_city = new ArrayList<CityItemBean>();
						for (int i = 0; i < list.size(); i++) {
							CityItemBean cityItemBean = list.get(i);
							cursor = cityDBAdapter.select(cityItemBean.getId());
							if (cursor != null) {
								while (cursor.moveToNext()) {
									CityItemBean item = new CityItemBean();
									item.setId(cursor.getString(0));
									item.setTid(cursor.getString(1));
									item.setCity(cursor.getString(2));
									// Each child keeps the name of the row whose id selected it,
									// so list_city is flat but grouped parent by parent in query
									// order.
									item.setParentCity(cityItemBean.getCity());
									list_city.add(item);
								}
								cursor.close();
							}
						}
		
						if (list_city != null && list_city.size() > 0) {
							// The list is handed over only through the handler, because the
							// adapter and ListView must be touched on the main thread.
							sendHandlerMessage(MSG_ADDDATA_CITYLIST);
						}
					}
				}
			}
			
			
		}
		
	}
	private void sendHandlerMessage(int msg){
		Message message = cityHandler.obtainMessage();
		message.what = msg;
		cityHandler.sendMessage(message);
	}
	/**
	 * Created as a field while the activity is built on the main thread, so it handles messages
	 * there; the null check leaves an existing adapter in place on a repeat message.
	 */
	private Handler cityHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_ADDDATA_CITYLIST:
				if (cityListAdapter == null) {
					cityListAdapter = new CityListAdapter(CityListActivity.this, list_city);
					listView.setAdapter(cityListAdapter);
				}
				break;
			}
		}
		
	}; 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A read still waiting to start is dropped, so it cannot reopen the database.
		timer.cancel();
		if (cityDBAdapter != null) {
			cityDBAdapter.close();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (cityListAdapter != null) {
			// The adapter's item at the clicked position is returned with its own id and city, not
			// its parent's.
			CityItemBean cityItemBean = (CityItemBean) cityListAdapter.getItem(position);
			Intent intent = new Intent();
			intent.putExtra("id", cityItemBean.getId());
			intent.putExtra("city", cityItemBean.getCity());
			setResult(RESULT_OK, intent);
			finish();
		}
	}

}
