/*
 * Robolectric tests for the news screens, run against the server that startServer brings up before
 * each test. The category list drills from the top level into a child level, then to a leaf list
 * and on to its detail screen. The leaf list pages forward through footer pulls and reloads on a
 * header pull, and an unknown category id shows a toast. Each screen is built from the Intent the
 * previous screen started, read from that activity's shadow, so the tests chain screens without a
 * real back stack.
 */
package pts.PhoneGap.namespace_2161;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static pts.PhoneGap.ShopTestSupport.waitUntil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pts.PhoneGap.ShopTestSupport;
import pts.PhoneGap.adapter.NewsTypeListSecAdapter;
import pts.PhoneGap.data.NewsListItemBean;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Before
	public void setUp() {
		ShopTestSupport.startServer();
	}

	/**
	 * Returns 0 while no adapter is set, so a waitUntil condition can be checked before the first
	 * response fills the list instead of failing on a null adapter.
	 */
	static int count(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	@Test
	public void categoriesOpenSubLevelThenListThenDetail() throws Exception {
		// Snapshot from ShopTestSupport.looping taken before any screen exists; assertNoLoopLeft
		// at the end compares against it.
		int loops = ShopTestSupport.looping();
		Activity fir = Robolectric.buildActivity(NewsTypeListFirActivity.class).setup().get();
		ListView list = fir.findViewById(R.id.listview_news_typelist_fir);
		waitUntil(() -> count(list) == 3);
		// The position is also passed as the row id.
		list.performItemClick(null, 1, 1);// 行业资讯 has children
		Intent sub = shadowOf(fir).getNextStartedActivity();
		// The child level is the same activity class started with the Intent it produced; its two
		// rows are asserted right after setup with no waitUntil.
		Activity fir2 = Robolectric.buildActivity(NewsTypeListFirActivity.class, sub).setup().get();
		ListView list2 = fir2.findViewById(R.id.listview_news_typelist_fir);
		assertEquals("行业资讯", ((TextView) fir2.findViewById(R.id.tv_news_typelist_fir_title)).getText().toString());
		assertEquals(2, count(list2));
		list2.performItemClick(null, 0, 0);
		Intent leaf = shadowOf(fir2).getNextStartedActivity();
		// This leaf Intent is reused below to open the second-level list.
		assertEquals("21", leaf.getStringExtra("id"));
		fir2.findViewById(R.id.image_search).performClick();
		// The search icon on this screen passes type 3 to the screen it starts.
		assertEquals(3, shadowOf(fir2).getNextStartedActivity().getIntExtra("type", 0));

		Activity sec = Robolectric.buildActivity(NewsTypeListSecActivity.class, leaf).setup().get();
		ListView rows = sec.findViewById(R.id.listview_news_typelist_sec);
		// Five rows make the first page; the footer test below grows the list in steps of five.
		waitUntil(() -> count(rows) == 5);
		// Binds row 0 through the adapter directly, so the title can be read without the ListView
		// having laid out children.
		TextView title = rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_item_news_typelist_sec_1);
		assertEquals("家电动态 第1期", title.getText().toString());
		rows.performItemClick(null, 0, 0);
		Intent detail = shadowOf(sec).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		ShopTestSupport.assertNoLoopLeft(loops);
	}

	/**
	 * Opens the second-level list for a category id; the title extra is fixed because no test here
	 * reads it.
	 */
	private NewsTypeListSecActivity sec(String id) {
		return Robolectric.buildActivity(NewsTypeListSecActivity.class,
				new Intent().putExtra("id", id).putExtra("title", "t")).setup().get();
	}

	@Test
	public void footerPullAppendsUntilRowsPagesAndHeaderPullReloads() throws Exception {
		NewsTypeListSecActivity sec = sec("1");// 12 items, rows 3
		ListView list = sec.findViewById(R.id.listview_news_typelist_sec);
		waitUntil(() -> count(list) == 5);
		// Pages are five items, so the count goes 5, then 10, and the last page adds only 2 to
		// reach 12.
		sec.onFooterRefresh(null);
		waitUntil(() -> count(list) == 10);
		sec.onFooterRefresh(null);
		waitUntil(() -> count(list) == 12);
		// Latest dialog before the third pull; a request from that pull would show a new progress
		// dialog and replace it as the latest.
		Dialog progress = ShadowDialog.getLatestDialog();
		sec.onFooterRefresh(null);// past rows: no request, no progress
		// Sleeping and then idling the main looper gives any reply from the pull time to post
		// back, because waitUntil cannot show that nothing happens.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(progress, ShadowDialog.getLatestDialog());
		assertEquals(12, count(list));
		// A header pull replaces the list with the first page again, so the count drops from 12 to
		// 5.
		sec.onHeaderRefresh(null);
		waitUntil(() -> count(list) == 5);
	}

	@Test
	public void refusalShowsMessage() {
		// The server refuses category id 99, and the refusal reaches the user as a toast.
		sec("99");
		waitUntil(() -> "分类不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void contextOnlyAdapterBindsPhotoRowAndRecycledRowWithoutPhotoShowsDefault() {
		// The adapter takes only a Context, here an opened list screen; it is fed two beans, one
		// with a photo URL on port 1 of the local host and one with no photo.
		NewsTypeListSecAdapter adapter = new NewsTypeListSecAdapter(sec("1"));
		NewsListItemBean photo = new NewsListItemBean();
		photo.setPhoto("http://127.0.0.1:1/a.jpg");
		adapter.updata(Arrays.asList(photo, new NewsListItemBean()));
		View row = adapter.getView(0, null, null);
		ImageView image = row.findViewById(R.id.image_item_news_typelist_sec);
		image.setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));// as if loaded
		// Rebinding the same row view for the bean without a photo must put the default drawable
		// back; otherwise the recycled row would keep the bitmap set for position 0.
		adapter.getView(1, row, null);
		assertEquals(R.drawable.default_img, shadowOf(image.getDrawable()).getCreatedFromResId());
	}
}
