/*
 * Robolectric tests for the shop detail screen, opened by shop id against the server started
 * before each test. open waits until the shop name view has text, which marks the details as
 * loaded. products finds the product fragment in the detail frame and waits for a given row count.
 * The tests cover the level icon chosen per shop and loading while the screen is stopped. They
 * also cover the products tab used before the details arrive, paging, the intro and contact tabs,
 * collecting with and without login, the cart button's login check, and a stored NearMe id taking
 * precedence over the Intent id for one opening.
 */
package pts.PhoneGap.namespace_2161;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pts.PhoneGap.ShopTestSupport;
import pts.PhoneGap.control.SaveInfoService;
import pts.PhoneGap.data.PdcCollectListItemBean;
import pts.PhoneGap.fragment.ShopdetailProductFragment;

@RunWith(RobolectricTestRunner.class)
public class ShopDetailActivityTest {
	private ShopDetailActivity activity;

	@Before
	public void setUp() {
		ShopTestSupport.startServer();
	}

	/**
	 * Replaces the activity field, so text, click and levelIcon then act on the newest screen.
	 */
	private ShopDetailActivity open(String id) {
		activity = Robolectric.buildActivity(ShopDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
		ShopTestSupport.waitUntil(() -> text(R.id.tv_shopdetail_id).length() > 0);
		return activity;
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Idles the main looper after the click so tab switches and fragment transactions have run
	 * before anything is asserted.
	 */
	private void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the resource id that the level ImageView's drawable was created from, as recorded by
	 * its shadow.
	 */
	private int levelIcon() {
		return shadowOf(((ImageView) activity.findViewById(R.id.image_shopdetail_level)).getDrawable()).getCreatedFromResId();
	}

	/** Product rows once the product tab holds n of them. */
	private ViewGroup products(int n) {
		// The fragment's root view holds the rows container as its first child. The container is
		// looked up once, so waitUntil watches that same ViewGroup as rows arrive.
		Object f = activity.getSupportFragmentManager().findFragmentById(R.id.framelayout_shop_detail);
		ViewGroup rows = (ViewGroup) ((ViewGroup) ((ShopdetailProductFragment) f).getView()).getChildAt(0);
		ShopTestSupport.waitUntil(() -> rows.getChildCount() == n);
		return rows;
	}

	@Test
	public void showsShopWithProductsTabFirst() throws Exception {
		int loops = ShopTestSupport.looping();
		open("1");
		assertEquals("鲜果园", text(R.id.tv_shopdetail_id));
		// Shop 1 gets the diamond icon; a later test covers shops 2 and 3.
		assertEquals(R.drawable.level_diamond, levelIcon());
		ImageView logo = (ImageView) activity.findViewById(R.id.image_shopdetail_portrait);
		// The logo starts as the default head picture and changes once its download finishes.
		ShopTestSupport.waitUntil(() -> shadowOf(logo.getDrawable()).getCreatedFromResId() != R.drawable.default_head_pic);
		// The product tab shows first, with four products on its first page.
		TextView name = (TextView) products(4).getChildAt(0).findViewById(R.id.tv_item_shop_pdc_name);
		assertEquals("红富士苹果", name.getText().toString());
		ShopTestSupport.assertNoLoopLeft(loops);
	}

	@Test
	public void detailsArrivingWhileTheScreenIsLeftShowOnReturn() {
		ActivityController<ShopDetailActivity> c = Robolectric.buildActivity(ShopDetailActivity.class,
				new Intent().putExtra("id", "1")).setup();
		// The screen is paused, its state saved and then stopped right after setup, so the detail
		// response arrives while it is stopped; the wait still sees the name filled in.
		activity = c.pause().saveInstanceState(new Bundle()).stop().get();
		ShopTestSupport.waitUntil(() -> text(R.id.tv_shopdetail_id).length() > 0);
		// After start and resume the product tab must still fill with its four rows.
		c.start().resume();
		products(4);
	}

	@Test
	public void levelIconPlatinumFor21ElseGold() {
		// Shop 2 gets the platinum icon and shop 3 the gold one.
		open("2");
		assertEquals(R.drawable.level_platinum, levelIcon());
		open("3");
		assertEquals(R.drawable.leve_gold, levelIcon());
	}

	@Test
	public void productsTappedBeforeDetailsLoadFooterAppendsHeaderReloads() {
		// There is no wait after setup, so the products tab is pressed before the details
		// response, and the tab must still fill with four rows.
		activity = Robolectric.buildActivity(ShopDetailActivity.class, new Intent().putExtra("id", "1")).setup().get();
		click(R.id.btn_shopdetail_2);
		products(4);
		// A footer pull appends two more rows, going from 4 to 6; the header pull then reloads
		// back to the first four.
		activity.onFooterRefresh(null);
		products(6);
		activity.onHeaderRefresh(null);
		products(4);
	}

	@Test
	public void introShowsBannerAndContentContactShowsDetails() {
		open("1");
		click(R.id.btn_shopdetail_1);
		ImageView banner = (ImageView) activity.findViewById(R.id.image_shopdetail_banner);
		ShopTestSupport.waitUntil(() -> banner.getDrawable() != null);
		// The fragment's banner argument must end with shop1b.png, and the WebView's last loaded
		// data must be the intro text.
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.framelayout_shop_detail)
				.getArguments().getString("banner").endsWith("shop1b.png"));
		WebView web = (WebView) activity.findViewById(R.id.webview_shopdetail_intro);
		assertEquals("产地直供的新鲜水果。", shadowOf(web).getLastLoadData().data);
		// The contact tab shows the contact name, phone and address, each with its label prefix.
		click(R.id.btn_shopdetail_3);
		assertEquals("联系人：王经理", text(R.id.tv_shopdetail_linkman));
		assertEquals("电话：020-81234567", text(R.id.tv_shopdetail_tel));
		assertEquals("地址：天河区体育西路1号", text(R.id.tv_shopdetail_address));
	}

