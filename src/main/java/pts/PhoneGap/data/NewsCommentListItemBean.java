/*
 * One comment entry with commenter, text, time and reply. ParseData fills it from product comment
 * lists, and any field the server leaves out becomes an empty string.
 */
package pts.PhoneGap.data;

/**
 * 评论条目
 */
public class NewsCommentListItemBean {
	private String name;// 评论人
	private String pinglun;// 评论内容
	private String time;// 时间
	private String huifu;// 商家回复

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinglun() {
		return pinglun;
	}

	public void setPinglun(String pinglun) {
		this.pinglun = pinglun;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getHuifu() {
		return huifu;
	}

	public void setHuifu(String huifu) {
		this.huifu = huifu;
	}

}
