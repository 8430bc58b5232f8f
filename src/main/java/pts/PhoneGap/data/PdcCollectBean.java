package pts.PhoneGap.data;

/**
 * 收藏/取消收藏结果
 */
public class PdcCollectBean {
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
