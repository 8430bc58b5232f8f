/*
 * ContactUsActivity puts fetched page content into its web view as data, not as a URL.
 * FeedbackActivity checks the text, then the saved token, and only then asks the server. Both
 * tests compare Looper thread counts before and after, to catch a request that leaves a loop
 * running.
 */
package pts.PhoneGap.namespace_2161;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pts.PhoneGap.ShopTestSupport.waitUntil;

import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pts.PhoneGap.ShopTestSupport;
import pts.PhoneGap.control.SaveInfoService;

@RunWith(RobolectricTestRunner.class)
public class ContactFeedbackTest {

	@Before
	public void setUp() {
		ShopTestSupport.startServer();
	}

	@Test
	public void contactUsShowsPageTwo() throws Exception {
		int loops = ShopTestSupport.looping();
		WebView web = Robolectric.buildActivity(ContactUsActivity.class).setup().get().findViewById(R.id.webview_contactus);
		// The content arrives through loadData, so the test waits on getLastLoadData rather than
		// on a URL.
		waitUntil(() -> shadowOf(web).getLastLoadData() != null);
		assertTrue(shadowOf(web).getLastLoadData().data.contains("客服热线"));
		ShopTestSupport.assertNoLoopLeft(loops);
	}

	@Test
	public void feedbackChecksThenSendsAndClears() throws Exception {
		int loops = ShopTestSupport.looping();
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		EditText edit = a.findViewById(R.id.edit_feedback_content);
		a.findViewById(R.id.btn_feedback_submit).performClick();
		assertEquals("反馈内容不能为空！", ShadowToast.getTextOfLatestToast());
		edit.setText("faster delivery please");
		a.findViewById(R.id.btn_feedback_submit).performClick();
		assertEquals("请用户登录帐号", ShadowToast.getTextOfLatestToast());
		// A token that is present but not valid passes the local check. The server then refuses
		// it, and the typed text is kept.
		new SaveInfoService(a).saveData("token", "stale");
		a.findViewById(R.id.btn_feedback_submit).performClick();
		waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("faster delivery please", edit.getText().toString());
		ShopTestSupport.login(a);
		a.findViewById(R.id.btn_feedback_submit).performClick();
		waitUntil(() -> "反馈成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the field is waited for separately from the toast.
		waitUntil(() -> edit.getText().length() == 0);
		ShopTestSupport.assertNoLoopLeft(loops);
	}
}
