/*
 * Dialog with a title bar and a list of Bean items that reports the tapped row's position to a
 * listener. The constructor only stores the data; onCreate calls init. init inflates the layout,
 * colours the title with BaseActivity.themeColor and attaches MyAdapter and the item-click
 * listener. It then sizes and places the window according to location. OnItemClickListener calls
 * the listener directly, so setClicklistener must be called before any row is tapped.
 */
package pts.PhoneGap.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import pts.PhoneGap.data.Bean;
import pts.PhoneGap.namespace_2161.BaseActivity;
import pts.PhoneGap.namespace_2161.R;
import pts.PhoneGap.util.StringUtils;

public class MyListDiaLog extends Dialog {
	private List<Bean> list;// 列表数据传递
	private String title;// 标题
	/**
	 * Either LOCATION_CENTER or LOCATION_BOTTOM; any other value leaves the window's width and
	 * gravity as the style sets them.
	 */
	private int location;// 显示位置
	public static final int LOCATION_CENTER = 1;// 中
	public static final int LOCATION_BOTTOM = 2;// 底部

	public MyListDiaLog(Activity context, List<Bean> list,
			String title, int location) {
		super(context, R.style.MyDialogStyle);
		this.context = context;
		this.list = list;
		this.location = location;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is built here, so the layout is created when the dialog is first shown, not
		// when it is constructed.
		init();
	}

	public void init() {
		View layout = LayoutInflater.from(context)
				.inflate(R.layout.comm_list_dialog, null);// 得到加载view
		setContentView(layout);
		// 初始化视图
		ListView comm_normal_listview = (ListView) layout
				.findViewById(R.id.comm_normal_listview);
		TextView dialog_title = (TextView) layout
				.findViewById(R.id.dialog_title);

		dialog_title.setText(title);
		dialog_title.setBackgroundColor(Color.parseColor(BaseActivity.themeColor));
		comm_normal_listview.setDivider(context.getResources().getDrawable(
				R.color.line_divider_list));
		// Divider height is in pixels, so the line is one physical pixel thick.
		comm_normal_listview.setDividerHeight(1);
		comm_normal_listview.setAdapter(new MyAdapter());
		comm_normal_listview.setOnItemClickListener(new OnItemClickListener());
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics();// 获取屏幕尺寸
		// 位置判断
		if (list.size() > 10) {
			// Lists of more than 10 items get a fixed window height equal to the screen width,
			// e.g. 1080 px on a screen 1080 pixels wide; shorter lists keep the layout's own
			// height.
			lp.height = d.widthPixels;
		}
		if (location == LOCATION_CENTER) {
			// For example, a screen 1080 px wide gives a dialog 864 px wide.
			lp.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8
			dialogWindow.setGravity(Gravity.CENTER);
		} else {
			if (location == LOCATION_BOTTOM) {
				lp.width = d.widthPixels; // 宽度设置为屏幕
				dialogWindow.setGravity(Gravity.BOTTOM);
			}
		}
		dialogWindow.setWindowAnimations(R.style.AnimBottom);
		// The changed width, height and animation only take effect once the attributes are written
		// back here.
		dialogWindow.setAttributes(lp);
	}

	// 内部类实现
	class OnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// 回调选中的下标
			clickListenerInterface.doClick(position);
		}

	}

	/**
	 * 设置Dialog监听器
	 * @param clickListenerInterface
	 */
	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	public interface ClickListenerInterface {
		 /**
		  * Receives the zero-based position of the tapped row in list.
		  */
		 public void doClick(int position);
	}
	private Activity context;
	private ClickListenerInterface clickListenerInterface;
	// 自定义适配器
	class MyAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public MyAdapter() {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list shows zero rows instead of throwing.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// Each call inflates a new row and ignores the recycled view v.
			View view = inflater.inflate(R.layout.comm_list_item, parent, false);
			TextView list_btn = (TextView) view.findViewById(R.id.list_btn);
			String title = list.get(position).getTitle();
			// A row with an empty title keeps the layout's default text, and a price is shown only
			// next to a title; for example, "Tea" with "5" gives "Tea\t5".
			if (!StringUtils.isEmpty(title)) {
				String price = list.get(position).getPrice();
				if (!StringUtils.isEmpty(price)) {
					list_btn.setText(title + "\t" + price);
				} else {
					list_btn.setText(title);
				}
			}
			return view;
		}
	}
}
