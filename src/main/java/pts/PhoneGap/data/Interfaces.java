/*
 * Builds every server endpoint URL once, when the class loads, by prefixing a path with HOST. HOST
 * comes from the shop.host system property and falls back to a local default, so the property must
 * be set before this class is first used; changing it later does not alter these constants.
 */
package pts.PhoneGap.data;

/**
 * 接口地址，主机由系统属性 shop.host 决定（默认本机）
 */
public class Interfaces {
	public static final String HOST = System.getProperty("shop.host", "http://localhost:8686");
	public static final String appKey = "pts2161";

	public static final String URL_LOGIN = HOST + "/api/login";// 登录
	public static final String URL_SEND_SMS = HOST + "/api/sms";// 发送验证码
	public static final String URL_COMMIT = HOST + "/api/pwd_reset";// 找回密码提交
	public static final String URL_NEWS_TYPE = HOST + "/api/news_type";// 新闻分类
	public static final String URL_NEWS_LIST = HOST + "/api/news_list";// 新闻列表
	public static final String homeType = HOST + "/api/pdc_type";// 商品分类
	public static final String URL_PDCDETAIL = HOST + "/api/pdc_detail";// 商品详情
	public static final String URL_PDC_COMMENTLIST = HOST + "/api/pdc_comments";// 商品评论列表
	public static final String URL_PDC_COMMENT = HOST + "/api/pdc_comment";// 发表评论
	public static final String URL_ABOUT_US = HOST + "/api/about";// 联系我们
	public static final String URL_FEEDBACK = HOST + "/api/feedback";// 意见反馈
	public static final String URL_LOGISTIC_ADDRESS_ADD = HOST + "/api/address_add";// 添加收货地址
	public static final String URL_LOGISTIC_ADDRESS_LIST = HOST + "/api/address_list";// 收货地址列表
	public static final String URL_SHOP_COLLECTLIST = HOST + "/api/collect_list";// 收藏商家列表
	public static final String URL_PDCCOLLECT = HOST + "/api/collect";// 收藏/取消收藏
	public static final String URL_SHOPDETAIL = HOST + "/api/shop_detail";// 商家详情
	public static final String URL_SHOP_PDCLIST = HOST + "/api/shop_pdcs";// 商家商品列表
	/**
	 * This page URL and the next end with an appkey= parameter that has no value, so the caller
	 * appends the key before loading.
	 */
	public static final String tuangouremai = HOST + "/tuan/hot?appkey=";// 团购热卖页
	public static final String tuangou_car = HOST + "/tuan/cart?appkey=";// 购物车页
}
