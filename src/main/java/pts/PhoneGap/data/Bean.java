/*
 * Plain holder pairing a title with a price, both kept as strings with no parsing or checks.
 */
package pts.PhoneGap.data;

public class Bean {
	private String title;// 名称
	private String price;// 价格

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

}
