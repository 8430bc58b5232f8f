/*
 * Plain holder for one city: its id, its name, and the id and name of its parent. parentCity may
 * be null, and CityListAdapter then shows an empty string in its place.
 */
package pts.PhoneGap.data;

public class CityItemBean {
	private String id;// 城市id
	private String tid;// 上级id
	private String city;// 城市名称
	private String parentCity;// 上级名称

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getParentCity() {
		return parentCity;
	}

	public void setParentCity(String parentCity) {
		this.parentCity = parentCity;
	}

}
