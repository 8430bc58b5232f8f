/*
 * Binds news list items into rows with a thumbnail, a title, a digest and a time, and loads the
 * thumbnails asynchronously through the ImageLoader singleton. Row views are reused through a
 * ViewHolder in the tag. The first successful load of each image URI fades in through
 * AnimateFirstDisplayListener, whose static URI list is shared by all instances of this adapter.
 * release empties that list, the loader's memory cache and the item list. updata replaces the list
 * and addmore extends it, and each refreshes the view.
 */
package pts.PhoneGap.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import pts.PhoneGap.data.NewsListItemBean;
import pts.PhoneGap.namespace_2161.R;

/**
 * 数据填充器
 * 
 */
public class NewsTypeListSecAdapter extends BaseAdapter {

	private LayoutInflater inflater; // 视图容器
	private List<NewsListItemBean> list_newsListItemBeans;
	private WeakReference<Context> wr;
	private ImageLoader imageLoader;
	/**
	 * One listener instance serves every row; the record of URIs already shown is static in any
	 * case.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public NewsTypeListSecAdapter(Context context, List<NewsListItemBean> list) {
		wr = new WeakReference<Context>(context);
		inflater = LayoutInflater.from(wr.get());
		list_newsListItemBeans = list;
		// getInstance returns the library's process-wide loader, so clearMemoryCache in release
		// affects every user of that loader, not only this adapter.
		imageLoader = ImageLoader.getInstance();
	}

	public NewsTypeListSecAdapter(Context context) {
		wr = new WeakReference<Context>(context);
		inflater = LayoutInflater.from(wr.get());
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return list_newsListItemBeans != null ? list_newsListItemBeans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list_newsListItemBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_listview_news_type_list_sec, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_item_news_typelist_sec);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_item_news_typelist_sec_1);
			viewHolder.tv_intro = (TextView) convertView.findViewById(R.id.tv_item_news_typelist_sec_2);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_item_news_typelist_sec_3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		NewsListItemBean itemBean = list_newsListItemBeans.get(position);
		if (itemBean != null) {
			// Rows with no photo URL make no image request; a recycled row drops the previous
			// item's request and picture and shows the default one.
			if (!TextUtils.isEmpty(itemBean.getPhoto())) {
				imageLoader.displayImage(itemBean.getPhoto(), viewHolder.imageView, animateFirstListener);
			} else {
				imageLoader.cancelDisplayTask(viewHolder.imageView);
				viewHolder.imageView.setImageResource(R.drawable.default_img);
			}

			viewHolder.tv_title.setText(itemBean.getName());
			viewHolder.tv_intro.setText(itemBean.getDigest());
			viewHolder.tv_time.setText(itemBean.getTime());
		}

		return convertView;
	}

	private class ViewHolder {
		public ImageView imageView;
		public TextView tv_title, tv_intro, tv_time;
	}

	/**
	 * Swaps in the caller's list and refreshes. Null or empty input is ignored, so the existing
	 * rows remain.
	 */
	public void updata(List<NewsListItemBean> list) {
		if (list != null && list.size() > 0) {
			list_newsListItemBeans = null;
			list_newsListItemBeans = list;
			this.notifyDataSetChanged();
		}
	}

	/**
	 * A list must already be set, through the two-argument constructor or updata, because items
	 * are appended to it in place.
	 */
	public void addmore(List<NewsListItemBean> list) {
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				list_newsListItemBeans.add(list.get(i));
			}

			this.notifyDataSetChanged();
		}
	}

	/**
	 * Forgets which URIs have already faded in, so their next load fades again. It also drops
	 * decoded bitmaps from the loader's memory cache and empties the item list, which is the
	 * caller's list object because it was stored by reference.
	 */
	public void release() {
		AnimateFirstDisplayListener.displayedImages.clear();

		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
		}

		if (list_newsListItemBeans != null) {
			list_newsListItemBeans.clear();
		}
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * This list is static, so it is shared by every instance of this adapter class and is kept
		 * until release clears it.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap records nothing. A URI already in the list is shown without the fade,
			// for example when a row scrolled back into view loads the same URL again.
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
}
