/*
 * Shows the paged news list of one category, chosen by the id extra, with pull-down reload and
 * pull-up load-more. Every load runs as a NewsListTask on a new Timer thread. Type 1 fetches page
 * 0 and hands it to the handler inside the message, which creates or refills the adapter. Type 2
 * fetches the next page into newsListBean2, and the handler appends those rows. Both types store
 * the reply in newsListBean, whose row count limits the page index for the next load-more. page
 * and postdata are set on the main thread before each task is scheduled, and the task reads
 * postdata when it runs.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.Timer;
import java.util.TimerTask;

import pts.PhoneGap.adapter.NewsTypeListSecAdapter;
import pts.PhoneGap.control.ActivityManager;
import pts.PhoneGap.control.MyHttp;
import pts.PhoneGap.control.ParseData;
import pts.PhoneGap.control.ToastUtil;
import pts.PhoneGap.data.Interfaces;
import pts.PhoneGap.data.NewsListBean;
import pts.PhoneGap.data.NewsListItemBean;
import pts.PhoneGap.widget.PullToRefreshView;

/**
 * 二级列表详情页
 */
public class NewsTypeListSecActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    private RelativeLayout relative_title;
    private ImageView image_back;
    private ImageView image_search;
    private TextView tv_title;
    private ListView listView;
    private NewsTypeListSecAdapter newsTypeListSecAdapter;
    private MyHttp getDateFromHttp;
    /**
     * Holds the latest parsed reply of either type, and onFooterRefresh reads its rows as the page
     * limit. If parsing a reply gives null, this becomes null, and load-more does nothing until a
     * later reload parses.
     */
    private NewsListBean newsListBean;
    /**
     * Holds only the last load-more reply. The handler reads it from this field on
     * MSG_ADDMORE_NEWSLIST instead of taking it from the message.
     */
    private NewsListBean newsListBean2;
    private String postdata;
    private PullToRefreshView refreshView;
    private Timer timer;
    private String id;
    /**
     * Zero-based page index sent in postdata. Header refresh resets it to 0, and load-more
     * advances it only while it stays below the rows count.
     */
    private int page = 0;
    private final static int MSG_PROGRESS_SHOW = 0x01;//进度对话框显示
    private final static int MSG_PROGRESS_DISMISS = 2;//进度对话框关闭
    private final static int MSG_ADDDATA_NEWSLIST = 3;//请求列表数据
    private final static int MSG_ADDMORE_NEWSLIST = 4;//请求更多列表数据

    private Handler newsListHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS_SHOW:
                    showProgress();
                    break;
                case MSG_PROGRESS_DISMISS:
                    dismissProgress();
                    // Every failure path also ends any pull-down in progress, so it is marked done
                    // even when no data arrived.
                    refreshView.onHeaderRefreshComplete();
                    break;
                case MSG_ADDDATA_NEWSLIST:
                    dismissProgress();
                    refreshView.onHeaderRefreshComplete();
                    // The first successful load creates the adapter. Later header refreshes
                    // replace its rows through updata. The page comes with the message, since a
                    // load-more may have replaced newsListBean meanwhile.
                    NewsListBean firstPage = (NewsListBean) msg.obj;
                    if (newsTypeListSecAdapter == null) {
                        newsTypeListSecAdapter = new NewsTypeListSecAdapter(NewsTypeListSecActivity.this, firstPage.getList());
                        listView.setAdapter(newsTypeListSecAdapter);
                    } else {
                        newsTypeListSecAdapter.updata(firstPage.getList());
                    }
                    break;
                case MSG_ADDMORE_NEWSLIST:
                    dismissProgress();
                    // An empty page appends nothing and leaves the list as it was.
                    if (newsListBean2 != null && newsListBean2.getList().size() > 0) {
                        newsTypeListSecAdapter.addmore(newsListBean2.getList());
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_typelist_sec);
        // 绑定Activity
        ActivityManager.getInstance().addActivity(this);
        initview();
    }

    private void initview() {
        // 初始化获取数据的工具
        getDateFromHttp = new MyHttp(this);
        Intent intent = this.getIntent();
        String title = intent.getStringExtra("title");
        id = intent.getStringExtra("id");
        relative_title = (RelativeLayout) findViewById(R.id.relative_news_typelist_sec_title);
        image_back = (ImageView) findViewById(R.id.image_back);
        image_back.setOnClickListener(this);
        image_search = (ImageView) findViewById(R.id.image_search);
        image_search.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_news_typelist_sec_title);
        tv_title.setText(title);
        listView = (ListView) findViewById(R.id.listview_news_typelist_sec);
        listView.setOnItemClickListener(this);
        // 列表滑动时暂停加载
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false,
                true));
        refreshView = (PullToRefreshView) findViewById(R.id.refreshview);
        refreshView.setOnFooterRefreshListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        themeChange();
        // 请求列表数据
        postdata = "appkey=" + Interfaces.appKey + "&pid=" + id + "&page=" + page;
        timer = new Timer();
        // Delays the first load by 380 ms on the new Timer's background thread.
        timer.schedule(new NewsListTask(1), 380);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.image_search:
                // 进入搜索页面
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (newsTypeListSecAdapter != null) {
            // 进入新闻详情页
            Intent intent = new Intent(this, NewsDetailActivity.class);
            NewsListItemBean bean = (NewsListItemBean) newsTypeListSecAdapter.getItem(position);
            intent.putExtra("id", bean.getId());
            startActivity(intent);
        }
    }

    // 重写父类改变主题颜色的方法
    @Override
    public void themeChange() {
        super.themeChange();
        relative_title.setBackgroundColor(Color.parseColor(themeColor));
    }

    /**
     * @param what 向handler发送消息
     */
    private void sendHandlerMessage(int what) {
        Message msg = newsListHandler.obtainMessage();
        msg.what = what;
        newsListHandler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An adapter exists only after a first-page load has reached the handler, so release is
        // skipped when no rows were ever shown.
        if (newsTypeListSecAdapter != null)
            newsTypeListSecAdapter.release();
        // A request still waiting to start is dropped with the screen.
        timer.cancel();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pull-down always restarts from page 0 and runs at once. Its reply replaces the adapter's
        // rows through updata instead of appending.
        page = 0;
        // 请求列表数据
        postdata = "appkey=" + Interfaces.appKey + "&pid=" + id + "&page=" + page;
        timer = new Timer();
        timer.schedule(new NewsListTask(1), 0);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        if (newsListBean != null) {
            if (!TextUtils.isEmpty(newsListBean.getRows())) {
                page++;
                // getRows() is treated as a page count. With "3", pages 0 to 2 can load; a pull-up
                // at page 2 steps to 3, finds 3 > 2, steps back and only closes the footer.
                // Integer.valueOf throws if rows is not an integer string.
                if (page > Integer.valueOf(newsListBean.getRows()) - 1) {
                    page--;
                    refreshView.onFooterRefreshComplete();
                } else {
                    // 请求更多数据
                    postdata = "appkey=" + Interfaces.appKey + "&pid=" + id + "&page=" + page;
                    timer = new Timer();
                    timer.schedule(new NewsListTask(2), 0);
                    // The footer is closed right after scheduling, before the request returns. The
                    // new rows arrive later through MSG_ADDMORE_NEWSLIST.
                    refreshView.onFooterRefreshComplete();
                }
            } else {
                refreshView.onFooterRefreshComplete();
            }
        } else {
            refreshView.onFooterRefreshComplete();
        }
    }

    private class NewsListTask extends TimerTask {
        /**
         * A value of 1 loads the first page and replaces the rows, and 2 loads the next page and
         * appends them. Any other value only shows the progress dialog and then ends.
         */
        private int type;

        public NewsListTask(int type) {
            this.type = type;
        }

        @Override
        public void run() {
            // Gives this timer thread a looper, since ToastUtil.showToast is called from it below.
            Looper.prepare();
            sendHandlerMessage(MSG_PROGRESS_SHOW);
            switch (type) {
                case 1:
                    String content = getDateFromHttp.obtainDataForPost(Interfaces.URL_NEWS_LIST, postdata);
                    if (!TextUtils.isEmpty(content)) {
                        newsListBean = ParseData.parseNewsList(content);
                        if (newsListBean != null) {
                            // A returns value of "0" is handled as an error reply: the dialog
                            // closes and the server's message is shown as a toast, and the list is
                            // left alone. getReturns() must be non-null here.
                            if (newsListBean.getReturns().equals("0")) {
                                sendHandlerMessage(MSG_PROGRESS_DISMISS);
                                ToastUtil.showToast(newsListBean.getMessage(), NewsTypeListSecActivity.this);
                            } else {
                                newsListHandler.obtainMessage(MSG_ADDDATA_NEWSLIST, newsListBean).sendToTarget();
                            }
                        } else {
                            sendHandlerMessage(MSG_PROGRESS_DISMISS);
                        }
                    } else {
                        sendHandlerMessage(MSG_PROGRESS_DISMISS);
                    }
                    break;
                case 2:
                    String content2 = getDateFromHttp.obtainDataForPost(Interfaces.URL_NEWS_LIST, postdata);
                    if (!TextUtils.isEmpty(content2)) {
                        newsListBean2 = ParseData.parseNewsList(content2);
                        // Overwriting newsListBean makes the next page limit come from this reply.
                        // When parsing returns null, both fields become null.
                        newsListBean = newsListBean2;
                        if (newsListBean2 != null) {
                            if (newsListBean2.getReturns().equals("0")) {
                                sendHandlerMessage(MSG_PROGRESS_DISMISS);
                                ToastUtil.showToast(newsListBean2.getMessage(), NewsTypeListSecActivity.this);
                            } else {
                                // Unlike type 1, the bean is not attached to the message, and the
                                // handler reads newsListBean2 from the field.
                                sendHandlerMessage(MSG_ADDMORE_NEWSLIST);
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
}
