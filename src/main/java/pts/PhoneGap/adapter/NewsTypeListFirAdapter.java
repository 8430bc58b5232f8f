/*
 * Shows a list of news type beans as rows that hold each type's name, reusing row views through a
 * ViewHolder stored in the view tag. The list is fixed at construction; the one-argument
 * constructor leaves it null, which getCount reports as zero rows.
 */
package pts.PhoneGap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import pts.PhoneGap.data.NewsTypeItemBean;
import pts.PhoneGap.namespace_2161.R;

/**
 * 数据填充器
 * 
 */
public class NewsTypeListFirAdapter extends BaseAdapter {

	private LayoutInflater inflater; // 视图容器
	private ArrayList<NewsTypeItemBean> list_newsType;
	/**
	 * The context is held weakly and is dereferenced only in the constructors to create the
	 * inflater.
	 */
	private WeakReference<Context> wr;

	public NewsTypeListFirAdapter(Context context, ArrayList<NewsTypeItemBean> list) {
		wr = new WeakReference<Context>(context);
		inflater = LayoutInflater.from(wr.get());
		list_newsType = list;
	}
	
	public NewsTypeListFirAdapter(Context context) {
		wr = new WeakReference<Context>(context);
		inflater = LayoutInflater.from(wr.get());
	}

	@Override
	public int getCount() {
		return list_newsType != null ? list_newsType.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list_newsType.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		// Only a new row is inflated and has its title view looked up; a reused row takes the
		// holder from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_listview_news_type_list_fir, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_item_new_typelist_fir);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		NewsTypeItemBean itemBean = list_newsType.get(position);
		if (itemBean != null) {
			viewHolder.tv_title.setText(itemBean.getName());
		}

		return convertView;
	}

	private class ViewHolder {
		public TextView tv_title;
	}
}
