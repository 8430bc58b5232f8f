/*
 * Shows shipping addresses in a ListView, one row per bean with receiver name, phone and address.
 * updataList swaps the backing list and notifies the view, which then calls getCount and getView
 * again for the new data. Rows are recycled through a ViewHolder kept in each row's tag, and a
 * null list is treated as empty.
 */
package pts.PhoneGap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import pts.PhoneGap.data.LogisticsAddressListItemBean;
import pts.PhoneGap.namespace_2161.R;

/**
 * 收货地址选择列表数据填充器
 */
public class SureOrderAddressSelectListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<LogisticsAddressListItemBean> list_address;

	public SureOrderAddressSelectListAdapter(Context context, List<LogisticsAddressListItemBean> list) {
		inflater = LayoutInflater.from(context);
		list_address = list;
	}

	// 更新数据
	public void updataList(List<LogisticsAddressListItemBean> list) {
		// Replaces the reference rather than copying items; notifyDataSetChanged after it makes
		// the attached list redraw with the new size and contents.
		list_address = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, for example before the first update, yields zero rows, so getView is never
		// asked for one.
		return list_address != null ? list_address.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list_address.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// With no recycled row, inflate a new one and cache its three TextViews in a holder set as
		// the tag; a recycled row gets its holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_listview_address_select, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_item_address_name);
			viewHolder.tv_tel = (TextView) convertView.findViewById(R.id.tv_item_address_tel);
			viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_item_address_address);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		LogisticsAddressListItemBean itemBean = list_address.get(position);
		viewHolder.tv_name.setText(itemBean.getName());
		viewHolder.tv_tel.setText(itemBean.getTel());
		viewHolder.tv_address.setText(itemBean.getAddress());
		return convertView;
	}

	private class ViewHolder {
		public TextView tv_name, tv_tel, tv_address;
	}
}
