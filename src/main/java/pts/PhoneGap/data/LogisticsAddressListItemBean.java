/*
 * One shipping address as parsed from the list response: id, receiver, phone and address text, all
 * strings, each empty when the server omits it.
 */
package pts.PhoneGap.data;

/**
 * 收货地址
 */
public class LogisticsAddressListItemBean {
	private String id;
	private String name;// 收货人
	private String tel;// 电话
	private String address;// 详细地址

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
