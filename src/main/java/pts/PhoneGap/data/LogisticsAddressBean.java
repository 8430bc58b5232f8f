package pts.PhoneGap.data;

import java.util.List;

/**
 * 收货地址列表
 */
public class LogisticsAddressBean {
	private String message;// 响应信息
	private String returns;// 返回状态
	private List<LogisticsAddressListItemBean> list_itemBeans;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getReturns() {
		return returns;
	}

	public void setReturns(String returns) {
		this.returns = returns;
	}

	public List<LogisticsAddressListItemBean> getList_itemBeans() {
		return list_itemBeans;
	}

	public void setList_itemBeans(List<LogisticsAddressListItemBean> list_itemBeans) {
		this.list_itemBeans = list_itemBeans;
	}

}
