/*
 * Drag logic: a downward drag while the content is at its top shows the header tip, and an upward
 * drag at its bottom shows the footer tip. Releasing beyond pullDistance calls the matching
 * listener; otherwise both tips hide. Child order is header, content, footer. direction reads the
 * content as child 1, so the layout must place exactly that one content view. Listeners must call
 * onHeaderRefreshComplete or onFooterRefreshComplete to hide the tip after loading.
 */
package pts.PhoneGap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载：竖直的LinearLayout，包住内容（ListView、ScrollView等），前后加头部和尾部。
 * 内容在顶部时下拉调用头部监听，在底部时上拉调用尾部监听。
 */
public class PullToRefreshView extends LinearLayout {
	private static final int PULL_NONE = 0, PULL_HEADER = 1, PULL_FOOTER = 2;
	private TextView header, footer;
	private float downY;
	private int mode = PULL_NONE;
	private int touchSlop;
	/**
	 * 60 dp in pixels: at density 3 this is 180.
	 */
	private int pullDistance;// 松开即刷新的拖动距离
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Computed before the tips are made, since newTip pads them by a quarter of it.
		pullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = newTip(context);
		footer = newTip(context);
		// Added before inflation adds the XML content, which keeps the header at index 0.
		addView(header);
	}

	private TextView newTip(Context context) {
		TextView tip = new TextView(context);
		tip.setGravity(Gravity.CENTER);
		tip.setPadding(0, pullDistance / 4, 0, pullDistance / 4);
		tip.setVisibility(View.GONE);
		return tip;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 布局里的内容之后加尾部
		addView(footer);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downY = e.getY();
			mode = PULL_NONE;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && mode == PULL_NONE) {
			// Once a direction is found, interception returns true and the rest of the gesture
			// goes to onTouchEvent.
			mode = direction(e.getY() - downY);
		}
		return mode != PULL_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// On ACTION_DOWN this uses the old downY, but the value is not read in that case.
		float dy = e.getY() - downY;
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = e.getY();
			mode = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == PULL_NONE) {
				mode = direction(dy);
			}
			if (mode == PULL_HEADER) {
				// With pullDistance 180, a pull of 200 shows the release text and a pull of 150
				// shows the pull text.
				show(header, dy > pullDistance ? "松开刷新" : "下拉刷新");
			} else if (mode == PULL_FOOTER) {
				show(footer, -dy > pullDistance ? "松开加载更多" : "上拉加载更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The mode is saved before reset so the next gesture starts clean.
			int pulled = mode;
			mode = PULL_NONE;
			if (pulled == PULL_HEADER && dy > pullDistance && headerListener != null) {
				show(header, "正在刷新...");
				headerListener.onHeaderRefresh(this);
			} else if (pulled == PULL_FOOTER && -dy > pullDistance && footerListener != null) {
				show(footer, "正在加载...");
				footerListener.onFooterRefresh(this);
			} else {
				onHeaderRefreshComplete();
				onFooterRefreshComplete();
			}
			break;
		}
		// Every event is consumed, so the gesture stays with this view.
		return true;
	}

	/** 内容在顶部时可下拉，在底部时可上拉 */
	private int direction(float dy) {
		View content = getChildAt(1);
		// canScrollVertically(-1) is false when the content is already at its top; the drag must
		// also pass the touch slop.
		if (dy > touchSlop && !content.canScrollVertically(-1)) {
			return PULL_HEADER;
		}
		if (dy < -touchSlop && !content.canScrollVertically(1)) {
			return PULL_FOOTER;
		}
		return PULL_NONE;
	}

	private void show(TextView tip, String text) {
		tip.setText(text);
		tip.setVisibility(View.VISIBLE);
	}

	public void onHeaderRefreshComplete() {
		header.setVisibility(View.GONE);
	}

	public void onFooterRefreshComplete() {
		footer.setVisibility(View.GONE);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
