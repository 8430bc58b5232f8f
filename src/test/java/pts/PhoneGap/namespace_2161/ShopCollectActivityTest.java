/*
 * Robolectric tests for the shop favourites screen, run while logged in with the token that
 * ShopTestSupport.login returns. They cover the first page and opening a shop from it, footer
 * paging until the server has no more, and a page refused for a stale token being asked for again.
 * They also cover edit mode, whose delete button removes a favourite on the server, and the grid
 * adapter's price binding. collectShop1 posts straight to the collect endpoint to add shop 1 to
 * the favourites or remove it, so a test can set server state without the UI;
 * ShopDetailActivityTest reuses it.
 */
package pts.PhoneGap.namespace_2161;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pts.PhoneGap.ShopTestSupport;
import pts.PhoneGap.adapter.PdcCollectGridAdapter;
import pts.PhoneGap.control.MyHttp;
import pts.PhoneGap.control.SaveInfoService;
import pts.PhoneGap.data.Interfaces;
import pts.PhoneGap.data.PdcCollectListItemBean;

@RunWith(RobolectricTestRunner.class)
public class ShopCollectActivityTest {
	private String token;
	private ShopCollectActivity activity;
	private ListView list;

	/** Adds or deletes shop 1 in demo's favourites on the server. */
	static String collectShop1(String token, String type) {
		// Posts the app key, id 1, the token, the add or del type and action partner to
		// Interfaces.URL_PDCCOLLECT through MyHttp, and returns whatever obtainDataForPost
		// returns.
		return new MyHttp(RuntimeEnvironment.getApplication()).obtainDataForPost(Interfaces.URL_PDCCOLLECT, "appkey=" + Interfaces.appKey
				+ "&id=1&token=" + token + "&type=" + type + "&action=partner");
	}

	@Before
	public void setUp() throws Exception {
		// The token is kept so a test can restore it after saving a stale one and can pass it to
		// collectShop1.
		token = ShopTestSupport.login(RuntimeEnvironment.getApplication());
	}

	/**
	 * Builds a fresh screen on each call, replacing activity and list, and waits for at least one
	 * child so the first page is present before the adapter is returned.
	 */
	private ListAdapter open() {
		activity = Robolectric.buildActivity(ShopCollectActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.gridview_shopcollect);
		ShopTestSupport.waitUntil(() -> list.getChildCount() > 0);
		return list.getAdapter();
	}

	/**
	 * Idles the main looper first so a click's pending work, such as toggling edit mode, has run
	 * before row 0 is read; the row is looked up again on each call.
	 */
	private View deleteButton() {
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(0).findViewById(R.id.btn_item_shopcollect);
	}

	@Test
	public void listsFirstPageAndTapOpensShop() {
		ListAdapter adapter = open();
		// The first page holds three shops.
		assertEquals(3, adapter.getCount());
		PdcCollectListItemBean first = (PdcCollectListItemBean) adapter.getItem(0);
		assertEquals(first.getName(), ((TextView) list.getChildAt(0).findViewById(R.id.collect_title)).getText());
		// The started Intent must carry the tapped bean's id as its id extra.
		shadowOf(list).performItemClick(0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(first.getId(), next.getStringExtra("id"));
	}

	@Test
	public void footerAppendsWhilePagesRemainElseSaysNoMore() throws Exception {
		int loops = ShopTestSupport.looping();
		ListAdapter adapter = open();
		int first = adapter.getCount();
		// The first pull appends another page; the second finds none left and shows the
		// no-more-data toast.
		activity.onFooterRefresh(null);
		ShopTestSupport.waitUntil(() -> adapter.getCount() > first);
		activity.onFooterRefresh(null);
		ShopTestSupport.waitUntil(() -> "没有更多数据了~".equals(ShadowToast.getTextOfLatestToast()));
		ShopTestSupport.assertNoLoopLeft(loops);
	}

	@Test
	public void refusedPageIsAskedForAgainOnTheNextPull() {
		ListAdapter adapter = open();
		SaveInfoService info = new SaveInfoService(activity);
		// Overwriting the stored token makes the next page request fail with the login toast.
		// Restoring the token and pulling again must fetch that same page, giving 3 + 1 = 4 rows,
		// so the refused page number was not used up.
		info.saveData("token", "stale");
		activity.onFooterRefresh(null);
		ShopTestSupport.waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		info.saveData("token", token);
		activity.onFooterRefresh(null);
		ShopTestSupport.waitUntil(() -> adapter.getCount() == 4);
	}

	@Test
	public void editShowsDeleteWhichRemovesOnServerThenRow() {
		// Makes shop 1 a favourite so there is a row to delete whatever earlier tests left.
		collectShop1(token, "add");
		ListAdapter adapter = open();
		Button edit = (Button) activity.findViewById(R.id.btn_shopcollect_edit);
		// Delete buttons start hidden, and edit mode reveals them.
		assertEquals(View.GONE, deleteButton().getVisibility());
		edit.performClick();
		assertEquals(View.VISIBLE, deleteButton().getVisibility());
		int count = adapter.getCount();
		deleteButton().performClick();
		ShopTestSupport.waitUntil(() -> adapter.getCount() == count - 1);
		// The deleted row was shop 1, so after it goes the first bean must have another id.
		assertTrue(!"1".equals(((PdcCollectListItemBean) adapter.getItem(0)).getId()));
		assertTrue(collectShop1(token, "del").contains("\"0\""));
		// A second edit click leaves edit mode: the label returns to its edit text and the delete
		// buttons hide again.
		edit.performClick();
		assertEquals("编辑", edit.getText());
		assertEquals(View.GONE, deleteButton().getVisibility());
	}

	@Test
	public void contextOnlyAdapterBindsAndRowWithoutPricesHidesOriginal() {
		// The adapter is built from an opened screen; bean both has a price and an original price,
		// and the second bean has neither.
		PdcCollectGridAdapter adapter = new PdcCollectGridAdapter(Robolectric.buildActivity(ShopCollectActivity.class).setup().get());
		PdcCollectListItemBean both = new PdcCollectListItemBean();
		both.setPrice("10");
		both.setYj_price("20");
		adapter.updata(Arrays.asList(both, new PdcCollectListItemBean()));
		View row = adapter.getView(0, null, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.yuanjia).getVisibility());
		assertEquals(View.GONE, adapter.getView(1, null, null).findViewById(R.id.yuanjia).getVisibility());
		// Rebinding row 0's view for the bean without prices tests the recycled path: the fixed
		// text asserted below replaces the price, and the original price hides again instead of
		// staying visible from the first bind.
		adapter.getView(1, row, null);
		assertEquals("价格面议", ((TextView) row.findViewById(R.id.collect_address)).getText());
		assertEquals(View.GONE, row.findViewById(R.id.yuanjia).getVisibility());
	}
}
