/*
 * Fills a grid of collected product cells with an image, a name, prices, a popularity count and
 * recent sales, reusing cells through a ViewHolder in the tag. Each cell carries a delete button
 * whose visibility follows one adapter-wide flag, which setDeleteBtnVisible and
 * setDeleteBtnInvisible switch. A click on that button passes the cell's position to the
 * OnCollectListDeleteListener, and delete(pos) removes that entry and refreshes the grid. Images
 * fade in on their first load, and release clears that record, the loader's memory cache and the
 * list.
 */
package pts.PhoneGap.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import pts.PhoneGap.data.PdcCollectListItemBean;
import pts.PhoneGap.namespace_2161.R;
import pts.PhoneGap.util.StringUtils;

/**
 * 数据填充器
 * 
 */
public class PdcCollectGridAdapter extends BaseAdapter {

	private LayoutInflater inflater; // 视图容器
	private List<PdcCollectListItemBean> list_collect;
	private WeakReference<Context> wr;
	private DisplayMetrics displayMetrics;
	/**
	 * This is the screen width in pixels minus 20 and is used to size the thumbnail. It is
	 * computed once in the constructor.
	 */
	private int dpwidth;
	private ImageLoader imageLoader;
	/**
	 * This is the edit-mode flag: on each bind, every cell's delete button is shown or hidden
	 * according to it.
	 */
	private boolean isDelBtnVisible = false;
	/**
	 * Only the three-argument constructor sets this listener, and delete clicks depend on it.
	 */
	private OnCollectListDeleteListener deleteListener;
	private AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();

