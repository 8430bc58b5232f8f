/*
 * Shows a seller's banner image and HTML introduction, both taken from the fragment's arguments
 * under the keys banner and content. The image loads through the ImageLoader singleton that
 * BaseActivity initializes.
 */
package pts.PhoneGap.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import pts.PhoneGap.namespace_2161.R;

/**
 * 商家简介：banner图片和介绍内容
 */
public class ShopdetailIntroFragment extends BaseFragment {
	private View view;
	private ImageView image_banner;
	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_shopdetail_intro, null);
		image_banner = (ImageView) view.findViewById(R.id.image_shopdetail_banner);
		webView = (WebView) view.findViewById(R.id.webview_shopdetail_intro);

		// The host must supply an arguments Bundle before the view is created.
		Bundle bundle = getArguments();
		// The banner string is passed as an image URI; ImageLoader must already be initialized.
		ImageLoader.getInstance().displayImage(bundle.getString("banner"),
				image_banner);
		if (bundle.getString("content") != null) {
			// A null encoding means the data is not treated as base64; the charset inside the MIME
			// string sets how the text is read.
			webView.loadData(bundle.getString("content"),
					"text/html; charset=UTF-8", null);
		}
		return view;
	}
}
