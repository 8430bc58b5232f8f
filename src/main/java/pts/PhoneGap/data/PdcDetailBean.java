/*
 * Status fields plus the product id and its purchase options, which ParseData fills from the
 * optional "buff" array, leaving the list empty rather than null when the array is missing.
 */
package pts.PhoneGap.data;

import java.util.ArrayList;

/**
 * 商品详情
 */
public class PdcDetailBean extends ResultBean {
	private String id;// 商品id
	private ArrayList<String> list_buffItems;// 购买选项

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
