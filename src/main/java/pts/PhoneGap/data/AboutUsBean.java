package pts.PhoneGap.data;

/**
 * 联系我们
 */
public class AboutUsBean {
	private String message;// 响应信息
	private String returns;// 返回状态
	private String content;// 内容（html）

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
