/*
 * Drives a PullToRefreshView2 with synthetic drags. A short drag does nothing, a long downward
 * drag calls the header listener and shows the header, and a long upward drag calls the footer
 * listener and shows the footer. Each complete call hides its view again. The view is measured and
 * laid out to 480 by 800 by hand because it is not attached to a window.
 */
package pts.PhoneGap.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshViewTest {

	@Test
	public void pullsAtTheEdgesCallListenersAndCompleteResets() {
		final PullToRefreshView2 view = new PullToRefreshView2(RuntimeEnvironment.getApplication(), null);
		View content = new View(view.getContext());
		content.setClickable(true);// 内容先接到按下，拖动由onInterceptTouchEvent拦截
		// Layout params of width -1, height 0 and weight 1 let the content take the space between
		// header and footer.
		view.addView(content, new PullToRefreshView.LayoutParams(-1, 0, 1));
		// Called directly since no inflater runs; afterwards child 0 is read as the header and
		// child 2 as the footer, with the content between them.
		view.onFinishInflate();
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		final List<String> calls = new ArrayList<String>();
		// Each listener records its name only when called with this view, and a question mark
		// otherwise.
		view.setOnHeaderRefreshListener((PullToRefreshView2 v) -> calls.add(v == view ? "header" : "?"));
		view.setOnFooterRefreshListener((PullToRefreshView2 v) -> calls.add(v == view ? "footer" : "?"));
		View header = view.getChildAt(0), footer = view.getChildAt(2);

		drag(view, 100, 110);// 太短，不刷新
		assertEquals(0, calls.size());
		drag(view, 100, 600);
		assertEquals("[header]", calls.toString());
		assertEquals(View.VISIBLE, header.getVisibility());
		view.onHeaderRefreshComplete();
		assertEquals(View.GONE, header.getVisibility());
		// An upward drag from 600 to 100 is the pull at the bottom edge.
		drag(view, 600, 100);
		assertEquals("[header, footer]", calls.toString());
		assertEquals(View.VISIBLE, footer.getVisibility());
		view.onFooterRefreshComplete();
		assertEquals(View.GONE, footer.getVisibility());
	}

	/**
	 * Sends down, a move to the midpoint, a move to the target and up, 20 ms apart and all at x
	 * 240; for example, 100 to 600 gives y values 100, 350, 600 and 600.
	 */
	private static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] ys = { fromY, (fromY + toY) / 2, toY, toY };
		for (int i = 0; i < actions.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 240, ys[i], 0);
			view.dispatchTouchEvent(e);
			// Events from obtain come from a pool, so each is recycled after dispatch.
			e.recycle();
		}
	}
}
