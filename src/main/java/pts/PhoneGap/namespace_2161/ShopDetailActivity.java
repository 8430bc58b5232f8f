/*
 * Shows one shop's details: a header with logo, level and name, above three tab fragments (intro,
 * products, contact) that share one FrameLayout. The shop id comes from the stored "NearMe" value,
 * which is cleared after one read, or else from the intent's "id" extra, and both POST bodies are
 * built from it at start. Network requests run on Timer threads and post what-codes to a
 * main-thread Handler. That Handler shows or dismisses progress, and it fills the header once the
 * details parse with a returns code other than "0". Pulling down reloads the details and refreshes
 * the product list, and pulling up loads more products.
 */
package pts.PhoneGap.namespace_2161;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

import pts.PhoneGap.control.ActivityManager;
import pts.PhoneGap.control.MyHttp;
import pts.PhoneGap.control.ParseData;
import pts.PhoneGap.control.SaveInfoService;
import pts.PhoneGap.control.ToastUtil;
import pts.PhoneGap.data.Interfaces;
import pts.PhoneGap.data.PdcCollectBean;
import pts.PhoneGap.data.ShopDetailBean;
import pts.PhoneGap.fragment.ShopdetailContactFragment;
import pts.PhoneGap.fragment.ShopdetailIntroFragment;
import pts.PhoneGap.fragment.ShopdetailProductFragment;
import pts.PhoneGap.util.StringUtils;
import pts.PhoneGap.widget.PullToRefreshView2;

/**
 * 商家详情
 */
