/*
 * Adds a single content field to the shared status and message fields.
 */
package pts.PhoneGap.data;

/**
 * 联系我们
 */
public class AboutUsBean extends ResultBean {
	private String content;// 内容（html）

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
