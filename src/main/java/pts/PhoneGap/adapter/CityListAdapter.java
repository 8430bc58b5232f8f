/*
 * Feeds a list of city beans into a ListView, one row per bean, showing the city name and its
 * parent name. getView recycles rows through a ViewHolder stored as the row's tag, so the TextView
 * lookups by id happen only when a row is first inflated. The list is held as passed in, and a
 * null list counts as zero rows.
 */
package pts.PhoneGap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import pts.PhoneGap.data.CityItemBean;
import pts.PhoneGap.namespace_2161.R;

/**
 * 城市列表数据填充器
 */
public class CityListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Kept by reference as passed to the constructor; null is allowed and makes getCount return 0.
	 */
	private List<CityItemBean> list_city;

	public CityListAdapter(Context context, List<CityItemBean> list) {
		inflater = LayoutInflater.from(context);
		list_city = list;
	}

	@Override
	public int getCount() {
		return list_city != null ? list_city.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list_city.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids follow order in the list, not the bean's own
		// id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means there is no row to recycle: inflate one and cache its two
		// TextViews in a holder set as the tag; otherwise the tag from an earlier call already
		// holds them.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_listview_citylist, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_city = (TextView) convertView.findViewById(R.id.tv_item_citylist_city);
			viewHolder.tv_parent = (TextView) convertView.findViewById(R.id.tv_item_citylist_parent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CityItemBean itemBean = list_city.get(position);
		viewHolder.tv_city.setText(itemBean.getCity());
		// 省份名称（城市列表时才有）
		viewHolder.tv_parent.setText(itemBean.getParentCity() != null ? itemBean.getParentCity() : "");
		return convertView;
	}

	private class ViewHolder {
		public TextView tv_city, tv_parent;
	}
}
