/*
 * Pages through a caller-supplied list of ImageViews, each of which carries its image URL as its
 * tag, read through String.valueOf. Each page is the view itself, so instantiateItem adds the view
 * at that position and returns it, destroyItem removes it, and isViewFromObject compares by
 * identity. Tapping a page opens a full-screen ImageDialog that loads the same URL and attaches a
 * PhotoViewAttacher to its image. A tap on the photo cancels the dialog, and cancelling cleans up
 * the attacher.
 */
package pts.PhoneGap.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;

import pts.PhoneGap.namespace_2161.R;
import uk.co.senab.photoview.PhotoViewAttacher;
import pts.PhoneGap.widget.ImageDialog;

public class PdcPreviewAdapter extends PagerAdapter {

	private List<ImageView> list_poster;
	private ImageLoader imageLoader;
	/**
	 * Holds the attacher of the most recently opened dialog. Each tap replaces it, and the cancel
	 * handler cleans up whichever attacher is current at that moment.
	 */
	private PhotoViewAttacher mAttacher;
	private WeakReference<Context> wr;

	public PdcPreviewAdapter(Context context, List<ImageView> list) {
		wr = new WeakReference<Context>(context);
		list_poster = list;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return list_poster != null ? list_poster.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(list_poster.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		container.addView(list_poster.get(position));

		// Setting the listener on each instantiate replaces any earlier listener on the same view,
		// so a view keeps only one listener however often it is added again.
		list_poster.get(position).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final ImageDialog imageDialog = new ImageDialog(wr.get(), ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT, R.style.ProgressDialog);
				ImageView image_dialog = (ImageView) imageDialog.findViewById(R.id.image_dialog);
				imageLoader.displayImage(String.valueOf(list_poster.get(position).getTag()), image_dialog);
				mAttacher = new PhotoViewAttacher(image_dialog);
				mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

					@Override
					public void onViewTap(View view, float x, float y) {
						imageDialog.cancel();
					}
				});

				imageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						if (mAttacher != null) {
							mAttacher.cleanup();
						}
					}
				});

				imageDialog.setCanceledOnTouchOutside(true);
				imageDialog.show();
			}
		});

		return list_poster.get(position);
	}
}
