/*
 * Shows the seller's contact name, phone and address, read from the host ShopDetailActivity's
 * shopDetailBean once when the view is created. The host activity must be a ShopDetailActivity, or
 * the cast fails.
 */
package pts.PhoneGap.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pts.PhoneGap.data.ShopDetailBean;
import pts.PhoneGap.namespace_2161.R;
import pts.PhoneGap.namespace_2161.ShopDetailActivity;

/**
 * 商家联系方式
 */
public class ShopdetailContactFragment extends BaseFragment {
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null parent means the layout's root layout_ attributes are not applied until the
		// fragment manager attaches the view.
		view = inflater.inflate(R.layout.fragment_shopdetail_contact, null);
		// 商家数据未加载完时不显示
		ShopDetailBean bean = ((ShopDetailActivity) getActivity()).shopDetailBean;
		if (bean != null) {
			((TextView) view.findViewById(R.id.tv_shopdetail_linkman))
					.setText("联系人：" + bean.getLinkman());
			((TextView) view.findViewById(R.id.tv_shopdetail_tel))
					.setText("电话：" + bean.getTel());
			((TextView) view.findViewById(R.id.tv_shopdetail_address))
					.setText("地址：" + bean.getAddress());
		}
		// With a null bean the labels keep their layout text, and nothing refills them later,
		// because the bean is read only here.
		return view;
	}
}
