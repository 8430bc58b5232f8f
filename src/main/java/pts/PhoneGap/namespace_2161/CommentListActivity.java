/*
 * Shows the comments for the item whose id arrives in the intent, one server page at a time.
 * initview schedules a first CommentTask; pulling the footer or header schedules further tasks
 * that load the next page or reload page 0. Each task posts the request on a Timer thread, stores
 * the parsed result in pdcCommentListBean and sends a message whose code matches its own type, or
 * LOAD_DATA_EMPTY on a first load with nothing to show. commentHandler then, on the main thread,
 * creates the adapter, appends to list_item or replaces its contents, and switches between the
 * list and the empty view.
 */
package pts.PhoneGap.namespace_2161;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pts.PhoneGap.adapter.NewsCommentListAdapter;
import pts.PhoneGap.control.ActivityManager;
import pts.PhoneGap.control.MyHttp;
import pts.PhoneGap.control.ParseData;
import pts.PhoneGap.data.Interfaces;
import pts.PhoneGap.data.PdcCommentListBean;
import pts.PhoneGap.data.NewsCommentListItemBean;
import pts.PhoneGap.widget.PullToRefreshView;

public class CommentListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private PullToRefreshView refreshView;
	private TextView empty;
	private ListView list_comment;
	private ImageView imageView_back;
	private RelativeLayout relative_title;
	
	
	/**
	 * Task types double as message codes for commentHandler; 5 to 8 stay clear of the progress
	 * codes 1 to 3.
	 */
	private final int LOAD_DATA_EMPTY = 8;
	private final int LOAD_DATA = 5, LOAD_MORE = 6, LOAD_REFRESH = 7;
	/**
	 * Zero-based page number sent to the server; only the footer and header handlers change it.
	 */
	private int page = 0;
	
	private static final int MSG_PROGRESS_SHOW = 0x1;
	private static final int MSG_PROGRESS_DISMISS = 0x2;
	private static final int MSG_ADDDATA_COMMENTLIST = 0x3;
	/**
	 * Passed to the adapter when it is created; LOAD_MORE and LOAD_REFRESH change it in place and
	 * then notify the adapter.
	 */
	private List<NewsCommentListItemBean> list_item = new ArrayList<NewsCommentListItemBean>();
	/**
	 * Written by the worker thread just before it sends a load message, then read by the handler,
	 * so each message uses the most recent parse.
	 */
	private PdcCommentListBean pdcCommentListBean;
	private NewsCommentListAdapter commentListAdapter;
	
	private MyHttp getDateFromHttp;
	private Timer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		ActivityManager.getInstance().addActivity(this);
		
		initview();
	}
	
	private void initview(){
		getDateFromHttp = new MyHttp(CommentListActivity.this);
		
		relative_title = (RelativeLayout)findViewById(R.id.relative_comment_1);
		imageView_back = (ImageView)findViewById(R.id.image_back);
		imageView_back.setOnClickListener(this);
		refreshView = (PullToRefreshView)findViewById(R.id.refreshview);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		list_comment = (ListView) findViewById(R.id.listview_comment);
		empty = (TextView) findViewById(R.id.empty);
		
		themeChange();
		
		timer = new Timer();
		// Delay 0: the first page is requested as soon as the views exist.
		timer.schedule(new CommentTask(LOAD_DATA), 0);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;
		}
	}
	@Override
	public void themeChange() {
		super.themeChange();
		relative_title.setBackgroundColor(Color.parseColor(themeColor));
	}

	private class CommentTask extends TimerTask{
		private int type;
		private String postdata_commentlist;
		public CommentTask(int type){
			this.type = type;
			// The post body is built when the task is constructed, not when it runs, and each task
			// keeps its own. page must therefore be set before `new CommentTask`. For example, after
			// two footer pulls it sends "&page=2".
			postdata_commentlist = "appkey=" + Interfaces.appKey + "&id=" + getIntent().getStringExtra("id") + "&page=" + page;
		}
		@Override
		public void run() {
			// The looper is quit once the request is done. Each refresh creates a new Timer.
			Looper.prepare();
			// Progress is shown and hidden by message, since this code runs on the timer thread.
			sendHandlerMessage(MSG_PROGRESS_SHOW);
			switch (type) {
			case LOAD_DATA:
				String content_commentlist = getDateFromHttp.obtainDataForPost(Interfaces.URL_PDC_COMMENTLIST, postdata_commentlist);
				sendHandlerMessage(MSG_PROGRESS_DISMISS);
				if (!TextUtils.isEmpty(content_commentlist)) {
					pdcCommentListBean = ParseData.parsePdcCommentList(content_commentlist);
					// A count of "0" is treated like an empty response. On a first load both lead
					// to the empty view; for load-more and refresh they send nothing, so the shown
					// list stays as it is.
					if (pdcCommentListBean != null && !pdcCommentListBean.getCount().equals("0")) {
						sendHandlerMessage(LOAD_DATA);
					}else {
						sendHandlerMessage(LOAD_DATA_EMPTY);
					}
				}else {
					sendHandlerMessage(LOAD_DATA_EMPTY);
				}
				
				break;
			case LOAD_MORE:
				String content = getDateFromHttp.obtainDataForPost(Interfaces.URL_PDC_COMMENTLIST, postdata_commentlist);
				sendHandlerMessage(MSG_PROGRESS_DISMISS);
				if (!TextUtils.isEmpty(content)) {
					pdcCommentListBean = ParseData.parsePdcCommentList(content);
					if (pdcCommentListBean != null && !pdcCommentListBean.getCount().equals("0")) {
						sendHandlerMessage(LOAD_MORE);
					}
				}
				break;
			case LOAD_REFRESH:
				String content_refresh = getDateFromHttp.obtainDataForPost(Interfaces.URL_PDC_COMMENTLIST, postdata_commentlist);
				sendHandlerMessage(MSG_PROGRESS_DISMISS);
				if (!TextUtils.isEmpty(content_refresh)) {
					pdcCommentListBean = ParseData.parsePdcCommentList(content_refresh);
					if (pdcCommentListBean != null && !pdcCommentListBean.getCount().equals("0")) {
						sendHandlerMessage(LOAD_REFRESH);
					}
				}
				break;
			}
			// The request is done: quit() first, so loop() returns instead of blocking this thread.
			Looper.myLooper().quit();
			Looper.loop();
		}
		
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// page starts at 0 and is incremented before the task is built, so load-more asks for the
		// next page; while no comments have been shown yet it is a first load of page 0.
		if (commentListAdapter != null) {
			page++;
		}
		timer = new Timer();
		// The request starts after 380 ms; the footer is told it is done at once, not when the
		// data arrives.
		timer.schedule(new CommentTask(commentListAdapter == null ? LOAD_DATA : LOAD_MORE), 380);
		refreshView.onFooterRefreshComplete();
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A refresh goes back to the first page. The handler then clears the list before refilling
		// it; while no comments have been shown yet it is a first load.
		page = 0;
		timer = new Timer();
		timer.schedule(new CommentTask(commentListAdapter == null ? LOAD_DATA : LOAD_REFRESH), 380);
		refreshView.onHeaderRefreshComplete();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A request still waiting to start is dropped with the screen.
		timer.cancel();
	}

	private void sendHandlerMessage(int what) {
		Message msg = commentHandler.obtainMessage();
		msg.what = what;
		commentHandler.sendMessage(msg);
	}

	private Handler commentHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PROGRESS_SHOW:
				showProgress();
				break;
			case MSG_PROGRESS_DISMISS:
				dismissProgress();
				break;
			// Hides refreshView and shows the list; comments are copied in only when no adapter
			// exists yet, so a repeated LOAD_DATA adds nothing.
			case LOAD_DATA:
				dismissProgress();
				refreshView.setVisibility(View.GONE);
				list_comment.setVisibility(View.VISIBLE);
				if (commentListAdapter == null) {
					for (NewsCommentListItemBean commentListItemBean : pdcCommentListBean.getList()) {
						list_item.add(commentListItemBean);
					}
					commentListAdapter = new NewsCommentListAdapter(CommentListActivity.this, list_item);
					list_comment.setAdapter(commentListAdapter);
				}
				break;
			case LOAD_MORE:
				dismissProgress();
				// Appends the new page after the rows already shown; for example 10 rows plus a
				// page of 10 gives 20.
				for (NewsCommentListItemBean commentListItemBean : pdcCommentListBean.getList()) {
					list_item.add(commentListItemBean);
				}
				commentListAdapter.notifyDataSetChanged();
				break;
			case LOAD_REFRESH:
				dismissProgress();
				// Clearing first keeps page 0 from being added on top of the old rows.
				list_item.clear();
				for (NewsCommentListItemBean commentListItemBean : pdcCommentListBean.getList()) {
					list_item.add(commentListItemBean);
				}
				commentListAdapter.notifyDataSetChanged();
				break;
			case LOAD_DATA_EMPTY:
				// Shows refreshView with the empty text and hides the list; refreshView carries
				// the pull listeners, so a header pull can load again.
				refreshView.setVisibility(View.VISIBLE);
				list_comment.setVisibility(View.GONE);
				empty.setText("暂无评价");
				break;
			}
		}
	};
}
