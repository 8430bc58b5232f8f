/*
 * Shows the signed-in user's saved shops in a pull-to-refresh list and lets the user open or
 * remove each one. Each server call runs on a new Timer thread as a ShopCollectListTask: it posts
 * a form body, parses the reply into a bean field and sends a message code to pdcCollectHandler.
 * The handler then updates the adapter and the refresh view on the main thread. The UI thread and
 * these tasks share page, rows, delete_pos, the post bodies and the parsed beans, and each task
 * reads them when it runs.
 */
package pts.PhoneGap.namespace_2161;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.Timer;
import java.util.TimerTask;

import pts.PhoneGap.adapter.PdcCollectGridAdapter;
import pts.PhoneGap.control.ActivityManager;
import pts.PhoneGap.control.MyHttp;
import pts.PhoneGap.control.ParseData;
import pts.PhoneGap.control.SaveInfoService;
import pts.PhoneGap.control.ToastUtil;
import pts.PhoneGap.data.Interfaces;
import pts.PhoneGap.data.PdcCollectBean;
import pts.PhoneGap.data.ShopCollectListBean;
import pts.PhoneGap.data.PdcCollectListItemBean;
import pts.PhoneGap.widget.PullToRefreshView;

/**
 * The activity registers itself as the listener for its buttons, list clicks, the adapter's delete
 * callback and both refresh gestures.
 */
