/*
 * Drives FrogetPwd through requesting a code and resetting the password. set writes into a field,
 * and clickAndExpect clicks and then waits for an exact toast, failing after 10 s. The real code
 * is read from the shop.sms.<tel> property.
 */
package pts.PhoneGap.namespace_2161;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pts.PhoneGap.ShopTestSupport;
import pts.PhoneGap.control.SaveInfoService;

/** Uses the second seed user (lily / 13900139000), so demo keeps its password. */
@RunWith(RobolectricTestRunner.class)
public class FrogetPwdTest {
	private static final String TEL = "13900139000";
	private FrogetPwd a;

	@Before
	public void setUp() {
		ShopTestSupport.startServer();
		a = Robolectric.buildActivity(FrogetPwd.class).setup().get();
	}

	private void set(int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private void clickAndExpect(int id, String toast) {
		a.findViewById(id).performClick();
		ShopTestSupport.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void fillReset(String code, String pwd, String confirm) {
		set(R.id.user_name, "lily");
		set(R.id.phoen_regist, TEL);
		set(R.id.phoen_code, code);
		set(R.id.new_pwd, pwd);
		set(R.id.confirm_new_pwd, confirm);
	}

	@Test
	public void resetWithSentCodeLogsOutAndOnlyNewPasswordLogsIn() {
		// A token and password are saved first, to show that the reset clears both.
		SaveInfoService info = new SaveInfoService(a);
		info.saveData("token", "t");
		info.saveData("password", "p");
		set(R.id.user_name, "lily");
		set(R.id.phoen_regist, TEL);
		clickAndExpect(R.id.get_code_btn, "验证码已发送");
		fillReset(System.getProperty("shop.sms." + TEL), "abc123", "abc123");
		clickAndExpect(R.id.regist_s, "密码修改成功");
		assertTrue(a.isFinishing());
		assertEquals("", info.getData("token"));
		assertEquals("", info.getData("password"));

		// The login helper shows that the old password keeps the login screen open while the new
		// one finishes it.
		assertFalse(ActivityLoginTest.login("lily", "654321").isFinishing());
		assertTrue(ActivityLoginTest.login("lily", "abc123").isFinishing());
	}

	@Test
	public void codeNeedsNameAndPhoneThenCountsDownFrom60() {
		TextView btn = a.findViewById(R.id.get_code_btn);
		// An empty name is caught first. A ten-digit phone number is then refused as malformed.
		clickAndExpect(R.id.get_code_btn, "请输入用户名1");
		set(R.id.user_name, "lily");
		set(R.id.phoen_regist, "1390013900");
		clickAndExpect(R.id.get_code_btn, "请输入格式正确的手机号1");
		// With no code sent, the button keeps its label.
		assertEquals("点击验证", btn.getText().toString());
		set(R.id.phoen_regist, TEL);
		clickAndExpect(R.id.get_code_btn, "验证码已发送");
		// The countdown starts at 60 on the button itself.
		assertEquals("60", btn.getText().toString());
		int shown = ShadowToast.shownToastCount();
		// The toast count is unchanged, which shows no request was made.
		btn.performClick();// during the countdown: no new code is sent
		assertEquals(shown, ShadowToast.shownToastCount());
	}

	@Test
	public void resetChecksRepeatThenRefusesWrongCodeWithServerMessage() {
		// The mismatch is caught locally, before the server is asked. The wrong code "x" then gets
		// the server's message.
		fillReset("x", "abc123", "abc124");
		clickAndExpect(R.id.regist_s, "两次密码不一致！");
		set(R.id.confirm_new_pwd, "abc123");
		clickAndExpect(R.id.regist_s, "验证码错误");
		assertFalse(a.isFinishing());
	}
}
