/*
 * Robolectric tests for the product category screens. TypeActivity lists the categories under an
 * id and opens the sub-list screen for a category with children or the product list for a leaf,
 * and the sub-list screen routes its taps the same way. A category without children opens the
 * product list at once, and a screen torn down before its request returns starts nothing. open
 * points the Intent at the activity class being built and runs setup, and click taps a row, checks
 * which class the started Intent targets and returns it.
 */
package pts.PhoneGap.namespace_2161;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pts.PhoneGap.ShopTestSupport;
import pts.PhoneGap.data.PdcTypeItemBean;

@RunWith(RobolectricTestRunner.class)
public class TypeActivityTest {

	@Before
	public void setUp() {
		ShopTestSupport.startServer();
	}

	@Test
	public void listsCategoriesAndOpensSubListOrProducts() throws Exception {
		int loops = ShopTestSupport.looping();
		// Id 0 is the root level, which the server answers with three categories.
		TypeActivity type = open(TypeActivity.class, new Intent().putExtra("id", "0"));
		ListView list = (ListView) type.findViewById(R.id.listview_type);
		ShopTestSupport.waitUntil(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		// populateItems makes the ListView create its child rows so getChildAt can read row 1's
		// label.
		shadowOf(list).populateItems();
		assertEquals("食品", ((TextView) list.getChildAt(1).findViewById(R.id.tv_item_type)).getText().toString());

		// 食品 has children: 水果 (leaf), 零食 (221, 222)
		Intent sub = click(type, list, 1, ProductTypeListAcitivty.class);
		assertEquals("食品", sub.getStringExtra("title"));
		// Children travel as a parcelable list in the subtypelist extra; the sub screen below
		// shows them with no wait.
		ArrayList<PdcTypeItemBean> subs = sub.getParcelableArrayListExtra("subtypelist");
		assertEquals(2, subs.size());
		// Row 2 has no children, so the tap goes to the product list with that category's id and
		// title.
		Intent leaf = click(type, list, 2, ProductListActivity.class);
		assertEquals("数码", leaf.getStringExtra("title"));
		assertEquals("3", leaf.getStringExtra("id"));

		// the sub-list screen acts as TypeActivity on a tap
		ProductTypeListAcitivty subScreen = open(ProductTypeListAcitivty.class, sub);
		assertEquals("食品", ((TextView) subScreen.findViewById(R.id.tv_title)).getText().toString());
		ListView subList = (ListView) subScreen.findViewById(R.id.listview_product_type);
		assertEquals(2, subList.getAdapter().getCount());
		// Row 1 has children 221 and 222 and opens another sub-list carrying them; row 0 is a leaf
		// and opens products for id 21.
		assertEquals("221", ((PdcTypeItemBean) click(subScreen, subList, 1, ProductTypeListAcitivty.class)
				.getParcelableArrayListExtra("subtypelist").get(0)).getId());
		assertEquals("21", click(subScreen, subList, 0, ProductListActivity.class).getStringExtra("id"));

		type.findViewById(R.id.image_search).performClick();
		Intent search = shadowOf(type).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		// The search icon here passes type 1, while the news category screen passes 3.
		assertEquals(1, search.getIntExtra("type", 0));
		ShopTestSupport.assertNoLoopLeft(loops);
	}

	@Test
	public void leavingBeforeTheRequestRunsOpensNothing() throws Exception {
		// Setup is followed at once by pause, stop and destroy, before the request for id 3 can
		// return.
		TypeActivity type = Robolectric.buildActivity(TypeActivity.class, new Intent().putExtra("id", "3"))
				.setup().pause().stop().destroy().get();
		// Id 3 is the childless category that otherwise opens the product list at once, as the
		// next test shows, so a null Intent here means the destroyed screen started nothing from
		// the late reply.
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(type).getNextStartedActivity());
	}

	@Test
	public void noCategoriesOpensProductListAtOnce() {
		TypeActivity type = open(TypeActivity.class, new Intent().putExtra("id", "3"));
		// peek leaves the Intent queued, so the following get still returns it.
		ShopTestSupport.waitUntil(() -> shadowOf(type).peekNextStartedActivity() != null);
		Intent products = shadowOf(type).getNextStartedActivity();
		assertEquals(ProductListActivity.class.getName(), products.getComponent().getClassName());
		assertEquals("3", products.getStringExtra("id"));

		// shortest form: default title without one, back closes
		ProductListActivity screen = open(ProductListActivity.class, products);
		assertEquals("商品列表", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		screen.findViewById(R.id.image_back).performClick();
		assertEquals(true, screen.isFinishing());
	}

	private static <T extends Activity> T open(Class<T> c, Intent intent) {
		// setClass sets the Intent's component to c, so an Intent captured from another screen can
		// be replayed against the target class.
		return Robolectric.buildActivity(c, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	private static Intent click(Activity a, ListView list, int pos, Class<?> expected) {
		// The position is also passed as the row id.
		list.performItemClick(null, pos, pos);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}
}
