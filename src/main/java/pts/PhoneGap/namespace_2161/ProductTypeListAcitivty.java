/*
 * Lists product subcategories passed in the subtypelist extra. Tapping an entry with children
 * reopens this activity on those children, and tapping a leaf opens ProductListActivity with its
 * id. Both pass the entry name as title, which SimpleActivity shows in the title bar.
 */
package pts.PhoneGap.namespace_2161;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import pts.PhoneGap.adapter.TypeListAdapter;
import pts.PhoneGap.data.PdcTypeItemBean;

/**
 * 商品子类别列表（由 TypeActivity 传入 subtypelist）
 */
public class ProductTypeListAcitivty extends SimpleActivity implements
		AdapterView.OnItemClickListener {

	private TypeListAdapter typeListAdapter;

	public ProductTypeListAcitivty() {
		super("分类");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_product_type_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super must come first so the layout exists before findViewById below.
		super.onCreate(savedInstanceState);
		ArrayList<PdcTypeItemBean> list = getIntent().getParcelableArrayListExtra("subtypelist");
		typeListAdapter = new TypeListAdapter(this, list);
		ListView listView = (ListView) findViewById(R.id.listview_product_type);
		listView.setAdapter(typeListAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PdcTypeItemBean pdcTypeItemBean = (PdcTypeItemBean) typeListAdapter
				.getItem(position);
		Intent intent;
		// num must be a numeric string; a count above 0 means the entry has children.
		if (Integer.valueOf(pdcTypeItemBean.getNum()) > 0) {
			// 有子栏目
			intent = new Intent(this, ProductTypeListAcitivty.class);
			intent.putParcelableArrayListExtra("subtypelist", pdcTypeItemBean.getList());
		} else {
			// 无子栏目
			intent = new Intent(this, ProductListActivity.class);
			intent.putExtra("id", pdcTypeItemBean.getId());
		}
		intent.putExtra("title", pdcTypeItemBean.getName());
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter is released when the screen ends.
		typeListAdapter.release();
	}
}
