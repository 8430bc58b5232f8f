package pts.PhoneGap.data;

import java.util.List;

/**
 * 收藏商家列表
 */
public class ShopCollectListBean {
	private String message;// 响应信息
	private String returns;// 返回状态
	private String rows;// 总页数
	private List<PdcCollectListItemBean> list_collectList;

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
