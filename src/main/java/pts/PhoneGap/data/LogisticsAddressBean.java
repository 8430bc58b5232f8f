/*
 * Status fields plus the address entries that ParseData fills from the response's "list"; after a
 * successful parse this list is empty rather than null.
 */
package pts.PhoneGap.data;

import java.util.List;

/**
 * 收货地址列表
 */
public class LogisticsAddressBean extends ResultBean {
	private List<LogisticsAddressListItemBean> list_itemBeans;

	public List<LogisticsAddressListItemBean> getList_itemBeans() {
		return list_itemBeans;
	}

	public void setList_itemBeans(List<LogisticsAddressListItemBean> list_itemBeans) {
		this.list_itemBeans = list_itemBeans;
	}

}
