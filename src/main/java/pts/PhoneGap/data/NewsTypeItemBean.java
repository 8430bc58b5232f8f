/*
 * A news category tree node that can travel in an Intent or Bundle through Parcelable.
 * writeToParcel writes id, name, num and then the child list, and the private Parcel constructor
 * reads them back in exactly that order, rebuilding each child recursively through CREATOR. Both
 * sides must change together when a field is added or reordered, or every later field is read from
 * the wrong place. A null child list is written as a typed list of length -1 and comes back as
 * null.
 */
package pts.PhoneGap.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 新闻分类（可在Intent中传递）
 */
public class NewsTypeItemBean implements Parcelable {
	private String id;// 分类id
	private String name;// 名称
	private String num;// 子分类数
	private ArrayList<NewsTypeItemBean> list;// 子分类

	public NewsTypeItemBean() {
	}

	private NewsTypeItemBean(Parcel in) {
		id = in.readString();
		name = in.readString();
		num = in.readString();
		list = in.createTypedArrayList(CREATOR);
	}

	public static final Creator<NewsTypeItemBean> CREATOR = new Creator<NewsTypeItemBean>() {
		public NewsTypeItemBean createFromParcel(Parcel in) {
			return new NewsTypeItemBean(in);
		}

		public NewsTypeItemBean[] newArray(int size) {
			return new NewsTypeItemBean[size];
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

	public ArrayList<NewsTypeItemBean> getList() {
		return list;
	}

	public void setList(ArrayList<NewsTypeItemBean> list) {
		this.list = list;
	}

}
