/*
 * Shop profile: status fields, id, logo, level, name, gallery images, introduction, contact
 * person, phone and address. All are strings copied as sent and empty when missing, except img,
 * which ParseData sets only when the "img" array exists, so it stays null otherwise. The
 * introduction is held in concent, spelled like its server key. getImg returns the stored array
 * itself, so writes to it change the bean.
 */
package pts.PhoneGap.data;

/**
 * 商家详情
 */
public class ShopDetailBean extends ResultBean {
	private String id;
	private String logo;// 商家头像
	private String level;// 等级
	private String name;// 商家名称
	private String[] img;// 商家图片
	private String concent;// 商家介绍
	private String linkman;// 联系人
	private String tel;// 电话
	private String address;// 地址

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String[] getImg() {
		return img;
	}

	public void setImg(String[] img) {
		this.img = img;
	}

	public String getConcent() {
		return concent;
	}

	public void setConcent(String concent) {
		this.concent = concent;
	}

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
