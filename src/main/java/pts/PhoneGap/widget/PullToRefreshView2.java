/*
 * Drop-in PullToRefreshView whose listeners receive the view typed as PullToRefreshView2. Each
 * setter wraps the given listener in a parent listener that passes this instance on.
 */
package pts.PhoneGap.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与PullToRefreshView相同，只是监听的参数是PullToRefreshView2
 */
public class PullToRefreshView2 extends PullToRefreshView {

	public PullToRefreshView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The parameter type differs, so this overloads the parent setter rather than overriding it;
	 * both remain callable.
	 */
	public void setOnHeaderRefreshListener(final OnHeaderRefreshListener listener) {
		super.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				listener.onHeaderRefresh(PullToRefreshView2.this);
			}
		});
	}

	public void setOnFooterRefreshListener(final OnFooterRefreshListener listener) {
		super.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				listener.onFooterRefresh(PullToRefreshView2.this);
			}
		});
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView2 view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView2 view);
	}
}
