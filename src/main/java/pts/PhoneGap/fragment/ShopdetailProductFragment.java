/*
 * Loads a seller's products one page at a time and adds one row per item to a plain LinearLayout.
 * request builds the POST body and starts a PdcListTask on a new Timer thread. The task fetches
 * and parses the response, stores it in shopListBean, then posts a message to pdcListHandler. The
 * handler runs on the main thread and either replaces the rows (first page) or appends them (next
 * page). updataList must run before addMore, since only the first-page response sets rows.
 */
package pts.PhoneGap.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pts.PhoneGap.control.MyHttp;
import pts.PhoneGap.control.ParseData;
import pts.PhoneGap.data.Interfaces;
import pts.PhoneGap.data.ShopListBean;
import pts.PhoneGap.data.ShopListItemBean;
import pts.PhoneGap.namespace_2161.R;
import pts.PhoneGap.namespace_2161.ShopDetailActivity;
import pts.PhoneGap.util.StringUtils;

/**
 * 商家商品列表（放在商家详情的ScrollView里，所以直接往LinearLayout里加行）
 */
public class ShopdetailProductFragment extends BaseFragment {
	private LinearLayout linear_list;
	private LayoutInflater inflater;
	private MyHttp getDateFromHttp;
	private ShopListBean shopListBean;
	private String postdata;
	private Timer timer;
	/**
	 * page is zero-based. In addMore, rows acts as a page limit: with rows 3, addMore loads pages
	 * 1 and 2, then stops because 3 > 3 is false.
	 */
	private int page = 0, rows;

	private final static int MSG_PROGRESS_SHOW = 1;
	private final static int MSG_PROGRESS_DISMISS = 2;
	private final static int MSG_ADDDATA_PDCLIST = 3;// 第一页，替换列表
	private final static int MSG_ADDMORE_PDCLIST = 4;// 下一页，追加

	/**
	 * The no-argument Handler binds to the looper of the thread creating the fragment, so the view
	 * updates below run there.
	 */
	private Handler pdcListHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PROGRESS_SHOW:
				showProgress();
				break;
			case MSG_PROGRESS_DISMISS:
				dismissProgress();
				break;
			// There is no break here: after clearing the rows and reading rows, control falls
			// through to the append case below.
			case MSG_ADDDATA_PDCLIST:
				linear_list.removeAllViews();
				// rows must be a numeric string, or Integer.valueOf throws.
				rows = Integer.valueOf(shopListBean.getRows());
			case MSG_ADDMORE_PDCLIST:
				dismissProgress();
				addItems(shopListBean.getList());
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		getDateFromHttp = new MyHttp(getActivity());
		linear_list = (LinearLayout) inflater.inflate(
				R.layout.fragment_shopdetail_product, null);
		// Each time the view is created, the list reloads from page 0.
		updataList();
		return linear_list;
	}

	/** 重新加载第一页 */
	public void updataList() {
		page = 0;
		request(MSG_ADDDATA_PDCLIST);
	}

	/** 还有下一页时加载并追加 */
	public void addMore() {
		if (rows > page + 1) {
			++page;
			request(MSG_ADDMORE_PDCLIST);
		}
	}

	private void request(int what) {
		// The host must be a ShopDetailActivity. The current page is captured in the body now,
		// before the task runs.
		postdata = "appkey=" + Interfaces.appKey + "&id="
				+ ((ShopDetailActivity) getActivity()).shopId
				+ "&page=" + page;
		timer = new Timer();
		// A zero delay runs the task at once on the Timer's background thread.
		timer.schedule(new PdcListTask(what), 0);
	}

	private void addItems(List<ShopListItemBean> list) {
		// A null list adds nothing and leaves the existing rows.
		if (list == null) {
			return;
		}
		for (ShopListItemBean item : list) {
			// Inflating against linear_list without attaching gives the row that parent's layout
			// params; addView below then attaches it.
			View row = inflater.inflate(R.layout.item_shopdetail_pdc,
					linear_list, false);
			ImageLoader.getInstance().displayImage(item.getImg(),
					(ImageView) row.findViewById(R.id.image_item_shop_pdc));
			((TextView) row.findViewById(R.id.tv_item_shop_pdc_name))
					.setText(item.getName());
			((TextView) row.findViewById(R.id.tv_item_shop_pdc_price))
					.setText("￥" + StringUtils.getPrice(item.getPrice()));
			linear_list.addView(row);
		}
	}

	private class PdcListTask extends TimerTask {
		private int what;

		public PdcListTask(int what) {
			this.what = what;
		}

		@Override
		public void run() {
			// The progress dialog is shown through the handler because the task runs off the main
			// thread.
			sendHandlerMessage(MSG_PROGRESS_SHOW);
			String content = getDateFromHttp.obtainDataForPost(
					Interfaces.URL_SHOP_PDCLIST, postdata);
			ShopListBean bean = TextUtils.isEmpty(content) ? null : ParseData
					.parseShopPdcList(content);
			// returns为0或解析失败时只关闭进度框
			if (bean == null || "0".equals(bean.getReturns())) {
				sendHandlerMessage(MSG_PROGRESS_DISMISS);
			} else {
				// The bean is stored before the message is sent, so the handler reads this
				// response.
				shopListBean = bean;
				sendHandlerMessage(what);
			}
		}
	}

	private void sendHandlerMessage(int what) {
		Message msg = pdcListHandler.obtainMessage();
		msg.what = what;
		pdcListHandler.sendMessage(msg);
	}
}
