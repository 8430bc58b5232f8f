/*
 * Base for screens that have only a title bar with a back button. Each subclass passes a default
 * title through its no-argument constructor, and the title extra replaces it when non-empty.
 * Subclasses may swap the layout through getLayoutId, and it must still contain relative_title,
 * image_back and tv_title.
 */
package pts.PhoneGap.namespace_2161;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pts.PhoneGap.control.ActivityManager;

/**
 * 只有标题栏的页面：返回键，标题为传入的 title，未传时为默认标题
 */
public abstract class SimpleActivity extends BaseActivity implements View.OnClickListener {

	private String defaultTitle;
	private RelativeLayout relative_title;

	protected SimpleActivity(String defaultTitle) {
		this.defaultTitle = defaultTitle;
	}

	/** 页面布局，须含 relative_title 标题栏 */
	protected int getLayoutId() {
		return R.layout.activity_simple;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called from here, so a subclass override takes effect before the subclass's own onCreate
		// code runs after super.
		setContentView(getLayoutId());
		ActivityManager.getInstance().addActivity(this);
		relative_title = (RelativeLayout) findViewById(R.id.relative_title);
		findViewById(R.id.image_back).setOnClickListener(this);
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? defaultTitle : title);
		// Must follow the lookup of relative_title, which it colors.
		themeChange();
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled here.
		if (v.getId() == R.id.image_back) {
			finish();
		}
	}

	@Override
	public void themeChange() {
		super.themeChange();
		relative_title.setBackgroundColor(Color.parseColor(themeColor));
	}
}