	public PdcCollectGridAdapter(Context context, List<PdcCollectListItemBean> list, OnCollectListDeleteListener listener) {
		imageLoader = ImageLoader.getInstance();
		wr = new WeakReference<Context>(context);
		inflater = LayoutInflater.from(wr.get());
		displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) wr.get().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		dpwidth = displayMetrics.widthPixels - 20;
		list_collect = list;
		deleteListener = listener;
	}

	public PdcCollectGridAdapter(Context context) {
		imageLoader = ImageLoader.getInstance();
		wr = new WeakReference<Context>(context);
		inflater = LayoutInflater.from(wr.get());
		displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) wr.get().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		dpwidth = displayMetrics.widthPixels - 20;
	}

	@Override
	public int getCount() {
		return list_collect != null ? list_collect.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list_collect.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gridview_shop_collect_1, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_item_shopcollect);
			holder.btn_del = (Button) convertView.findViewById(R.id.btn_item_shopcollect);
			holder.title = (TextView) convertView.findViewById(R.id.collect_title);
			holder.price = (TextView) convertView.findViewById(R.id.collect_address);
			holder.renqi = (TextView) convertView.findViewById(R.id.collect_name_tel);
			holder.collect_chushou = (TextView) convertView.findViewById(R.id.collect_chushou);
			holder.tv_price_yj = (TextView) convertView.findViewById(R.id.yuanjia);
			// The strike-through is set once when the cell is created, so reused cells keep it for
			// the original price.
			holder.tv_price_yj.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.tv_price_yj.setVisibility(View.VISIBLE);
			holder.btn_del.setOnClickListener(new DeleteBtnOnClickListener());
			// The thumbnail is sized from the screen width. With 1080 px, dpwidth is 1060, which
			// gives a height of 1060/4 = 265 and a width of (int)(1060/3.8) = 278 pixels.
			holder.imageView.getLayoutParams().height = dpwidth / 4;
			holder.imageView.getLayoutParams().width = (int) (dpwidth / 3.8);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (isDelBtnVisible) {
			holder.btn_del.setVisibility(View.VISIBLE);
		} else {
			holder.btn_del.setVisibility(View.GONE);
		}

		// The position is written to the button on every bind, not only when the cell is created,
		// because a reused cell moves to a new position. The click listener reads the position
		// back from this tag.
		holder.btn_del.setTag(R.integer.tag_pos, position);

		PdcCollectListItemBean collectbean = list_collect.get(position);
		if (collectbean != null) {
			holder.title.setText(collectbean.getName());
			// The price is drawn in red.
			holder.price.setTextColor(Color.parseColor("#FC0000"));

			// Both prices pass through StringUtils.getPrice, and the four-way choice below depends
			// only on which of the results are empty.
			String yuanjia = StringUtils.getPrice(collectbean.getYj_price());
			String youhuijia = StringUtils.getPrice(collectbean.getPrice());

			// When both prices are present, the discounted one is the main price and the original
			// is shown struck through; for example, an original of 99 and a discount of 79 show
			// ￥79 and a struck ￥99. When only one is present, it is shown alone and the struck
			// view is hidden. When neither is present, a fixed text takes the place of the price.
			if(!StringUtils.isEmpty(yuanjia) && !StringUtils.isEmpty(youhuijia)){
				holder.price.setText("￥" + youhuijia);
				holder.tv_price_yj.setVisibility(View.VISIBLE);
				holder.tv_price_yj.setText("￥" + yuanjia);
			}else if(!StringUtils.isEmpty(yuanjia) && StringUtils.isEmpty(youhuijia)){
				holder.price.setText("￥" + yuanjia);
				holder.tv_price_yj.setVisibility(View.GONE);
			}else if(StringUtils.isEmpty(yuanjia) && !StringUtils.isEmpty(youhuijia)){
				holder.price.setText("￥" + youhuijia);
				holder.tv_price_yj.setVisibility(View.GONE);
			}else{
				holder.price.setText("价格面议");
				holder.tv_price_yj.setVisibility(View.GONE);
			}

			holder.renqi.setText("人气:" + collectbean.getRenqi());
			holder.collect_chushou.setText("最近出售：" + collectbean.getShiyong());

			// This is called on every bind, so a reused ImageView is always pointed at the current
			// cell's image.
			imageLoader.displayImage(collectbean.getImg(), holder.imageView, animateFirstDisplayListener);
		}

		return convertView;
	}

	/**
	 * Both toggles refresh the whole grid so every visible cell reads the flag again.
	 */
	public void setDeleteBtnVisible() {
		isDelBtnVisible = true;
		this.notifyDataSetChanged();
	}

	public void setDeleteBtnInvisible() {
		isDelBtnVisible = false;
		this.notifyDataSetChanged();
	}

	public void release() {
		AnimateFirstDisplayListener.displayedImages.clear();

		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
		}

		if (list_collect != null) {
			list_collect.clear();
		}
	}

	private class ViewHolder {
		private TextView title, price, renqi, collect_chushou,tv_price_yj;
		private ImageView imageView;
		private Button btn_del;
	}

	/**
	 * Unlike addmore, this accepts a null or empty list; a null list makes getCount report zero.
	 */
	public void updata(List<PdcCollectListItemBean> list) {
		list_collect = null;
		list_collect = list;
		this.notifyDataSetChanged();
	}

	/**
	 * Nothing is added while no list is set, so addmore alone cannot start a list.
	 */
	public void addmore(List<PdcCollectListItemBean> list) {
		if (list != null && list.size() > 0) {
			if (list_collect != null) {
				for (int i = 0; i < list.size(); i++) {
					list_collect.add(list.get(i));
				}

				this.notifyDataSetChanged();
			}
		}
	}

	/**
	 * pos must be a valid index into the current list, such as the value delivered to onDelete.
	 * The whole grid is refreshed, which rewrites the position stored on each visible button.
	 */
	public void delete(int pos) {
		if (list_collect != null && list_collect.size() > 0) {
			list_collect.remove(pos);
			this.notifyDataSetChanged();
		}
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * This list is static, so it is shared across all instances of this adapter and kept until
		 * release clears it. It is a separate field from the list in NewsTypeListSecAdapter.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 300);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Receives the position of the cell whose delete button was tapped.
	 */
	public interface OnCollectListDeleteListener {
		void onDelete(int pos);
	}

	private class DeleteBtnOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			deleteListener.onDelete((Integer) v.getTag(R.integer.tag_pos));
		}
	}

}
