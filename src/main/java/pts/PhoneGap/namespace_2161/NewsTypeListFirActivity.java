/*
 * Shows one level of a news-category tree as a list, and sends each tap either one level deeper or
 * to that category's news list. When the launching intent carries a non-empty sub-list, that list
 * is shown at once under the passed title. Otherwise a one-shot Timer thread posts a category
 * request after 400 ms, parses the reply into list_newsType and signals typeHandler, which builds
 * the adapter on the handler's own thread. The message codes also drive the progress dialog, and
 * onDestroy cancels the timer only when one was started.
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

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import pts.PhoneGap.adapter.NewsTypeListFirAdapter;
import pts.PhoneGap.control.ActivityManager;
import pts.PhoneGap.control.MyHttp;
import pts.PhoneGap.control.ParseData;
import pts.PhoneGap.data.Interfaces;
import pts.PhoneGap.data.NewsTypeItemBean;

/**
 * 一级列表Activity
 */
public class NewsTypeListFirActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private RelativeLayout relative_title;
    private TextView tv_title;
    private ImageView image_back;
    private ImageView image_search;
    private ListView listView;
    private NewsTypeListFirAdapter newsTypeListFirAdapter;
    private MyHttp getDateFromHttp;
    private Timer timer;
    private String postdata_typelist;
    /**
     * Written by the timer thread before it sends MSG_ADDDATA_TYPELIST, and read by the handler
     * when that message arrives. It stays null when the list came from the intent.
     */
    private ArrayList<NewsTypeItemBean> list_newsType;
    private final static int MSG_PROGRESS_SHOW = 0x01;//进度对话框显示
    private final static int MSG_PROGRESS_DISMISS = 2;//进度对话框关闭
    private final static int MSG_ADDDATA_TYPELIST = 3;//请求列表数据

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity. The timer thread only sends codes here and leaves all view work to
     * this handler.
     */
    private Handler typeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS_SHOW:
                    showProgress();
                    break;
                case MSG_PROGRESS_DISMISS:
                    dismissProgress();
                    break;
                case MSG_ADDDATA_TYPELIST:
                    dismissProgress();
                    // A fresh adapter replaces any earlier one, so the list view shows the most
                    // recently fetched list.
                    newsTypeListFirAdapter = new NewsTypeListFirAdapter(NewsTypeListFirActivity.this, list_newsType);
                    listView.setAdapter(newsTypeListFirAdapter);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_typelist_fir);
        ActivityManager.getInstance().addActivity(this);
        //初始化获取数据的工具
        getDateFromHttp = new MyHttp(this);
        initview();
    }

    private void initview() {
        relative_title = (RelativeLayout) findViewById(R.id.relative_news_typelist_fir_title);
        tv_title = (TextView) findViewById(R.id.tv_news_typelist_fir_title);
        image_back = (ImageView) findViewById(R.id.image_back);
        image_back.setOnClickListener(this);
        image_search = (ImageView) findViewById(R.id.image_search);
        image_search.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listview_news_typelist_fir);
        listView.setOnItemClickListener(this);
        themeChange();
        Intent intent = getIntent();
        ArrayList<NewsTypeItemBean> list = intent.getParcelableArrayListExtra("subtypelist");
        // A null or empty sub-list falls through to the top-level category request, so the title
        // extra is applied only when a list is present.
        if (list != null && list.size() > 0) {
            tv_title.setText(intent.getStringExtra("title"));
            newsTypeListFirAdapter = new NewsTypeListFirAdapter(NewsTypeListFirActivity.this, list);
            listView.setAdapter(newsTypeListFirAdapter);
        } else {
            // 请求新闻分类
            postdata_typelist = "appkey=" + Interfaces.appKey + "&type=news";
            timer = new Timer();
            // Runs once on the Timer's own background thread after 400 ms. postdata_typelist is
            // built before scheduling because the task reads it when it runs.
            timer.schedule(new TypeListTask(), 400);
        }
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
        if (newsTypeListFirAdapter != null) {
            NewsTypeItemBean newsTypeItemBean = (NewsTypeItemBean) newsTypeListFirAdapter.getItem(position);
            // getNum() must hold an integer string, since Integer.valueOf throws on anything else.
            // A count of 3 opens this same screen again with the item's children, while 0 or less
            // opens NewsTypeListSecActivity for the item's id.
            if (Integer.valueOf(newsTypeItemBean.getNum()) > 0) {
                // 若包含二级列表进入二级列表界面
                Intent intent = new Intent(this, NewsTypeListFirActivity.class);
                intent.putParcelableArrayListExtra("subtypelist", newsTypeItemBean.getList());
                intent.putExtra("title", newsTypeItemBean.getName());
                startActivity(intent);
            } else {
                // 进入列表详情界面
                Intent intent = new Intent(this, NewsTypeListSecActivity.class);
                intent.putExtra("title", newsTypeItemBean.getName());
                intent.putExtra("id", newsTypeItemBean.getId());
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request still waiting to start is dropped with the screen; a sub-level has none.
        if (timer != null) {
            timer.cancel();
        }
    }

    // 重写父类改变主题颜色的方法
    @Override
    public void themeChange() {
        super.themeChange();
        // themeColor must be a colour string that Color.parseColor accepts, and relative_title
        // must already be bound, which is why initview calls this only after its findViewById
        // lookups.
        relative_title.setBackgroundColor(Color.parseColor(themeColor));
    }

    /**
     * @param what 向handler 发送信息
     */
    private void sendHandlerMessage(int what) {
        // obtainMessage takes a pooled Message already aimed at typeHandler, so it can be called
        // from the timer thread. Messages are handled in send order, so SHOW is processed before
        // the later DISMISS or ADDDATA.
        Message msg = typeHandler.obtainMessage();
        msg.what = what;
        typeHandler.sendMessage(msg);
    }

    private class TypeListTask extends TimerTask {

        @Override
        public void run() {
            // Looper.prepare may run only once per thread. The Timer created in initview runs this
            // single task on its own thread, so it is called only once there.
            Looper.prepare();
            sendHandlerMessage(MSG_PROGRESS_SHOW);
            String content = getDateFromHttp.obtainDataForPost(Interfaces.URL_NEWS_TYPE, postdata_typelist);
            // An empty reply, a null parse result and an empty list each end with only the
            // progress dialog dismissed, and the list view stays empty.
            if (!TextUtils.isEmpty(content)) {
                list_newsType = ParseData.parseNewsType(content);
                if (list_newsType != null && list_newsType.size() > 0) {
                    sendHandlerMessage(MSG_ADDDATA_TYPELIST);
                } else {
                    sendHandlerMessage(MSG_PROGRESS_DISMISS);
                }
            } else {
                sendHandlerMessage(MSG_PROGRESS_DISMISS);
            }
            // The request is done: quit() first, so loop() returns instead of blocking this thread.
            Looper.myLooper().quit();
            Looper.loop();
        }

    }

}
