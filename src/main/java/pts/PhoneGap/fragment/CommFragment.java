/*
 * Shows a web page inside a WebView and opens the native purchase screen when the page calls back
 * through JavaScript. onCreateView wires up the views and exposes JsInterface to the page under
 * the name "demo". Each resume, and each time the fragment becomes visible again, runs initData.
 * initData shows progress, installs fresh WebView clients and calls loadUrl, which builds a URL
 * from the type field and the saved token. type starts at 1, and the cart button sets it to 2;
 * nothing in this class sets it back. When the page calls callpd02, a worker thread posts the
 * product id to the detail endpoint, parses the reply and sends messages to tuangouremaiHandler.
 * The handler then closes progress or starts BuyActivity with the product data.
 */
package pts.PhoneGap.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pts.PhoneGap.control.MyHttp;
import pts.PhoneGap.control.ParseData;
import pts.PhoneGap.control.SaveInfoService;
import pts.PhoneGap.control.ToastUtil;
import pts.PhoneGap.data.Interfaces;
import pts.PhoneGap.data.PdcDetailBean;
import pts.PhoneGap.namespace_2161.BuyActivity;
import pts.PhoneGap.namespace_2161.R;
import pts.PhoneGap.util.MyWebChromeClient;
import pts.PhoneGap.util.StringUtils;

public class CommFragment extends BaseFragment implements View.OnClickListener {
	private WebView webView;
	private View view;
	private SaveInfoService saveInfoService;
	private MyHttp getDateFromHttp;
	private ImageView add_car;
	private ImageView iv_more_back;
	private String url;
	private int type = 1;// url 1为团购二代链接 2为购物车
	private RelativeLayout relativeLayout_more_title;
	private TextView tv_more_title;
	private String pid;
	private String token;

	private final static int MSG_PROGRESS_SHOW = 1;
	private final static int MSG_PROGRESS_DISMISS = 2;
	private final static int MSG_ADDDATA_PDCDETAIL = 3; // 跳转到购买页面

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment.
	 * handleMessage runs there, which lets worker threads reach the views and dialogs.
	 */
	private Handler tuangouremaiHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case MSG_PROGRESS_SHOW:
				showProgress();
				break;

			case MSG_PROGRESS_DISMISS:
				dismissProgress();
				break;
			case MSG_ADDDATA_PDCDETAIL:
				dismissProgress();
				// The bean comes from msg.obj, and hprice and jid come from the message bundle
				// filled by the four-argument sendHandlerMessage. jid is "0" when the page used
				// the two-argument callpd02.
				PdcDetailBean pdcDetailBean = (PdcDetailBean) msg.obj;
				Intent intent = new Intent();
				intent.putExtra("list_buff",
						pdcDetailBean.getList_buffItems());
				intent.putExtra("id", pdcDetailBean.getId());
				intent.putExtra("jid", msg.getData().getString("jid"));
				intent.putExtra("from", "productdetail");
				intent.putExtra("hprice", msg.getData().getString("hprice"));
				intent.putExtra("type", "1");
				intent.putExtra("to","2");
				intent.setClass(getActivity(), BuyActivity.class);
				getActivity().startActivity(intent);

