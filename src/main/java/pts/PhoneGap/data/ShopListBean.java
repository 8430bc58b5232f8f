/*
 * Holds one paged list response as strings (a message, a status, a total record count and a page
 * size) plus the list of ShopListItemBean entries. Each field has a plain getter and setter with
 * no checks or conversion.
 */
package pts.PhoneGap.data;

import java.util.List;

public class ShopListBean {
	private String message;// 响应信息
	private String returns;// 返回状态
	private String count;// 总记录条数
	private String rows;// 每页显示条数
	/**
	 * Stays null until setList is called; getList hands back the same reference.
	 */
	private List<ShopListItemBean> list;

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

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getRows() {
		return rows;
	}

	public void setRows(String rows) {
		this.rows = rows;
	}

	public List<ShopListItemBean> getList() {
		return list;
	}

	public void setList(List<ShopListItemBean> list) {
		this.list = list;
	}

}
