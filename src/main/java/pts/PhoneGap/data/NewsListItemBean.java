/*
 * One news entry: id, title, image, digest and time, all kept as the strings the server sends, and
 * empty for any key it omits.
 */
package pts.PhoneGap.data;

/**
 * 新闻条目
 */
public class NewsListItemBean {
	private String id;
	private String name;// 标题
	private String photo;// 图片
	private String digest;// 摘要
	private String time;// 时间

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
