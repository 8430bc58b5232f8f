package pts.PhoneGap.data;

import java.util.List;

/**
 * 新闻列表
 */
public class NewsListBean {
	private String message;// 响应信息
	private String returns;// 返回状态
	private String rows;// 总页数
	private List<NewsListItemBean> list;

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

	public List<NewsListItemBean> getList() {
		return list;
	}

	public void setList(List<NewsListItemBean> list) {
		this.list = list;
	}

}
