/*
 * Holds the total comment count and one page of comments. Unlike most response beans it has no
 * status fields, and count is "0" when the server omits it.
 */
package pts.PhoneGap.data;

import java.util.List;

/**
 * 商品评论列表
 */
public class PdcCommentListBean {
	private String count;// 总记录条数
	private List<NewsCommentListItemBean> list;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<NewsCommentListItemBean> getList() {
		return list;
	}

	public void setList(List<NewsCommentListItemBean> list) {
		this.list = list;
	}

}
