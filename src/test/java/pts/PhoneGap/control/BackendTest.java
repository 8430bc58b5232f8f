/*
 * Checks the back end's rules as the app sees them, posting through MyHttp and parsing with
 * ParseData. The covered rules are news paging, token and appkey checks, the SMS password reset
 * and adding or deleting favourite shops. The server starts once per JVM, so its state carries
 * over between tests. That is why the favourites test compares counts against a count taken first.
 */
package pts.PhoneGap.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pts.PhoneGap.ShopTestSupport;
import pts.PhoneGap.data.Interfaces;
import pts.PhoneGap.data.NewsListBean;
import pts.PhoneGap.data.ShopCollectListBean;

/** The back end's rules as the app meets them through MyHttp and ParseData. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
	private Context context;
	private MyHttp http;

	@Before
	public void setUp() {
		ShopTestSupport.startServer();
		context = RuntimeEnvironment.getApplication();
		http = new MyHttp(context);
	}

	/**
	 * Prepends the appkey, so data must begin with '&' or be empty.
	 */
	private String post(String url, String data) {
		return http.obtainDataForPost(url, "appkey=" + Interfaces.appKey + data);
	}

	/**
	 * Throws JSONException if the body is not JSON or has no "returns" field.
	 */
	private String returns(String url, String data) throws Exception {
		return new JSONObject(post(url, data)).getString("returns");
	}

	@Test
	public void newsPagesCountRowsAndStopAfterTheLast() {
		// Pages are zero-based, and rows is the page count. So rows "3" means pages 0..2, with
		// page 0 full at 5 and page 2 holding 2.
		NewsListBean first = ParseData.parseNewsList(post(Interfaces.URL_NEWS_LIST, "&pid=1&page=0"));
		assertEquals("3", first.getRows());
		assertEquals(5, first.getList().size());
		NewsListBean last = ParseData.parseNewsList(post(Interfaces.URL_NEWS_LIST, "&pid=1&page=2"));
		assertEquals(2, last.getList().size());
		// Asking past the last page gives an empty list, not an error.
		assertEquals(0, ParseData.parseNewsList(post(Interfaces.URL_NEWS_LIST, "&pid=1&page=3")).getList().size());
		assertEquals("0", ParseData.parseNewsList(post(Interfaces.URL_NEWS_LIST, "&pid=99&page=0")).getReturns());
		// A body that is not JSON parses to null rather than throwing.
		assertNull(ParseData.parseNewsList("<html>"));
	}

	@Test
	public void userDataNeedsAValidTokenAndAppkey() throws Exception {
		String token = ShopTestSupport.login(context);
		assertEquals("1", returns(Interfaces.URL_FEEDBACK, "&token=" + token + "&message=好"));
		// Prefixing "x" corrupts the token. The next two lines show that an empty message or a
		// wrong appkey is refused even when the token is valid.
		assertEquals("0", returns(Interfaces.URL_FEEDBACK, "&token=x" + token + "&message=好"));
		assertEquals("0", returns(Interfaces.URL_FEEDBACK, "&token=" + token + "&message="));
		assertEquals("0", new JSONObject(http.obtainDataForPost(Interfaces.URL_FEEDBACK,
				"appkey=bad&token=" + token + "&message=好")).getString("returns"));
		ShopCollectListBean refused = ParseData.parseShopCollectList(post(Interfaces.URL_SHOP_COLLECTLIST, "&token=&page=0"));
		assertEquals("请先登录", refused.getMessage());
	}

	@Test
	public void smsCodeResetsThePasswordOnce() throws Exception {
		String user = "&name=lily&tel=13900139000";
		String newPwd = MDCode.getMd5Value("newpass");
		// A name whose phone does not match is refused, so no code is issued for it.
		assertEquals("0", returns(Interfaces.URL_SEND_SMS, "&name=lily&tel=13800138000&type=2"));
		assertEquals("1", returns(Interfaces.URL_SEND_SMS, user + "&type=2"));
		String code = System.getProperty("shop.sms.13900139000");
		// Picks a code that is sure to differ from the real one.
		String wrong = code.equals("000000") ? "111111" : "000000";
		assertEquals("0", returns(Interfaces.URL_COMMIT, user + "&newpwd=" + newPwd + "&yzm=" + wrong));
		assertEquals("1", returns(Interfaces.URL_COMMIT, user + "&newpwd=" + newPwd + "&yzm=" + code));
		// The code is spent by the first successful commit, so reusing it is refused.
		assertEquals("0", returns(Interfaces.URL_COMMIT, user + "&newpwd=" + newPwd + "&yzm=" + code));
		// Changes lily's password, not demo's, so login() keeps working.
		assertEquals("0", returns(Interfaces.URL_LOGIN, "&name=lily&pwd=" + MDCode.getMd5Value("654321")));
		assertEquals("1", returns(Interfaces.URL_LOGIN, "&name=lily&pwd=" + newPwd));
	}

	@Test
	public void favouriteShopsAddThenDelete() throws Exception {
		String token = ShopTestSupport.login(context);
		String list = "&token=" + token + "&page=";
		String collect = "&token=" + token + "&id=1&action=partner&type=";
		// A relative count, since earlier tests may have left favourites behind.
		int before = items(list);
		assertEquals("1", returns(Interfaces.URL_PDCCOLLECT, collect + "add"));
		// A duplicate add is refused, and a repeated delete is refused the same way below.
		assertEquals("0", returns(Interfaces.URL_PDCCOLLECT, collect + "add"));
		ShopCollectListBean first = ParseData.parseShopCollectList(post(Interfaces.URL_SHOP_COLLECTLIST, list + 0));
		// The newly added shop comes first on page 0.
		assertEquals("1", first.getList_collectList().get(0).getId());
		assertEquals(before + 1, items(list));
		assertEquals("1", returns(Interfaces.URL_PDCCOLLECT, collect + "del"));
		assertEquals("0", returns(Interfaces.URL_PDCCOLLECT, collect + "del"));
		assertEquals(before, items(list));
	}

	/** Items over all pages of the favourites, checking rows is the page count. */
	private int items(String list) {
		// Sums every page from 0 to rows-1, then asserts that page rows is empty. A rows value
		// that is one too small or one too large fails this way. With rows 0 the loop is skipped
		// and page 0 itself must be empty.
		int rows = Integer.parseInt(ParseData.parseShopCollectList(post(Interfaces.URL_SHOP_COLLECTLIST, list + 0)).getRows());
		int items = 0;
		for (int page = 0; page < rows; page++) {
			items += ParseData.parseShopCollectList(post(Interfaces.URL_SHOP_COLLECTLIST, list + page)).getList_collectList().size();
		}
		assertEquals(0, ParseData.parseShopCollectList(post(Interfaces.URL_SHOP_COLLECTLIST, list + rows)).getList_collectList().size());
		return items;
	}
}
