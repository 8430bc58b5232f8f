/*
 * Renders product categories as rows with an icon and a name, loading icons asynchronously through
 * Universal Image Loader's shared ImageLoader. A static listener records each image URI whose load
 * has completed and fades the image in only the first time, so a row scrolled back into view shows
 * its icon without replaying the animation. release clears that record, the loader's memory cache
 * and the category list; after it the adapter reports zero rows.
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

import pts.PhoneGap.data.PdcTypeItemBean;
import pts.PhoneGap.namespace_2161.R;

/**
 * 商品类别数据填充器
 * 
 */
public class TypeListAdapter extends BaseAdapter {

	private LayoutInflater inflater; // 视图容器
	private List<PdcTypeItemBean> list_pdcTypeItemBeans;
	/**
	 * Only a weak reference to the context is stored; the inflater is taken from it once, in the
	 * constructor.
	 */
	private WeakReference<Context> wr;
	private ImageLoader imageLoader;
	/**
	 * Each adapter has its own listener, but the set of already displayed URIs it checks is static
	 * and so shared by all adapters.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public TypeListAdapter(Context context, List<PdcTypeItemBean> list) {
		wr = new WeakReference<Context>(context);
		inflater = LayoutInflater.from(wr.get());
		list_pdcTypeItemBeans = list;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return list_pdcTypeItemBeans != null ? list_pdcTypeItemBeans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list_pdcTypeItemBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_listview_type, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_item_type);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_item_type);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		PdcTypeItemBean itemBean = list_pdcTypeItemBeans.get(position);
		// A null bean skips all binding, and an empty image URL starts no load, leaving the
		// ImageView untouched.
		if (itemBean != null) {
			if (!TextUtils.isEmpty(itemBean.getImg())) {
				imageLoader.displayImage(itemBean.getImg(), viewHolder.imageView, animateFirstListener);
			}
			viewHolder.tv_name.setText(itemBean.getName());
		}

		return convertView;
	}

	private class ViewHolder {
		public ImageView imageView;
		public TextView tv_name;
	}

	public void release() {
		// Emptying the static URI record means any image displayed afterwards fades in again as if
		// seen for the first time.
		AnimateFirstDisplayListener.displayedImages.clear();

		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
		}

		if (list_pdcTypeItemBeans != null) {
			// The list is held by reference, so this empties the caller's list too, and getCount
			// then returns 0.
			list_pdcTypeItemBeans.clear();
		}
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Synchronized list of URIs that have already faded in; contains is a linear scan, and the
		 * list grows by one per distinct URI until release clears it.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Example: the first completed load of a URI fades in over 300 ms and records the
				// URI; a later completion for that same URI, such as after scrolling back, shows
				// the bitmap with no animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 300);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
