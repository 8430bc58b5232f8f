/*
 * Holds one product of a seller's list, all fields as strings; ShopdetailProductFragment reads its
 * name, its image address for ImageLoader and its price, which StringUtils.getPrice formats.
 */
package pts.PhoneGap.data;

/**
 * 商家商品条目
 */
public class ShopListItemBean {
	private String id;
	private String name;// 名称
	private String price;// 价格
	private String img;// 图片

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

}