public class ShopDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener, PullToRefreshView2.OnFooterRefreshListener,
		PullToRefreshView2.OnHeaderRefreshListener {

	/**
	 * What-codes sent from the Timer thread to shopDetailHandler; each one picks a case in
	 * handleMessage.
	 */
	private static final int MSG_PROGRESS_SHOW = 0x01;
	private static final int MSG_PROGRESS_DISMISS = 0x02;
	private static final int MSG_ADDDATA_SHOPDETAIL = 0x03;

	private RelativeLayout relative_title;
	private TextView tv_shop_detail_title;
	private LinearLayout linear_btns;
	private Button btn_intro, btn_contact, btn_product, btn_collect;
	private ImageView image_back, go_car, image_logo, image_level;
	private TextView tv_shopname;
	private FrameLayout frameLayout;
	private PullToRefreshView2 refreshView;

	/**
	 * Index of the selected tab: 0 intro, 1 products, 2 contact. This is the same numbering
	 * showFragmentById uses.
	 */
	private int current = 0;
	/**
	 * Holds the latest Timer only; every request creates a new one, and onDestroy cancels
	 * whichever is held here.
	 */
	private Timer timer;

	// 联系我们fragment
	private ShopdetailContactFragment contactFragment;
	// 基本信息（介绍）fragment
	private ShopdetailIntroFragment introFragment;
	// 商品列表
	private ShopdetailProductFragment productFragment;

	/**
	 * Form-encoded POST bodies, built once in initview from the chosen id and the stored token.
	 * The collect body also fixes type=add and action=partner.
	 */
	private String postdata_shopdetail, postdata_collect;
	/**
	 * Written on the Timer thread by the detail request and read on the main thread after
	 * MSG_ADDDATA_SHOPDETAIL; it stays null until a reply parses.
	 */
	public ShopDetailBean shopDetailBean;
	/** The shop this screen shows: the stored NearMe id or the intent's id, known before the details. */
	public String shopId;
	/**
	 * Only the returns code and message of the collect reply are used; nothing on screen changes
	 * from it.
	 */
	private PdcCollectBean shopCollectBean;

	private ImageLoader imageLoader;
	private DisplayImageOptions options_logo;

	private MyHttp getDateFromHttp;
	private SaveInfoService saveInfoService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail);
		ActivityManager.getInstance().addActivity(this);
		initview();
	}

	@SuppressLint("NewApi")
	private void initview() {
		getDateFromHttp = new MyHttp(this);
		saveInfoService = new SaveInfoService(this);

		imageLoader = ImageLoader.getInstance();
		// The default head picture stands in while loading, for an empty URI and on failure; logos
		// are cached in memory and on disc and decoded as RGB_565.
		options_logo = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_head_pic)
				.showImageForEmptyUri(R.drawable.default_head_pic)
				.showImageOnFail(R.drawable.default_head_pic).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();

		relative_title = (RelativeLayout) findViewById(R.id.relative_shop_detail_title);

		tv_shop_detail_title = (TextView) findViewById(R.id.tv_shop_detail_title);

		linear_btns = (LinearLayout) findViewById(R.id.linear_shopdetail_btns);
		// View ids map to tabs as follows: btn_shopdetail_1 is intro (0), _2 is products (1), _3
		// is contact (2), matching the cases in onClick.
		btn_intro = (Button) findViewById(R.id.btn_shopdetail_1);
		btn_intro.setOnClickListener(this);
		btn_contact = (Button) findViewById(R.id.btn_shopdetail_3);
		btn_contact.setOnClickListener(this);
		btn_product = (Button) findViewById(R.id.btn_shopdetail_2);
		btn_product.setOnClickListener(this);

		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);

		go_car = (ImageView) findViewById(R.id.go_car);
		go_car.setOnClickListener(this);

		image_logo = (ImageView) findViewById(R.id.image_shopdetail_portrait);

		image_level = (ImageView) findViewById(R.id.image_shopdetail_level);
		tv_shopname = (TextView) findViewById(R.id.tv_shopdetail_id);

		btn_collect = (Button) findViewById(R.id.btn_shop_detail_collect);
		btn_collect.setOnClickListener(this);

		frameLayout = (FrameLayout) findViewById(R.id.framelayout_shop_detail);

		refreshView = (PullToRefreshView2) findViewById(R.id.refreshview);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);

		// Must run after relative_title and linear_btns are looked up, because themeChange colours
		// both.
		themeChange();

		// The title extra is optional; when it is empty, the layout's own title text is kept.
		String title = getIntent().getStringExtra("title");
		if (!StringUtils.isEmpty(title)) {
			tv_shop_detail_title.setText(title);
		}
		
		String token = saveInfoService.getData("token");
		// The stored "NearMe" id wins over the intent extra and is then blanked, so the next
		// opening falls back to the intent. For example, a stored "15" gives the body
		// "appkey=…&id=15" and resets the stored value to "".
		String id = saveInfoService.getData("NearMe");
		if(!id.equals("")) {
			shopId = id;
			postdata_shopdetail = "appkey=" + Interfaces.appKey + "&id=" + id;
			postdata_collect = "appkey=" + Interfaces.appKey
					+ "&id=" + id + "&token="+ token + "&type=add&action=partner";
			saveInfoService.saveData("NearMe", "");
		} else {
			shopId = getIntent().getStringExtra("id");
			postdata_shopdetail = "appkey=" + Interfaces.appKey
					+ "&id=" + getIntent().getStringExtra("id");
			postdata_collect = "appkey=" + Interfaces.appKey
					+ "&id=" + getIntent().getStringExtra("id") + "&token="+ token + "&type=add&action=partner";
		}
		
		// 从网络请求商家数据
		timer = new Timer();
		// The first detail request waits 350 ms and runs on the Timer's own thread, not the UI
		// thread.
		timer.schedule(new ShopDetailTask(1), 350);
	}
	
	// 获取商家数据
	private class ShopDetailTask extends TimerTask {
		// type
		// 1 从网络获取商家数据
		// 2 收藏商家
		private int type;

		/**
		 * 1 loads the details and 2 collects the shop. Any other value reaches the default case
		 * after progress has been shown.
		 */
		public ShopDetailTask(int type) {
			this.type = type;
		}

		@Override
		public void run() {
			// Gives this Timer thread a Looper; the toast calls below run here, not on the UI
			// thread.
			Looper.prepare();
			// Progress is raised through the handler before the blocking POST.
			sendHandlerMessage(MSG_PROGRESS_SHOW);

			switch (type) {
			case 1:
				// 获取商家详情数据
				String shopdetail = getDateFromHttp.obtainDataForPost(
						Interfaces.URL_SHOPDETAIL, postdata_shopdetail);
				if (!TextUtils.isEmpty(shopdetail)) {
					// Every branch below ends in either DISMISS or ADDDATA, and ADDDATA also
					// dismisses. So the progress closes for an empty reply, a null parse or a "0"
					// code alike.
					shopDetailBean = ParseData.parseShopDetail(shopdetail);
					if (shopDetailBean != null) {
						// A returns code of "0" toasts the server message and leaves the header
						// unfilled; any other code counts as success.
						if (shopDetailBean.getReturns().equals("0")) {
							ToastUtil.showToast(shopDetailBean.getMessage(),
									ShopDetailActivity.this);
							sendHandlerMessage(MSG_PROGRESS_DISMISS);
						} else {
							sendHandlerMessage(MSG_ADDDATA_SHOPDETAIL);
						}
					} else {
						sendHandlerMessage(MSG_PROGRESS_DISMISS);
					}
				} else {
					sendHandlerMessage(MSG_PROGRESS_DISMISS);
				}
				break;

			case 2:
				// 收藏商家
				String collect = getDateFromHttp.obtainDataForPost(
						Interfaces.URL_PDCCOLLECT, postdata_collect);
				if (!TextUtils.isEmpty(collect)) {
					shopCollectBean = ParseData.parsePdcCollect(collect);
					if (shopCollectBean != null) {
						// Same rule as for the details: "0" toasts the server message, and
						// anything else toasts a fixed success text.
						if (shopCollectBean.getReturns().equals("0")) {
							ToastUtil.showToast(shopCollectBean.getMessage(),
									ShopDetailActivity.this);
							sendHandlerMessage(MSG_PROGRESS_DISMISS);
						} else {
							ToastUtil.showToast("收藏成功!",
									ShopDetailActivity.this);
							sendHandlerMessage(MSG_PROGRESS_DISMISS);
						}
					} else {
						sendHandlerMessage(MSG_PROGRESS_DISMISS);
					}
				} else {
					sendHandlerMessage(MSG_PROGRESS_DISMISS);
				}
				break;

			default:
				break;
			}

			// The request is done: quit() first, so loop() returns instead of blocking this thread.
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread; every view change from a request passes through here.
	 */
	private Handler shopDetailHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_PROGRESS_SHOW:
				showProgress();
				break;

			case MSG_PROGRESS_DISMISS:
				dismissProgress();
				break;

			case MSG_ADDDATA_SHOPDETAIL:
				// Progress closes before the header and tabs are filled.
				dismissProgress();
				addDataShopdetail();
				break;

			default:
				break;
			}
		};
	};

	// 填充商家信息
	public void addDataShopdetail() {
		// 填充基本信息
		imageLoader.displayImage(shopDetailBean.getLogo(), image_logo,
				options_logo);

		// 店铺等级
		if (!TextUtils.isEmpty(shopDetailBean.getLevel())) {
			// The level string is parsed as an integer: 20 shows diamond, 21 platinum, and 22 or
			// any other value gold. An empty level leaves the image as laid out.
			switch (Integer.valueOf(shopDetailBean.getLevel())) {
			case 20:
				image_level.setImageDrawable(getResources().getDrawable(
						R.drawable.level_diamond));
				break;
			case 21:
				image_level.setImageDrawable(getResources().getDrawable(
						R.drawable.level_platinum));
				break;
			case 22:
				image_level.setImageDrawable(getResources().getDrawable(
						R.drawable.leve_gold));
				break;
			default:
				image_level
						.setImageDrawable(getResources().getDrawable(
								R.drawable.leve_gold));
				break;
			}
		}

		tv_shopname.setText(shopDetailBean.getName());

		// Once details first arrive, the product tab (index 1) is selected by default; a reload
		// keeps the tab the user is on.
		if (productFragment == null) {
			current = 1;
			changeBtnState(btn_product);
			showFragmentById(current);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;
		case R.id.go_car:
			// The cart needs a login: an empty token opens the login screen instead.
			String token = new SaveInfoService(this).getData("token");
			
			if(StringUtils.isEmpty(token)){
				Intent intent = new Intent(ShopDetailActivity.this, ActivityLogin.class);
				startActivity(intent);
			} else{
				Intent intent = new Intent(ShopDetailActivity.this, MemberShoppingCartActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_shop_detail_collect:
			// Collecting needs a token and loaded details with a code other than "0"; when logged
			// in but details are missing, the press does nothing.
			if (!TextUtils.isEmpty(saveInfoService.getData("token"))) {
				if (shopDetailBean != null
						&& !shopDetailBean.getReturns().equals("0")) {
					// A new Timer with no delay runs the collect request at once.
					timer = new Timer();
					timer.schedule(new ShopDetailTask(2), 0);
				}
			} else {
				ToastUtil.showToast("请用户先登录！", this);
			}

			break;

		case R.id.btn_shopdetail_2:
			current = 1;
			changeBtnState(v);
			showFragmentById(current);
			break;

		case R.id.btn_shopdetail_1:
			current = 0;
			changeBtnState(v);
			showFragmentById(current);
			break;
		case R.id.btn_shopdetail_3:
			current = 2;
			changeBtnState(v);
			showFragmentById(current);
			break;

		default:
			break;
		}
	}

	/**
	 * One transaction covers all three tabs: the chosen one is shown, or created and added on
	 * first use, and each other one that exists is hidden. For example, id 1 the first time hides
	 * intro and contact if present and adds a new product fragment. The intro tab is only created
	 * once shopDetailBean is set; before that, id 0 adds nothing.
	 */
	public void showFragmentById(int id) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		if (id == 0) {
			if (introFragment != null) {
				ft.show(introFragment);
			} else {
				if (shopDetailBean != null) {
					introFragment = new ShopdetailIntroFragment();
					Bundle bundle = new Bundle();
					// The banner is the image at index 1, passed only when non-empty; content is
					// passed under the same rule.
					if (shopDetailBean.getImg() != null
							&& !StringUtils.isEmpty(shopDetailBean.getImg()[1])) {
						bundle.putString("banner", shopDetailBean.getImg()[1]);
					}
					if (!StringUtils.isEmpty(shopDetailBean.getConcent())) {
						bundle.putString("content", shopDetailBean.getConcent());
					}
					introFragment.setArguments(bundle);
					ft.add(R.id.framelayout_shop_detail, introFragment);
				}
			}
		} else {
			if (introFragment != null) {
				ft.hide(introFragment);
			}
		}

		if (id == 1) {
			if (productFragment != null) {
				ft.show(productFragment);
			} else {
				productFragment = new ShopdetailProductFragment();
				ft.add(R.id.framelayout_shop_detail, productFragment);
			}
		} else {
			if (productFragment != null) {
				ft.hide(productFragment);
			}
		}

		if (id == 2) {
			if (contactFragment != null) {
				ft.show(contactFragment);
			} else {
				contactFragment = new ShopdetailContactFragment();
				ft.add(R.id.framelayout_shop_detail, contactFragment);
			}
		} else {
			if (contactFragment != null) {
				ft.hide(contactFragment);
			}
		}

		// The details may arrive after the screen was left and its state saved.
		ft.commitAllowingStateLoss();
	}

	/**
	 * The pressed button gets white text on the theme colour, and every other Button child gets
	 * theme-coloured text on white; children that are not buttons stay as they are.
	 */
	public void changeBtnState(View v) {
		for (int i = 0; i < linear_btns.getChildCount(); i++) {
			View view = linear_btns.getChildAt(i);
			if (view instanceof Button) {
				if (view.equals(v)) {
					((Button) view).setTextColor(Color.WHITE);
					view.setBackgroundColor(Color.parseColor(themeColor));
				} else {
					((Button) view).setTextColor(Color.parseColor(themeColor));
					view.setBackgroundColor(Color.WHITE);
				}
			}
		}
	}

	@Override
	public void themeChange() {
		super.themeChange();
		relative_title.setBackgroundColor(Color.parseColor(themeColor));
		linear_btns.setBackgroundColor(Color.parseColor(themeColor));
	}

	/**
	 * Queues a bare what-code on shopDetailHandler, so the Timer thread can trigger UI work on the
	 * main thread.
	 */
	private void sendHandlerMessage(int what) {
		Message msg = shopDetailHandler.obtainMessage();
		msg.what = what;
		shopDetailHandler.sendMessage(msg);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A request still waiting to start is dropped with the screen.
		timer.cancel();
	}

	/**
	 * 头部刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView2 view) {
		// Reloads the details with no delay; when they arrive, the tab stays put because
		// productFragment already exists.
		timer = new Timer();
		timer.schedule(new ShopDetailTask(1), 0);

		// The header is marked complete at once, not when the request ends.
		refreshView.onHeaderRefreshComplete();
		
		// The product list only refreshes when its tab is the visible one.
		if (productFragment != null && productFragment.isVisible()) {
			productFragment.updataList();
		}
	}

	/**
	 * 底部加载更多
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView2 view) {
		// More products load only while the product tab is visible; the footer completes either
		// way.
		if (productFragment != null && productFragment.isVisible()) {
			productFragment.addMore();
		}
		
		refreshView.onFooterRefreshComplete();
	}
}
