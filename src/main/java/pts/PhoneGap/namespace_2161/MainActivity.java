/*
 * Home screen. It hosts CommFragment in main_content and wires each child of main_btns to open the
 * activity at the same index in ENTRIES.
 */
package pts.PhoneGap.namespace_2161;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import pts.PhoneGap.control.ActivityManager;
import pts.PhoneGap.fragment.CommFragment;

/**
 * 首页：团购页面 + 各入口按钮
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/** 分类页标题（TypeActivity 读取），为空时用 main_btns_2 */
	public static String main_type;

	/** 入口按钮依次打开的页面，顺序同 activity_main 中 main_btns 的按钮 */
	private static final Class<?>[] ENTRIES = { TypeActivity.class,
			NewsTypeListFirActivity.class, ShopCollectActivity.class,
			CityListActivity.class, FeedbackActivity.class,
			ContactUsActivity.class, ActivityLogin.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ActivityManager.getInstance().addActivity(this);

		LinearLayout main_btns = (LinearLayout) findViewById(R.id.main_btns);
		// Each child's tag is its index, and onClick uses it to pick from ENTRIES; for example,
		// the third child opens ShopCollectActivity. There must be no more children than ENTRIES.
		for (int i = 0; i < main_btns.getChildCount(); i++) {
			main_btns.getChildAt(i).setTag(i);
			main_btns.getChildAt(i).setOnClickListener(this);
		}

		// Only on a fresh start; after recreation the fragment manager restores CommFragment, so
		// adding it again would duplicate it.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.main_content, new CommFragment()).commit();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, ENTRIES[(Integer) v.getTag()]);
		// TypeActivity 从顶级类别（tid=0）开始，其他页面不读 id
		intent.putExtra("id", "0");
		startActivity(intent);
	}
}
