package pts.PhoneGap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import backend.ShopServer;
import pts.PhoneGap.control.MDCode;
import pts.PhoneGap.control.MyHttp;
import pts.PhoneGap.control.SaveInfoService;
import pts.PhoneGap.data.Interfaces;

/** Starts the back-end stand-in once per JVM and waits for the screens' background requests. */
public class ShopTestSupport {

	public static void startServer() {
		synchronized (System.class) {
			if (System.getProperty("shop.host") == null) {
				int port = ShopServer.start(0);
				System.setProperty("shop.host", "http://"
						+ InetAddress.getLoopbackAddress().getHostAddress() + ":" + port);
			}
		}
	}

	/** Runs the main looper until cond holds; fails after 10 s. */
	public static void waitUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not met in 10 s");
	}

	/** Threads waiting in a Looper.loop() of their own; tests drive the main looper without one. */
	public static int looping() {
		int n = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				if (e.getClassName().equals("android.os.Looper") && e.getMethodName().endsWith("loop")) {
					n++;
					break;
				}
			}
		}
		return n;
	}

	/** Fails if the screens' finished requests left more threads in Looper.loop() than before. */
	public static void assertNoLoopLeft(int before) throws InterruptedException {
		Thread.sleep(200);
		assertEquals("threads left in Looper.loop()", before, looping());
	}

	/** Logs the seed user in and saves the token as the login screen does. */
	public static String login(Context context) throws Exception {
		startServer();
		String body = new MyHttp(context).obtainDataForPost(Interfaces.URL_LOGIN,
				"appkey=" + Interfaces.appKey + "&name=demo&pwd=" + MDCode.getMd5Value("123456"));
		String token = new JSONObject(body).getString("token");
		new SaveInfoService(context).saveData("token", token);
		return token;
	}
}
