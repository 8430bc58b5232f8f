/*
 * Turns server JSON text into the app's beans, one public method per kind of response. Each method
 * parses the text into a JSONObject, copies the shared returns and message fields through result
 * for most bean types, and reads the items under "list". Missing fields become empty strings or
 * the stated default, and a missing "list" gives an empty item list. Malformed text, or a list
 * entry that is not an object, makes the method return null instead of a partial bean. Category
 * trees are read recursively, each node's own "list" holding its children.
 */
package pts.PhoneGap.control;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import pts.PhoneGap.data.AboutUsBean;
import pts.PhoneGap.data.LogisticsAddressAddBean;
import pts.PhoneGap.data.LogisticsAddressBean;
import pts.PhoneGap.data.LogisticsAddressListItemBean;
import pts.PhoneGap.data.NewsCommentListItemBean;
import pts.PhoneGap.data.NewsListBean;
import pts.PhoneGap.data.NewsListItemBean;
import pts.PhoneGap.data.NewsTypeItemBean;
import pts.PhoneGap.data.PdcCollectBean;
import pts.PhoneGap.data.PdcCollectListItemBean;
import pts.PhoneGap.data.PdcCommentBean;
import pts.PhoneGap.data.PdcCommentListBean;
import pts.PhoneGap.data.PdcDetailBean;
import pts.PhoneGap.data.PdcTypeItemBean;
import pts.PhoneGap.data.ResultBean;
import pts.PhoneGap.data.ShopCollectListBean;
import pts.PhoneGap.data.ShopDetailBean;
import pts.PhoneGap.data.ShopListBean;
import pts.PhoneGap.data.ShopListItemBean;

/**
 * 解析服务器返回的JSON，格式错误时返回null
 */
public class ParseData {

	/** 返回状态和响应信息 */
	private static <T extends ResultBean> T result(JSONObject json, T bean) {
		// optString yields an empty string for an absent key and the text form of a non-string
		// value, so a number 1 becomes "1".
		bean.setReturns(json.optString("returns"));
		bean.setMessage(json.optString("message"));
		return bean;
	}

	/** 取列表数组，没有时为空数组 */
	private static JSONArray list(JSONObject json) {
		// optJSONArray gives null when "list" is absent or is not an array; the empty fallback
		// lets every caller loop without a null check and end up with an empty ArrayList.
		JSONArray array = json.optJSONArray("list");
		return array != null ? array : new JSONArray();
	}

