package pts.PhoneGap.data;

/**
 * 发表评论结果
 */
public class PdcCommentBean {
	private String message;// 响应信息
	private String returns;// 返回状态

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

}
