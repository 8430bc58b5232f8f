/*
 * Covers CommentListActivity's paging and pull refreshes, and CommentWriteActivity's checks and
 * sending. Rows are counted with NewsTest.count. looping() is read before a screen opens and
 * assertNoLoopLeft runs at the end, so a finished request that leaves a Looper thread behind fails
 * the test.
 */
package pts.PhoneGap.namespace_2161;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static pts.PhoneGap.ShopTestSupport.waitUntil;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pts.PhoneGap.ShopTestSupport;
import pts.PhoneGap.control.MyHttp;
import pts.PhoneGap.data.Interfaces;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	@Before
	public void setUp() {
		ShopTestSupport.startServer();
	}

	private CommentListActivity list(String id) {
		return Robolectric.buildActivity(CommentListActivity.class, new Intent().putExtra("id", id)).setup().get();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listPagesAndReloads() throws Exception {
		int loops = ShopTestSupport.looping();
		CommentListActivity a = list("101");// 7 comments
		ListView lv = a.findViewById(R.id.listview_comment);
		// Page 0 shows 5 of the 7 comments. The footer pull appends the other 2, making 7, and the
		// header pull reloads page 0, back to 5.
		waitUntil(() -> NewsTest.count(lv) == 5);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("很新鲜，好吃！", text(row, R.id.tv_item_comment_content));
		assertEquals("感谢您的支持！", text(row, R.id.huifu));
		a.onFooterRefresh(null);
		waitUntil(() -> NewsTest.count(lv) == 7);
		a.onHeaderRefresh(null);
		waitUntil(() -> NewsTest.count(lv) == 5);
		ShopTestSupport.assertNoLoopLeft(loops);
	}

	@Test
	public void productWithoutCommentsSaysSoUntilAPullFindsOne() throws Exception {
		// Two screens for the same product that has no comments: a uses the header pull and b the
		// footer pull. Each must find the comment posted after it loaded.
		CommentListActivity a = list("112"), b = list("112");
		TextView empty = a.findViewById(R.id.empty);
		waitUntil(() -> "暂无评价".equals(empty.getText().toString()));
		ListView lvb = b.findViewById(R.id.listview_comment);
		// The refresh view stays visible while the list is GONE, so a pull is still possible.
		assertEquals(View.VISIBLE, a.findViewById(R.id.refreshview).getVisibility());
		ListView lv = a.findViewById(R.id.listview_comment);
		assertEquals(View.GONE, lv.getVisibility());
		// Posts the comment straight to the server, using a fresh login token.
		new MyHttp(a).obtainDataForPost(Interfaces.URL_PDC_COMMENT, "appkey=" + Interfaces.appKey
				+ "&token=" + ShopTestSupport.login(a) + "&id=112&num=8&pinglun=late");
		a.onHeaderRefresh(null);
		b.onFooterRefresh(null);
		waitUntil(() -> lv.getVisibility() == View.VISIBLE && NewsTest.count(lv) == 1);
		waitUntil(() -> lvb.getVisibility() == View.VISIBLE && NewsTest.count(lvb) == 1);
	}

	private CommentWriteActivity write(String id, float stars, String text) {
		// orderId is fixed at "1". Stars and text are filled in before send is clicked.
		CommentWriteActivity a = Robolectric.buildActivity(CommentWriteActivity.class,
				new Intent().putExtra("id", id).putExtra("orderId", "1")).setup().get();
		((RatingBar) a.findViewById(R.id.comit_ratingBar)).setRating(stars);
		((EditText) a.findViewById(R.id.edit_comment)).setText(text);
		a.findViewById(R.id.btn_comment_send).performClick();
		return a;
	}

	@Test
	public void writeChecksThenSendsAndCommentShows() throws Exception {
		int loops = ShopTestSupport.looping();
		write("103", 4, "nice");
		// The checks run in order: login, then stars, then empty text. Only then does the request
		// go out.
		assertEquals("请用户先登录！", ShadowToast.getTextOfLatestToast());
		// Logging in through the application context saves the token where the later screens read
		// it.
		ShopTestSupport.login(RuntimeEnvironment.getApplication());
		write("103", 0, "nice");
		assertEquals("请评价星级！", ShadowToast.getTextOfLatestToast());
		write("103", 4, "");
		assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
		CommentWriteActivity refused = write("999", 4, "nice");
		waitUntil(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
		// A refusal from the server keeps the screen open.
		assertFalse(refused.isFinishing());

		// '&', '=' and '%' must arrive unchanged, so the form body has to be encoded before it is
		// posted.
		CommentWriteActivity a = write("103", 4, "甜 & 脆=100%满意");
		waitUntil(a::isFinishing);
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		ListView lv = list("103").findViewById(R.id.listview_comment);
		waitUntil(() -> NewsTest.count(lv) == 1);
		assertEquals("甜 & 脆=100%满意", text(lv.getAdapter().getView(0, null, lv), R.id.tv_item_comment_content));
		ShopTestSupport.assertNoLoopLeft(loops);
	}
}
