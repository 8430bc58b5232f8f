package pts.PhoneGap.data;

import java.util.ArrayList;

/**
 * 商品详情
 */
public class PdcDetailBean {
	private String message;// 响应信息
	private String returns;// 返回状态
	private String id;// 商品id
	private ArrayList<String> list_buffItems;// 购买选项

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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ArrayList<String> getList_buffItems() {
		return list_buffItems;
	}

	public void setList_buffItems(ArrayList<String> list_buffItems) {
		this.list_buffItems = list_buffItems;
	}

}
