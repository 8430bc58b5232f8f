/*
 * One favorite entry as parsed from the collect list: id, name, image, discounted and original
 * price, popularity and recent sales. All are kept as the strings sent, so prices are not parsed
 * into numbers, and any missing key gives an empty string.
 */
package pts.PhoneGap.data;

/**
 * 收藏条目
 */
public class PdcCollectListItemBean {
	private String id;
	private String name;// 名称
	private String img;// 图片
	private String price;// 优惠价
	private String yj_price;// 原价
	private String renqi;// 人气
	private String shiyong;// 最近出售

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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getYj_price() {
		return yj_price;
	}

	public void setYj_price(String yj_price) {
		this.yj_price = yj_price;
	}

	public String getRenqi() {
		return renqi;
	}

	public void setRenqi(String renqi) {
		this.renqi = renqi;
	}

	public String getShiyong() {
		return shiyong;
	}

	public void setShiyong(String shiyong) {
		this.shiyong = shiyong;
	}

}
