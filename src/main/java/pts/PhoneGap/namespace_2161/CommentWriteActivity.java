/*
 * Sends a star rating and a written comment for the product and order named in the intent.
 * initview keeps the fixed part of the post body; onClick checks for a stored token, at least one
 * star and non-empty text before adding token, score and encoded text and scheduling CommentTask.
 * The task posts on a Timer thread and reports through commentHandler, which on success shows a
 * toast and closes the screen. Any failure only hides the progress indicator, and a reply whose
 * returns field is "0" also shows the server's message.
 */
package pts.PhoneGap.namespace_2161;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

import pts.PhoneGap.control.ActivityManager;
import pts.PhoneGap.control.MyHttp;
import pts.PhoneGap.control.ParseData;
import pts.PhoneGap.control.SaveInfoService;
import pts.PhoneGap.control.ToastUtil;
import pts.PhoneGap.data.Interfaces;
import pts.PhoneGap.data.PdcCommentBean;
import pts.PhoneGap.data.PdcCommentListBean;

public class CommentWriteActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout relative_title;
	private ImageView imageView_back;
	private RatingBar ratingBar;
	private EditText edit_comment;
	private Button btn_comment;
	
	private String orderId, productId;
	private static final int MSG_PROGRESS_SHOW = 0x1;
	private static final int MSG_PROGRESS_DISMISS = 0x2;
	/**
	 * Sent only when the server reply parses and its returns field is not "0".
	 */
	private static final int MSG_COMMENT_SUCCESS = 0x4;
	private MyHttp getDateFromHttp;
	private String postdata_sendcomment, postdata_sendcomment_1;
	private PdcCommentListBean pdcCommentListBean;
	private PdcCommentBean pdcCommentBean;
	private Timer timer;
	private SaveInfoService saveInfoService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_pin_jia);
		ActivityManager.getInstance().addActivity(this);
		
		initview();
	}
	
	private void initview(){
		getDateFromHttp = new MyHttp(CommentWriteActivity.this);
		saveInfoService = new SaveInfoService(CommentWriteActivity.this);
		
		relative_title = (RelativeLayout) findViewById(R.id.relative_comment_1);
		imageView_back = (ImageView)findViewById(R.id.image_back);
		imageView_back.setOnClickListener(this);
		btn_comment = (Button)findViewById(R.id.btn_comment_send);
		btn_comment.setOnClickListener(this);
		ratingBar = (RatingBar)findViewById(R.id.comit_ratingBar);
		edit_comment = (EditText)findViewById(R.id.edit_comment);
		
		orderId = getIntent().getStringExtra("orderId");
		productId = getIntent().getStringExtra("id");
		// Built once from the intent extras; onClick appends the per-send fields to it.
		postdata_sendcomment_1 = "appkey=" + Interfaces.appKey + "&id=" + productId + "&orderId=" + orderId;
		
		themeChange();
	}
	
	@Override
	public void themeChange() {
		super.themeChange();
		relative_title.setBackgroundColor(Color.parseColor(themeColor));
		btn_comment.setBackgroundColor(Color.parseColor(themeColor));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;
		case R.id.btn_comment_send:
			// The token is read on every click; an empty or missing one blocks sending.
			String token = saveInfoService.getData("token");
			if (!TextUtils.isEmpty(token)) {
				// Fewer than one star counts as no rating.
				if (ratingBar.getRating() < 1) {
					ToastUtil.showToast("请评价星级！", CommentWriteActivity.this);
				}else {
					//点评内容不能为空
					String content = edit_comment.getText().toString();
					if (TextUtils.isEmpty(content)) {
						ToastUtil.showToast("评论内容不能为空！", CommentWriteActivity.this);
					}else {
						// The score doubles the star rating and is a float, so 3.5 stars is sent
						// as "7.0"; Uri.encode escapes the text so characters such as & cannot
						// split the form body.
						postdata_sendcomment = postdata_sendcomment_1 + "&token=" + token + "&num=" + ratingBar.getRating()*2 + "&pinglun=" + Uri.encode(content);
						timer = new Timer();
						// A new Timer per send; each click that passes the checks starts another
						// request.
						timer.schedule(new CommentTask(), 0);
					}
				}
			}else {
				ToastUtil.showToast("请用户先登录！", CommentWriteActivity.this);
			}
			break;
		}
	}
	
	
	
	private class CommentTask extends TimerTask{
		@Override
		public void run() {
			Looper.prepare();
			sendHandlerMessage(MSG_PROGRESS_SHOW);
			String content_commentslist = getDateFromHttp.obtainDataForPost(Interfaces.URL_PDC_COMMENT, postdata_sendcomment);
			if (!TextUtils.isEmpty(content_commentslist)) {
				pdcCommentBean = ParseData.parsePdcComment(content_commentslist);
				if (pdcCommentBean != null) {
					// When returns equals "0", the server's message is shown and the screen stays
					// open for another try.
					if(pdcCommentBean.getReturns().equals("0")){
						ToastUtil.showToast(pdcCommentBean.getMessage(), CommentWriteActivity.this);
						sendHandlerMessage(MSG_PROGRESS_DISMISS);
					}else {
						sendHandlerMessage(MSG_COMMENT_SUCCESS);
					}
				}else {
					sendHandlerMessage(MSG_PROGRESS_DISMISS);
				}
			}else {
				sendHandlerMessage(MSG_PROGRESS_DISMISS);
			}
			// The request is done: quit() first, so loop() returns instead of blocking this thread.
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
		
	private void sendHandlerMessage(int msg) {
		Message message = commentHandler.obtainMessage();
		message.what = msg;
		commentHandler.sendMessage(message);
	}

	private Handler commentHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_PROGRESS_SHOW:
				showProgress();
				break;
			case MSG_PROGRESS_DISMISS:
				dismissProgress();
				break;
			case MSG_COMMENT_SUCCESS:
				// The screen closes only here, after the server accepted the comment.
				dismissProgress();
				ToastUtil.showToast("评论成功！", CommentWriteActivity.this);
				finish();
				break;
			}
		}

	};
}
