/*
 * Status fields plus the page count and the favorites on this page. ParseData sets rows to "0"
 * when absent and fills the list with one entry per item in the response's "list".
 */
package pts.PhoneGap.data;

import java.util.List;

/**
 * 收藏商家列表
 */
public class ShopCollectListBean extends ResultBean {
	private String rows;// 总页数
	private List<PdcCollectListItemBean> list_collectList;

	public String getRows() {
		return rows;
	}

	public void setRows(String rows) {
		this.rows = rows;
	}

	public List<PdcCollectListItemBean> getList_collectList() {
		return list_collectList;
	}

	public void setList_collectList(List<PdcCollectListItemBean> list_collectList) {
		this.list_collectList = list_collectList;
	}

}