	@Test
	public void collectNeedsLoginThenShopShowsInFavourites() throws Exception {
		// Without a token the collect button only shows a login toast, which is checked with no
		// wait.
		open("1").findViewById(R.id.btn_shop_detail_collect).performClick();
		assertEquals("请用户先登录！", ShadowToast.getTextOfLatestToast());
		String token = ShopTestSupport.login(activity);
		// Removes shop 1 first so the add below succeeds whatever earlier tests left.
		ShopCollectActivityTest.collectShop1(token, "del");
		open("1").findViewById(R.id.btn_shop_detail_collect).performClick();
		ShopTestSupport.waitUntil(() -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
		// The favourites screen must then list shop 1 first; the trailing delete restores the
		// server state.
		ShopCollectActivity favs = Robolectric.buildActivity(ShopCollectActivity.class).setup().get();
		ListView list = (ListView) favs.findViewById(R.id.gridview_shopcollect);
		ShopTestSupport.waitUntil(() -> list.getChildCount() > 0);
		assertEquals("1", ((PdcCollectListItemBean) list.getAdapter().getItem(0)).getId());
		ShopCollectActivityTest.collectShop1(token, "del");
	}

	@Test
	public void cartOpensLoginWithoutTokenElseCart() throws Exception {
		// Built without an id extra because only the cart button is used.
		activity = Robolectric.buildActivity(ShopDetailActivity.class).setup().get();
		activity.findViewById(R.id.go_car).performClick();
		// With no login the cart button starts the login screen; after ShopTestSupport.login on
		// this activity it starts the cart screen.
		assertEquals(ActivityLogin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		ShopTestSupport.login(activity);
		activity.findViewById(R.id.go_car).performClick();
		assertEquals(MemberShoppingCartActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void storedNearMeIdWinsOnce() {
		// A stored NearMe of 2 overrides Intent id 1 on the first opening, which shows shop 2 and
		// its two products. A second opening with id 1 shows shop 1, so the stored id applies only
		// once.
		new SaveInfoService(RuntimeEnvironment.getApplication()).saveData("NearMe", "2");
		open("1");
		assertEquals("潮品服饰", text(R.id.tv_shopdetail_id));
		TextView name = (TextView) products(2).getChildAt(0).findViewById(R.id.tv_item_shop_pdc_name);
		assertEquals("纯棉T恤", name.getText().toString());
		open("1");
		assertEquals("鲜果园", text(R.id.tv_shopdetail_id));
	}
}
