/*
 * Base for response beans: the server's status code and message, both strings copied by ParseData
 * and empty when absent.
 */
package pts.PhoneGap.data;

/**
 * 服务器返回结果：返回状态（"0"为失败）和响应信息
 */
public class ResultBean {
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
