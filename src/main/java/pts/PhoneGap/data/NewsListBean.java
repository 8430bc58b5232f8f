/*
 * Status fields plus one page of news items and rows, which ParseData leaves as an empty string
 * when the server omits it.
 */
package pts.PhoneGap.data;

import java.util.List;

/**
 * 新闻列表
 */
public class NewsListBean extends ResultBean {
	private String rows;// 总页数
	private List<NewsListItemBean> list;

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
