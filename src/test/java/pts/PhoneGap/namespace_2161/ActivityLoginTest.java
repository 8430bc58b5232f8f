package pts.PhoneGap.namespace_2161;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pts.PhoneGap.ShopTestSupport;
import pts.PhoneGap.control.MDCode;
import pts.PhoneGap.control.SaveInfoService;

@RunWith(RobolectricTestRunner.class)
public class ActivityLoginTest {

	@Before
	public void setUp() {
		ShopTestSupport.startServer();
	}

	/** Logs in through the screen; returns it once its answer has been handled. */
	static ActivityLogin login(String name, String pwd) {
		ActivityLogin a = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		((EditText) a.findViewById(R.id.edit_login_name)).setText(name);
		((EditText) a.findViewById(R.id.edit_login_pwd)).setText(pwd);
		// Without the reset, a toast from earlier would end the wait at once.
		ShadowToast.reset();
		a.findViewById(R.id.btn_login).performClick();
		ShopTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return a;
	}

	@Test
	public void loginSavesTokenAndPasswordThenCloses() {
		ActivityLogin a = login("demo", "123456");
		assertTrue(a.isFinishing());
		SaveInfoService info = new SaveInfoService(a);
		assertFalse(info.getData("token").isEmpty());
		// The saved password is the MD5 of the typed one, not the plain text.
		assertEquals(MDCode.getMd5Value("123456"), info.getData("password"));

		// The forget link still opens FrogetPwd on the same screen instance.
		a.findViewById(R.id.tv_login_forget).performClick();
		assertEquals(FrogetPwd.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refusedLoginShowsServerMessageAndStays() {
		ActivityLogin a = login("demo", "wrong");
		assertFalse(a.isFinishing());
		// On refusal no token is saved, and the toast is the server's own message.
		assertTrue(new SaveInfoService(a).getData("token").isEmpty());
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
	}
}