	/** 商品分类（含子分类） */
	public static ArrayList<PdcTypeItemBean> parsePdcType(String content) {
		try {
			// The top level must be a JSON object whose "list" holds the root categories.
			return pdcTypes(list(new JSONObject(content)));
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Each category's own "list" is read with this same method, so a tree n levels deep recurses n
	 * times, and a leaf without "list" gets an empty child list, not null. Example:
	 * {"list":[{"id":"1","list":[{"id":"2"}]}]} gives one bean with one child whose own list is
	 * empty.
	 */
	private static ArrayList<PdcTypeItemBean> pdcTypes(JSONArray array) throws JSONException {
		ArrayList<PdcTypeItemBean> list = new ArrayList<PdcTypeItemBean>();
		for (int i = 0; i < array.length(); i++) {
			// getJSONObject throws if an entry is not an object, which makes the whole parse
			// return null rather than skip that entry.
			JSONObject o = array.getJSONObject(i);
			PdcTypeItemBean bean = new PdcTypeItemBean();
			bean.setId(o.optString("id"));
			bean.setName(o.optString("name"));
			// num defaults to "0" when absent, while the other fields default to an empty string.
			bean.setNum(o.optString("num", "0"));
			bean.setImg(o.optString("img"));
			bean.setList(pdcTypes(list(o)));
			list.add(bean);
		}
		return list;
	}

	/** 新闻分类（含子分类） */
	public static ArrayList<NewsTypeItemBean> parseNewsType(String content) {
		try {
			return newsTypes(list(new JSONObject(content)));
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Same recursive walk as pdcTypes, without the image field.
	 */
	private static ArrayList<NewsTypeItemBean> newsTypes(JSONArray array) throws JSONException {
		ArrayList<NewsTypeItemBean> list = new ArrayList<NewsTypeItemBean>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			NewsTypeItemBean bean = new NewsTypeItemBean();
			bean.setId(o.optString("id"));
			bean.setName(o.optString("name"));
			bean.setNum(o.optString("num", "0"));
			bean.setList(newsTypes(list(o)));
			list.add(bean);
		}
		return list;
	}

	/** 新闻列表 */
	public static NewsListBean parseNewsList(String content) {
		try {
			JSONObject json = new JSONObject(content);
			NewsListBean bean = result(json, new NewsListBean());
			// rows has no default here, so an absent key gives an empty string.
			bean.setRows(json.optString("rows"));
			ArrayList<NewsListItemBean> items = new ArrayList<NewsListItemBean>();
			JSONArray array = list(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				NewsListItemBean item = new NewsListItemBean();
				item.setId(o.optString("id"));
				item.setName(o.optString("name"));
				item.setPhoto(o.optString("photo"));
				item.setDigest(o.optString("digest"));
				item.setTime(o.optString("time"));
				items.add(item);
			}
			bean.setList(items);
			return bean;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 商品详情 */
	public static PdcDetailBean parsePdcDetail(String content) {
		try {
			JSONObject json = new JSONObject(content);
			PdcDetailBean bean = result(json, new PdcDetailBean());
			bean.setId(json.optString("id"));
			ArrayList<String> buffs = new ArrayList<String>();
			// "buff" is optional: the loop condition checks for null, so a missing array gives an
			// empty list of options.
			JSONArray array = json.optJSONArray("buff");
			for (int i = 0; array != null && i < array.length(); i++) {
				// getString converts a non-string entry such as a number into its text.
				buffs.add(array.getString(i));
			}
			bean.setList_buffItems(buffs);
			return bean;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 商品评论列表 */
	public static PdcCommentListBean parsePdcCommentList(String content) {
		try {
			JSONObject json = new JSONObject(content);
			// This bean has no status fields; only count, defaulting to "0", and the items are
			// read.
			PdcCommentListBean bean = new PdcCommentListBean();
			bean.setCount(json.optString("count", "0"));
			ArrayList<NewsCommentListItemBean> items = new ArrayList<NewsCommentListItemBean>();
			JSONArray array = list(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				NewsCommentListItemBean item = new NewsCommentListItemBean();
				item.setName(o.optString("name"));
				item.setPinglun(o.optString("pinglun"));
				item.setTime(o.optString("time"));
				item.setHuifu(o.optString("huifu"));
				items.add(item);
			}
			bean.setList(items);
			return bean;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 发表评论结果 */
	public static PdcCommentBean parsePdcComment(String content) {
		try {
			// Only the returns and message fields are read from this response.
			return result(new JSONObject(content), new PdcCommentBean());
		} catch (JSONException e) {
			return null;
		}
	}

	/** 联系我们 */
	public static AboutUsBean parseAboutUs(String content) {
		try {
			JSONObject json = new JSONObject(content);
			AboutUsBean bean = result(json, new AboutUsBean());
			bean.setContent(json.optString("content"));
			return bean;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 收货地址列表 */
	public static LogisticsAddressBean parseLogisticAddressList(String content) {
		try {
			JSONObject json = new JSONObject(content);
			LogisticsAddressBean bean = result(json, new LogisticsAddressBean());
			ArrayList<LogisticsAddressListItemBean> items = new ArrayList<LogisticsAddressListItemBean>();
			JSONArray array = list(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				LogisticsAddressListItemBean item = new LogisticsAddressListItemBean();
				item.setId(o.optString("id"));
				item.setName(o.optString("name"));
				item.setTel(o.optString("tel"));
				item.setAddress(o.optString("address"));
				items.add(item);
			}
			bean.setList_itemBeans(items);
			return bean;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 添加收货地址结果 */
	public static LogisticsAddressAddBean parseLogisticAddressAdd(String content) {
		try {
			return result(new JSONObject(content), new LogisticsAddressAddBean());
		} catch (JSONException e) {
			return null;
		}
	}

	/** 收藏商家列表 */
	public static ShopCollectListBean parseShopCollectList(String content) {
		try {
			JSONObject json = new JSONObject(content);
			ShopCollectListBean bean = result(json, new ShopCollectListBean());
			// rows defaults to "0" here, unlike in parseNewsList.
			bean.setRows(json.optString("rows", "0"));
			ArrayList<PdcCollectListItemBean> items = new ArrayList<PdcCollectListItemBean>();
			JSONArray array = list(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				PdcCollectListItemBean item = new PdcCollectListItemBean();
				item.setId(o.optString("id"));
				item.setName(o.optString("name"));
				item.setImg(o.optString("img"));
				item.setPrice(o.optString("price"));
				item.setYj_price(o.optString("yj_price"));
				item.setRenqi(o.optString("renqi"));
				item.setShiyong(o.optString("shiyong"));
				items.add(item);
			}
			bean.setList_collectList(items);
			return bean;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 收藏、取消收藏结果 */
	public static PdcCollectBean parsePdcCollect(String content) {
		try {
			return result(new JSONObject(content), new PdcCollectBean());
		} catch (JSONException e) {
			return null;
		}
	}

	/** 商家详情 */
	public static ShopDetailBean parseShopDetail(String content) {
		try {
			JSONObject json = new JSONObject(content);
			ShopDetailBean bean = result(json, new ShopDetailBean());
			bean.setId(json.optString("id"));
			bean.setLogo(json.optString("logo"));
			bean.setLevel(json.optString("level"));
			bean.setName(json.optString("name"));
			JSONArray array = json.optJSONArray("img");
			if (array != null) {
				// "img" is optional; when it is absent setImg is never called and the bean's array
				// stays null. Example: ["a.jpg","b.jpg"] gives an array of length 2.
				String[] img = new String[array.length()];
				for (int i = 0; i < img.length; i++) {
					img[i] = array.getString(i);
				}
				bean.setImg(img);
			}
			// The key "concent" is read as spelled.
			bean.setConcent(json.optString("concent"));
			bean.setLinkman(json.optString("linkman"));
			bean.setTel(json.optString("tel"));
			bean.setAddress(json.optString("address"));
			return bean;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 商家商品列表 */
	public static ShopListBean parseShopPdcList(String content) {
		try {
			JSONObject json = new JSONObject(content);
			ShopListBean bean = new ShopListBean();
			// The status fields are copied one by one here instead of through result, then count
			// and rows each default to "0".
			bean.setReturns(json.optString("returns"));
			bean.setMessage(json.optString("message"));
			bean.setCount(json.optString("count", "0"));
			bean.setRows(json.optString("rows", "0"));
			ArrayList<ShopListItemBean> items = new ArrayList<ShopListItemBean>();
			JSONArray array = list(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				ShopListItemBean item = new ShopListItemBean();
				item.setId(o.optString("id"));
				item.setName(o.optString("name"));
				item.setPrice(o.optString("price"));
				item.setImg(o.optString("img"));
				items.add(item);
			}
			bean.setList(items);
			return bean;
		} catch (JSONException e) {
			return null;
		}
	}
}