public class ShopCollectActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        PdcCollectGridAdapter.OnCollectListDeleteListener,
        PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {

    private RelativeLayout relative_title;
    private PullToRefreshView refreshview;// 上拉加载
    private Button btn_edit;
    private ImageView image_back;
    private ListView listView;
    private PdcCollectGridAdapter shopCollectGridAdapter;

    /**
     * Its obtainDataForPost call is made only from ShopCollectListTask, so the request runs off
     * the main thread.
     */
    private MyHttp getDateFromHttp;
    private SaveInfoService saveInfoService;
    /**
     * Each body is rebuilt just before its task is scheduled, and the task reads the field when it
     * runs.
     */
    private String postdata_collectlist, postdata_delete;
    /**
     * The timer thread writes this field and the handler reads it after the message arrives.
     */
    private ShopCollectListBean shopCollectListBean;
    private PdcCollectBean shopCollectBean;
    private Timer timer;

    /**
     * Message codes are posted from task threads and handled in pdcCollectHandler.
     */
    private final static int MSG_PROGRESS_SHOW = 1;
    private final static int MSG_PROGRESS_DISMISS = 2;
    private final static int MSG_ADDDATA_COLLECTLIST = 3;
    private final static int MSG_DELETE_COLLECT = 4;
    private final static int MSG_ADDDATA_ADD = 5;
    private final static int MSG_ADDDATA_ADD_FAILED = 6;
    /**
     * page is the zero-based page sent in the list request, rows is the page limit read from the
     * first list reply, and delete_pos is the row to remove once a delete succeeds.
     */
    private int page = 0, rows, delete_pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_collect);
        ActivityManager.getInstance().addActivity(this);
        initview();
    }

    private void initview() {
        getDateFromHttp = new MyHttp(this);
        saveInfoService = new SaveInfoService(this);
        relative_title = (RelativeLayout) findViewById(R.id.relative_shop_collect_title);
        refreshview = (PullToRefreshView) findViewById(R.id.refreshview);
        refreshview.setOnFooterRefreshListener(this);// 设置监听
        refreshview.setOnHeaderRefreshListener(this);
        btn_edit = (Button) findViewById(R.id.btn_shopcollect_edit);
        btn_edit.setOnClickListener(this);
        image_back = (ImageView) findViewById(R.id.image_back);
        image_back.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.gridview_shopcollect);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), false, true));
        // This must come after relative_title is found, because themeChange colours that view.
        themeChange();
        // The first load always asks for page 0, with the token saved by SaveInfoService.
        postdata_collectlist = "appkey=" + Interfaces.appKey + "&token="
                + saveInfoService.getData("token") + "&page=" + page;
        timer = new Timer();
        // Type 1 is a full list load, so its reply builds or replaces the adapter contents.
        timer.schedule(new ShopCollectListTask(1), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.image_back:
                this.finish();
                break;
            case R.id.btn_shopcollect_edit:
                // Edit mode is kept only in the button's label, which switches between the two
                // texts and shows or hides the delete buttons. The adapter is null until the first
                // list reply, so nothing is toggled before then.
                if (btn_edit.getText().equals("编辑")) {
                    btn_edit.setText("完成");
                    if (shopCollectGridAdapter != null) {
                        shopCollectGridAdapter.setDeleteBtnVisible();
                    }
                } else if (btn_edit.getText().equals("完成")) {
                    btn_edit.setText("编辑");
                    if (shopCollectGridAdapter != null) {
                        shopCollectGridAdapter.setDeleteBtnInvisible();
                    }
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void themeChange() {
        super.themeChange();
        // Color.parseColor throws IllegalArgumentException if themeColor is not a colour string it
        // can parse.
        relative_title.setBackgroundColor(Color.parseColor(themeColor));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (shopCollectGridAdapter != null) {
            // 跳轉商家詳情
            Intent intent = new Intent(this, ShopDetailActivity.class);
            // Each list item must be a PdcCollectListItemBean; its id is passed as the "id"
            // extra.
            intent.putExtra("id", ((PdcCollectListItemBean) shopCollectGridAdapter
                    .getItem(position)).getId());
            startActivity(intent);
        }

    }

    /**
     * Handler.sendMessage can be called from any thread, and messages are handled in the order
     * sent. MSG_PROGRESS_SHOW is sent first, so the progress bar shows before the result message
     * is handled.
     */
    private void sendHandlerMessage(int what) {
        Message msg = pdcCollectHandler.obtainMessage();
        msg.what = what;
        pdcCollectHandler.sendMessage(msg);
    }

    @Override
    public void onDelete(int pos) {
        // This check drops a position that is no longer in the adapter, for example pos 5 when
        // only 5 rows remain.
        if (shopCollectGridAdapter != null
                && shopCollectGridAdapter.getCount() > pos) {
            PdcCollectListItemBean item = (PdcCollectListItemBean) shopCollectGridAdapter
                    .getItem(pos);
            // A removal goes to the collect endpoint with type=del and action=partner for this
            // item's id.
            postdata_delete = "appkey=" + Interfaces.appKey + "&id="
                    + item.getId() + "&token="
                    + saveInfoService.getData("token") + "&type=del&action=partner";
            timer = new Timer();
            timer.schedule(new ShopCollectListTask(2), 0);
            this.delete_pos = pos;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shopCollectGridAdapter != null) {
            shopCollectGridAdapter.release();
        }
        // A request still waiting to start is dropped with the screen.
        timer.cancel();
    }

    /**
     * type picks the request: 1 loads or reloads the list, 2 deletes one saved shop, and 3 loads
     * the next page.
     */
    private class ShopCollectListTask extends TimerTask {

        private int type;

        public ShopCollectListTask(int type) {
            this.type = type;
        }

        public void run() {
            // Each Timer has its own thread and each task runs once, so prepare is called once per
            // thread and does not throw.
            Looper.prepare();
            sendHandlerMessage(MSG_PROGRESS_SHOW);
            switch (type) {
                case 1:
                    String datas = getDateFromHttp.obtainDataForPost(
                            Interfaces.URL_SHOP_COLLECTLIST,
                            postdata_collectlist);
                    if (TextUtils.isEmpty(datas)) {
                        sendHandlerMessage(MSG_PROGRESS_DISMISS);
                        break;
                    }
                    shopCollectListBean = ParseData
                            .parseShopCollectList(datas);
                    if (shopCollectListBean != null) {
                        // A returns value of "0" means the server refused. Its message is toasted
                        // and only the progress bar and refresh indicators are closed.
                        if (shopCollectListBean.getReturns().equals("0")) {
                            ToastUtil.showToast(
                                    shopCollectListBean.getMessage(),
                                    ShopCollectActivity.this);
                            sendHandlerMessage(MSG_PROGRESS_DISMISS);
                        } else {
                            sendHandlerMessage(MSG_ADDDATA_COLLECTLIST);
                        }
                    } else {
                        sendHandlerMessage(MSG_PROGRESS_DISMISS);
                    }
                    break;
                case 2:
                    String datas1 = getDateFromHttp.obtainDataForPost(
                            Interfaces.URL_PDCCOLLECT, postdata_delete);
                    if (TextUtils.isEmpty(datas1)) {
                        sendHandlerMessage(MSG_PROGRESS_DISMISS);
                        break;
                    }
                    shopCollectBean = ParseData.parsePdcCollect(datas1);
                    if (shopCollectBean != null) {
                        if (shopCollectBean.getReturns().equals("0")) {
                            ToastUtil.showToast(shopCollectBean.getMessage(),
                                    ShopCollectActivity.this);
                            sendHandlerMessage(MSG_PROGRESS_DISMISS);
                        } else {
                            sendHandlerMessage(MSG_DELETE_COLLECT);
                        }
                    } else {
                        sendHandlerMessage(MSG_PROGRESS_DISMISS);
                    }
                    break;
                case 3:
                    String datas2 = getDateFromHttp.obtainDataForPost(
                            Interfaces.URL_SHOP_COLLECTLIST,
                            postdata_collectlist);
                    // In type 3, every failure sends MSG_ADDDATA_ADD_FAILED instead of
                    // MSG_PROGRESS_DISMISS. The handler then lowers page again, so the same page
                    // can be requested on the next pull.
                    if (TextUtils.isEmpty(datas2)) {
                        sendHandlerMessage(MSG_ADDDATA_ADD_FAILED);
                        break;
                    }
                    shopCollectListBean = ParseData
                            .parseShopCollectList(datas2);
                    if (shopCollectListBean != null) {
                        if (shopCollectListBean.getReturns().equals("0")) {
                            ToastUtil.showToast(
                                    shopCollectListBean.getMessage(),
                                    ShopCollectActivity.this);
                            sendHandlerMessage(MSG_ADDDATA_ADD_FAILED);
                        } else {
                            sendHandlerMessage(MSG_ADDDATA_ADD);
                        }
                    } else {
                        sendHandlerMessage(MSG_ADDDATA_ADD_FAILED);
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
     * The handler is created during construction on the main thread, so it binds to the main
     * Looper and can change views safely.
     */
    private Handler pdcCollectHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS_SHOW:
                    showProgress();
                    break;
                case MSG_ADDDATA_ADD_FAILED:
                    // The page that failed is asked for again on the next pull; falls through.
                    page--;
                case MSG_PROGRESS_DISMISS:
                    dismissProgress();
                    refreshview.onHeaderRefreshComplete();
                    refreshview.onFooterRefreshComplete();
                    break;
                case MSG_ADDDATA_COLLECTLIST:
                    dismissProgress();
                    refreshview.onHeaderRefreshComplete();
                    if (shopCollectGridAdapter == null) {
                        // rows is read only when the adapter is first built, so later header
                        // refreshes keep the first value. Integer.valueOf throws
                        // NumberFormatException if getRows is not a number.
                        rows = Integer.valueOf(shopCollectListBean.getRows());
                        shopCollectGridAdapter = new PdcCollectGridAdapter(
                                ShopCollectActivity.this, shopCollectListBean
                                        .getList_collectList(),
                                ShopCollectActivity.this);
                        listView.setAdapter(shopCollectGridAdapter);
                    } else {
                        // A header refresh replaces the whole list with page 0, while type 3
                        // appends through addmore.
                        shopCollectGridAdapter
                                .updata(shopCollectListBean.getList_collectList());
                    }
                    break;
                case MSG_ADDDATA_ADD:
                    dismissProgress();
                    refreshview.onFooterRefreshComplete();
                    if (shopCollectGridAdapter != null) {
                        shopCollectGridAdapter
                                .addmore(shopCollectListBean.getList_collectList());
                    }
                    break;

                case MSG_DELETE_COLLECT:
                    dismissProgress();
                    if (shopCollectGridAdapter != null) {
                        // The row is removed locally only after the server accepts the delete, so
                        // the list matches the server.
                        shopCollectGridAdapter.delete(delete_pos);
                    }
                    break;
            }
        }

    };

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // rows is compared against page counts. With rows = 3, pulls load pages 1 and 2, and at
        // page 2 the check is 3 > 3, which is false, so "no more data" is shown.
        if ((rows > page + 1)) {
            ++page;
            postdata_collectlist = "appkey=" + Interfaces.appKey + "&token="
                    + saveInfoService.getData("token") + "&page=" + page;
            timer = new Timer();
            timer.schedule(new ShopCollectListTask(3), 0);
        } else {
            // The Runnable runs on the main thread, so the 300 ms sleep holds the UI before the
            // footer closes and the toast appears.
            refreshview.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    refreshview.onFooterRefreshComplete();
                    Toast.makeText(ShopCollectActivity.this, "没有更多数据了~",
                            Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resetting page to 0 means a later footer pull continues from page 1 after the reload.
        page = 0;
        postdata_collectlist = "appkey=" + Interfaces.appKey + "&token="
                + saveInfoService.getData("token") + "&page=" + page;
        timer = new Timer();
        timer.schedule(new ShopCollectListTask(1), 0);
    }

}
