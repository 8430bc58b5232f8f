/*
 * Lets the user pick a province, then a city, then an area from a local city database. Each tap
 * records the name and id under the current level's key and lists the tapped row's children. After
 * the third tap the collected Intent is returned with RESULT_OK. The database stays open from
 * onCreate until onDestroy.
 */
package pts.PhoneGap.namespace_2161;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import pts.PhoneGap.adapter.CityListAdapter;
import pts.PhoneGap.control.ActivityManager;
import pts.PhoneGap.data.CityItemBean;
import pts.PhoneGap.database.CityDBAdapter;

/**
 * 选择所在地：省 -> 市 -> 区，结果以 sheng/city/area 及其 id 返回
 */
public class LogisticCitySelectActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * The order sets the levels. Result extras are sheng, city and area, plus sheng_id, city_id
	 * and area_id.
	 */
	private static final String[] KEYS = { "sheng", "city", "area" };
	private RelativeLayout relative_title;
	private ImageView image_back;
	private ListView listView;
	private CityDBAdapter cityDBAdapter;
	private List<CityItemBean> list;
	/**
	 * Index into KEYS for the level now listed.
	 */
	private int level = 0; // 0省 1市 2区
	/**
	 * Keeps extras from all earlier levels until the final setResult.
	 */
	private Intent result = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistic_city_select);
		ActivityManager.getInstance().addActivity(this);
		relative_title = (RelativeLayout) findViewById(R.id.relative_city_select_title);
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listview_city_select);
		listView.setOnItemClickListener(this);
		themeChange();
		cityDBAdapter = new CityDBAdapter(this, "pts_lscy.db", "pts_city");
		cityDBAdapter.open();
		// Parent id "0" lists the top level.
		showList("0");
	}

	// 按上级id列出下一级
	private void showList(String tid) {
		list = new ArrayList<CityItemBean>();
		// Rows with parent id tid, read as id, tid and name from columns 0 to 2. A null cursor
		// leaves the list empty.
		Cursor cursor = cityDBAdapter.select(tid);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CityItemBean item = new CityItemBean();
				item.setId(cursor.getString(0));
				item.setTid(cursor.getString(1));
				item.setCity(cursor.getString(2));
				list.add(item);
			}
			cursor.close();
		}
		// list is replaced for each level, and onItemClick indexes into it by position.
		listView.setAdapter(new CityListAdapter(this, list));
	}

	@Override
	public void themeChange() {
		super.themeChange();
		relative_title.setBackgroundColor(Color.parseColor(themeColor));
	}

	@Override
	public void onClick(View v) {
		// Leaves without setResult, so the caller gets RESULT_CANCELED.
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CityItemBean item = list.get(position);
		result.putExtra(KEYS[level], item.getCity());
		result.putExtra(KEYS[level] + "_id", item.getId());
		// Tapping a province moves to level 1 and lists its cities. A tap at level 2 makes level
		// 3, which equals KEYS.length, so the result is returned.
		if (++level < KEYS.length) {
			showList(item.getId());
		} else {
			setResult(RESULT_OK, result);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cityDBAdapter.close();
	}
}
