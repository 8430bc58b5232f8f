/*
 * A product category tree node, with an icon, that can travel in an Intent or Bundle through
 * Parcelable. writeToParcel writes id, name, num, img and then the children, and the private
 * Parcel constructor must read them in that same order, rebuilding children recursively through
 * CREATOR. Inserting a field on one side only shifts every later read. ParseData sets num to "0"
 * when absent and never leaves the child list null, but a null list would still round-trip as
 * null.
 */
package pts.PhoneGap.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 商品分类（可在Intent中传递）
 */
public class PdcTypeItemBean implements Parcelable {
	private String id;// 分类id
	private String name;// 名称
	private String num;// 子分类数
	private String img;// 图标
	private ArrayList<PdcTypeItemBean> list;// 子分类

	public PdcTypeItemBean() {
	}

	private PdcTypeItemBean(Parcel in) {
		id = in.readString();
		name = in.readString();
		num = in.readString();
		img = in.readString();
		list = in.createTypedArrayList(CREATOR);
	}

	public static final Creator<PdcTypeItemBean> CREATOR = new Creator<PdcTypeItemBean>() {
		public PdcTypeItemBean createFromParcel(Parcel in) {
			return new PdcTypeItemBean(in);
		}

		public PdcTypeItemBean[] newArray(int size) {
			return new PdcTypeItemBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(num);
		dest.writeString(img);
		dest.writeTypedList(list);
	}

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

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public ArrayList<PdcTypeItemBean> getList() {
		return list;
	}

	public void setList(ArrayList<PdcTypeItemBean> list) {
		this.list = list;
	}

}
