/*
 * Walks the path from the address list to the add form and the region picker, then back to a new
 * list where the address can be picked. A second test checks the order of the form's checks.
 * Screens never hand results to each other under Robolectric, so the test builds each screen from
 * the intent its predecessor started and feeds the picker's result back by hand.
 */
package pts.PhoneGap.namespace_2161;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import pts.PhoneGap.ShopTestSupport;
import pts.PhoneGap.data.LogisticsAddressListItemBean;

@RunWith(RobolectricTestRunner.class)
public class MemberSureOrderAddressTest {

	@Before
	public void setUp() {
		ShopTestSupport.startServer();
	}

	private static void set(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void newAddressWithPickedRegionIsListedAndSelectable() throws Exception {
		int loops = ShopTestSupport.looping();
		// Logs in through the application context so that every screen sees the token.
		ShopTestSupport.login(RuntimeEnvironment.getApplication());
		MemberSureOrderAddressSelectActivity select = Robolectric
				.buildActivity(MemberSureOrderAddressSelectActivity.class).setup().get();
		select.findViewById(R.id.btn_logistics_manager_new).performClick();
		Intent intent = shadowOf(select).getNextStartedActivity();
		MemberSureOrderAddressAddActivity add = Robolectric
				.buildActivity(MemberSureOrderAddressAddActivity.class, intent).setup().get();

		// 所在地：浙江省 -> 宁波市 -> 江北区
		add.findViewById(R.id.tv_logistic_edit_area).performClick();
		// The area click starts the picker for a result, and the picker is built from that
		// recorded intent.
		ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		LogisticCitySelectActivity picker = Robolectric
				.buildActivity(LogisticCitySelectActivity.class, pick.intent).setup().get();
		// There are three levels, province, city and district, and row 1 is picked at each.
		for (int i = 0; i < 3; i++) {
			shadowOf((ListView) picker.findViewById(R.id.listview_city_select)).performItemClick(1);
		}
		// receiveResult hands the picker's result to the form, as the platform would.
		shadowOf(add).receiveResult(pick.intent, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		assertEquals("浙江省宁波市江北区",
				((TextView) add.findViewById(R.id.tv_logistic_edit_area)).getText().toString());

		set(add, R.id.edit_logistic_edit_receive, "王五");
		set(add, R.id.edit_logistic_edit_tel, "13700137000");
		set(add, R.id.edit_logistic_edit_address, "中山西路8号");
		set(add, R.id.edit_logistic_edit_postal, "315000");
		add.findViewById(R.id.btn_logistic_edit_sure).performClick();
		ShopTestSupport.waitUntil(add::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		assertTrue(shadowOf(add).getResultIntent().getBooleanExtra("addsuccess", false));

		select = Robolectric.buildActivity(MemberSureOrderAddressSelectActivity.class).setup().get();
		ListView list = select.findViewById(R.id.listview_logistics_manager);
		ShopTestSupport.waitUntil(() -> list.getAdapter() != null);
		Adapter adapter = list.getAdapter();
		// The new address is expected last in the list.
		int last = adapter.getCount() - 1;
		LogisticsAddressListItemBean item = (LogisticsAddressListItemBean) adapter.getItem(last);
		assertEquals("王五", item.getName());
		shadowOf(list).performItemClick(last);
		Intent result = shadowOf(select).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		// Picking a row returns its id and fields as extras.
		assertEquals(item.getId(), result.getStringExtra("address_id"));
		assertEquals("王五", result.getStringExtra("address_name"));
		assertEquals("13700137000", result.getStringExtra("address_tel"));
		assertEquals("中山西路8号", result.getStringExtra("address_address"));
		ShopTestSupport.assertNoLoopLeft(loops);
	}

	@Test
	public void addFormChecksLoginThenEachFieldInOrder() throws Exception {
		MemberSureOrderAddressAddActivity add = Robolectric
				.buildActivity(MemberSureOrderAddressAddActivity.class).setup().get();
		// Trace: click 0 fails the login check, so login() runs. Clicks 1 to 4 each fail on the
		// next empty field, which is then filled. The area is written straight into its text view.
		// Click 5 fails on the postal code "012345" set beforehand, which is refused as malformed.
		String[] toasts = { "请先登录帐号！", "请输入姓名！", "请输入格式正确的手机号！", "请选择区域！", "请输入详细地址！",
				"请输入格式正确的邮编！" };
		int[] fields = { R.id.edit_logistic_edit_receive, R.id.edit_logistic_edit_tel,
				R.id.tv_logistic_edit_area, R.id.edit_logistic_edit_address };
		String[] values = { "王五", "13700137000", "浙江省宁波市江北区", "中山西路8号" };
		set(add, R.id.edit_logistic_edit_postal, "012345");
		for (int i = 0; i < toasts.length; i++) {
			add.findViewById(R.id.btn_logistic_edit_sure).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			if (i == 0) {
				ShopTestSupport.login(add);
			} else if (i < toasts.length - 1) {
				set(add, fields[i - 1], values[i - 1]);
			}
		}
	}
}
