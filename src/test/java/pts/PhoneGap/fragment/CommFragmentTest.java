/*
 * Drives CommFragment inside a real MainActivity. The tests cover the URL its web view loads with
 * the saved token, the back button tied to web history, the "demo" JavaScript bridge and the
 * reload when the fragment is shown again. setUp builds the activity, then takes the web view and
 * the object the fragment registered under the name "demo".
 */
package pts.PhoneGap.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pts.PhoneGap.ShopTestSupport;
import pts.PhoneGap.data.Interfaces;
import pts.PhoneGap.namespace_2161.BuyActivity;
import pts.PhoneGap.namespace_2161.MainActivity;
import pts.PhoneGap.namespace_2161.R;

@RunWith(RobolectricTestRunner.class)
public class CommFragmentTest {
	private MainActivity main;
	private WebView web;
	private CommFragment.JsInterface demo;

	@Before
	public void setUp() {
		ShopTestSupport.startServer();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		web = (WebView) main.findViewById(R.id.tuangou_web);
		// Tests call this bridge object directly, as the page's script would.
		demo = (CommFragment.JsInterface) shadowOf(web).getJavascriptInterface("demo");
	}

	@Test
	public void hotPageThenCartWithToken() throws Exception {
		// Before any login the token parameter is empty.
		assertEquals(Interfaces.tuangouremai + "pts2161&type=1&token=&s=221", shadowOf(web).getLastLoadedUrl());
		String token = ShopTestSupport.login(main);
		// The cart button reloads the page with the token that login() saved.
		main.findViewById(R.id.add_car).performClick();
		assertEquals(Interfaces.tuangou_car + "pts2161&token=" + token, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void backShowsOnlyWithHistoryAndGoesBack() {
		View back = main.findViewById(R.id.iv_more_back);
		// onPageFinished is called by hand to run the client's check. With no history the back
		// view stays INVISIBLE.
		shadowOf(web).getWebViewClient().onPageFinished(web, "");
		assertEquals(View.INVISIBLE, back.getVisibility());
		// The shadow fakes web history, and the click must then call goBack exactly once.
		shadowOf(web).setCanGoBack(true);
		shadowOf(web).getWebViewClient().onPageFinished(web, "");
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
	}

	@Test
	public void callpd02OpensBuyWithDetail() {
		// Two arguments fetch the product's detail and send jid "0". list_buff carries the
		// product's spec strings from the back end. The three-argument form below passes its jid
		// ("1") through.
		Intent buy = buy(() -> demo.callpd02("101", "29.9"));
		assertEquals(Arrays.asList("规格:1斤", "规格:5斤"), buy.getSerializableExtra("list_buff"));
		assertEquals("101", buy.getStringExtra("id"));
		assertEquals("0", buy.getStringExtra("jid"));
		assertEquals("productdetail", buy.getStringExtra("from"));
		assertEquals("29.9", buy.getStringExtra("hprice"));
		assertEquals("1", buy.getStringExtra("type"));
		assertEquals("2", buy.getStringExtra("to"));
		buy = buy(() -> demo.callpd02("109", "199.0", "1"));
		assertEquals("109", buy.getStringExtra("id"));
		assertEquals("1", buy.getStringExtra("jid"));
		assertEquals(Arrays.asList("颜色:黑", "颜色:白"), buy.getSerializableExtra("list_buff"));
	}

	@Test
	public void refusalShowsMessageAndOpensNothing() {
		demo.callpd02("999", "1.0");
		// The server's refusal for an unknown product becomes a toast, and no activity is started.
		ShopTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/**
	 * buy runs the call and then waits with peek, which leaves the start queued. It then takes
	 * that start off the queue and checks that it targets BuyActivity.
	 */
	private Intent buy(Runnable call) {
		ShadowActivity shadow = shadowOf(main);
		call.run();
		ShopTestSupport.waitUntil(() -> shadow.peekNextStartedActivity() != null);
		Intent buy = shadow.getNextStartedActivity();
		assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
		return buy;
	}

	@Test
	public void showingAgainReloadsAndHidingDoesNot() throws Exception {
		FragmentManager fm = main.getSupportFragmentManager();
		Fragment comm = fm.findFragmentById(R.id.main_content);
		// The dialog from the first load. Hiding the fragment must not show a newer one, so hiding
		// does not reload.
		Dialog progress = ShadowDialog.getLatestDialog();
		fm.beginTransaction().hide(comm).commit();
		fm.executePendingTransactions();
		assertSame(progress, ShadowDialog.getLatestDialog());
		String token = ShopTestSupport.login(main);
		fm.beginTransaction().show(comm).commit();
		fm.executePendingTransactions();
		// Showing the fragment again reloads the page with the token saved in between.
		assertEquals(Interfaces.tuangouremai + "pts2161&type=1&token=" + token + "&s=221", shadowOf(web).getLastLoadedUrl());
	}
}