				break;

			}

		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_more_tuangou, null);
		saveInfoService = new SaveInfoService(getActivity());
		getDateFromHttp = new MyHttp(getActivity());
		add_car = (ImageView) view.findViewById(R.id.add_car);
		add_car.setOnClickListener(this);

		iv_more_back = (ImageView) view.findViewById(R.id.iv_more_back);
		iv_more_back.setOnClickListener(this);

		relativeLayout_more_title = (RelativeLayout) view
				.findViewById(R.id.relativeLayout_more_title);
		tv_more_title = (TextView) view.findViewById(R.id.tv_more_title);

		webView = (WebView) view.findViewById(R.id.tuangou_web);

		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		// Page scripts can reach only the @JavascriptInterface methods of this object, through the
		// global name demo.
		webView.addJavascriptInterface(new JsInterface(getActivity(), 1),
				"demo");
		// 滚动条覆盖在内容之上
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		add_car.setVisibility(View.VISIBLE);
		tv_more_title.setText(getActivity().getResources().getString(
				R.string.more_tuangou));

		// Must stay after the title bar is looked up, because themeChange paints
		// relativeLayout_more_title.
		themeChange();

		return view;
	}

	@Override
	public void onClick(View v) {
		// Steps back only through WebView history; on the first page the tap does nothing.
		if (v == iv_more_back) {
			if (webView.canGoBack()) {
				webView.goBack();
			}
		} else if (v == add_car) {
			// type stays 2 afterwards, so later resumes and reshows load the cart URL.
			type = 2;
			initData();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("+++++++++", "++++++++++++");
		// Reloads the page on every resume, not only the first.
		initData();

	}

	private void initData() {
		showProgress();
		webView.setWebChromeClient(new MyWebChromeClient(getActivity()));
		// Each call installs new clients that replace the previous ones.
		webView.setWebViewClient(new WebViewClient() {
			// 重写这两个方法，使用webview直接加载url

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 返回true表示在webview中加载
				
				view.loadUrl(url);
				// Returning true after loading the URL here keeps navigation inside this WebView
				// instead of handing it to another app.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Closes the dialog opened by initData. The back arrow is visible only while the
				// WebView has history to return to.
				dismissProgress();
				if (webView.canGoBack()) {
					iv_more_back.setVisibility(View.VISIBLE);
				} else {
					iv_more_back.setVisibility(View.INVISIBLE);
				}
			}

		});

		loadUrl();
	}

	public void loadUrl() {
		token = saveInfoService.getData("token");
		// A token that StringUtils treats as empty is sent as an empty token parameter.
		if (StringUtils.isEmpty(token)) {
			token = "";
		}
		// type is only ever 1 or 2 here. Any other value would leave url as it was from the
		// previous call.
		switch (type) {
		case 1:
			url = Interfaces.tuangouremai + Interfaces.appKey + "&type=" + 1
					+ "&token=" + token + "&s=221";
			break;
		case 2:
			url = Interfaces.tuangou_car + Interfaces.appKey + "&token=" + token;
			break;

		}

		webView.loadUrl(url);
		Log.e("MORE_URL", url);

	}

	public class JsInterface {
		private Context mcontext;
		private int flag;

		public JsInterface(Context context, int flag) {
			this.mcontext = context;
			this.flag = flag;
		}

		@JavascriptInterface
		public void callpd02(String pid, String hprice) {
			// Only the product id goes into the post body; hprice is passed through unchanged to
			// the purchase screen.
			final String postdata = "appkey=" + Interfaces.appKey + "&id=" + pid;
			CommFragment.this.pid = pid;
			
			showProgress();
			new Thread(new Runnable() {

				@Override
				public void run() {
					// prepare can be called only once per thread, and each call of this method
					// starts a new thread, so it does not throw.
					Looper.prepare();// 子线程弹 Toast 需要 Looper
					String content = getDateFromHttp.obtainDataForPost(
							Interfaces.URL_PDCDETAIL, postdata);
					// Every failure path (empty reply, unparsed reply or a returns value of "0")
					// ends by sending MSG_PROGRESS_DISMISS, so the dialog never stays open.
					if (!TextUtils.isEmpty(content)) {
						PdcDetailBean pdcDetailBean = ParseData.parsePdcDetail(content);
						if (pdcDetailBean != null) {
							// A returns value of "0" shows the server message as a toast instead
							// of opening the purchase screen.
							if (pdcDetailBean.getReturns().equals("0")) {
								ToastUtil.showToast(
										pdcDetailBean.getMessage(),
										getActivity());
								sendHandlerMessage(MSG_PROGRESS_DISMISS);
							} else {

								sendHandlerMessage(MSG_ADDDATA_PDCDETAIL, pdcDetailBean, hprice, "0");

							}
						} else {
							sendHandlerMessage(MSG_PROGRESS_DISMISS);
						}

					} else {
						sendHandlerMessage(MSG_PROGRESS_DISMISS);
					}
				}
			}).start();
		}

		@JavascriptInterface
		public void callpd02(String pid, String hprice, String jid) {
			final String postdata = "appkey=" + Interfaces.appKey + "&id=" + pid;
			CommFragment.this.pid = pid;
			Log.e("jid", jid);

			showProgress();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();// 子线程弹 Toast 需要 Looper
					String content = getDateFromHttp.obtainDataForPost(
							Interfaces.URL_PDCDETAIL, postdata);
					if (!TextUtils.isEmpty(content)) {
						PdcDetailBean pdcDetailBean = ParseData.parsePdcDetail(content);
						if (pdcDetailBean != null) {
							if (pdcDetailBean.getReturns().equals("0")) {
								ToastUtil.showToast(
										pdcDetailBean.getMessage(),
										getActivity());
								sendHandlerMessage(MSG_PROGRESS_DISMISS);
							} else {
								sendHandlerMessage(MSG_ADDDATA_PDCDETAIL, pdcDetailBean, hprice, jid);
							}
						} else {
							sendHandlerMessage(MSG_PROGRESS_DISMISS);
						}

					} else {
						sendHandlerMessage(MSG_PROGRESS_DISMISS);
					}

				}

			}).start();
		}

	}

	@Override
	public void themeChange() {
		super.themeChange();
		relativeLayout_more_title.setBackgroundColor(Color
				.parseColor(themeColor));
	}

	/** 发送Message **/
	private void sendHandlerMessage(int msg) {
		// obtainMessage takes a pooled Message already targeted at this handler.
		Message message = this.tuangouremaiHandler.obtainMessage();
		message.what = msg;
		this.tuangouremaiHandler.sendMessage(message);

	}

	/** 发送跳转购买页面的Message，带着这次调用的商品、价格和jid **/
	private void sendHandlerMessage(int msg, PdcDetailBean bean, String hprice, String jid) {
		// obtainMessage(what, obj) stores the bean in obj. getData creates the bundle if the
		// message has none yet.
		Message message = this.tuangouremaiHandler.obtainMessage(msg, bean);
		message.getData().putString("hprice", hprice);
		message.getData().putString("jid", jid);
		this.tuangouremaiHandler.sendMessage(message);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.e("------------", "---------");
		// Becoming visible reloads the page. Being hidden clears the saved "moretype" value.
		if (!hidden) {
			initData();
		} else {
			saveInfoService.saveData("moretype", "");
		}

	};

}
