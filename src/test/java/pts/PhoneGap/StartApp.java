/*
 * Runs one screen by hand against the local back end and dumps it to standard output. start()
 * builds the launch intent from system properties, resolves the activity class, and idles the main
 * looper for a fixed time. It then walks the window's view tree with print and reports the latest
 * toast and any activity the screen asked to open.
 */
package pts.PhoneGap;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the back-end stand-in, opens a screen (-Dscreen, default
 * MainActivity, with -Dextras=key=value,...) under Robolectric, lets its requests finish and prints
 * what the screen shows. Not a test: its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ShopTestSupport.startServer();
		Intent intent = new Intent();
		// Each comma-separated pair splits at its first '=', so "id=101,from=a=b" gives id→"101"
		// and from→"a=b". A pair with no '=' or an empty key (i == 0) is skipped, and so is the
		// one empty pair that an empty -Dextras produces.
		for (String pair : System.getProperty("extras", "").split(",")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				intent.putExtra(pair.substring(0, i), pair.substring(i + 1));
			}
		}
		// The name is relative to the namespace_2161 package. forName throws if no such class
		// exists, and asSubclass throws ClassCastException if it is not an Activity.
		Class<? extends Activity> screen = Class.forName("pts.PhoneGap.namespace_2161."
				+ System.getProperty("screen", "MainActivity")).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		long end = System.currentTimeMillis() + 3000;
		// The condition only turns true after 3 s, so this pumps the main looper for a fixed 3 s
		// to let background replies land. That is under waitUntil's 10 s limit, so it never fails.
		ShopTestSupport.waitUntil(() -> System.currentTimeMillis() > end);
		System.out.println("== " + screen.getSimpleName());
		print(activity.getWindow().getDecorView(), "");
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null) {
			System.out.println("opened: " + next.getComponent().getShortClassName());
		}
	}

	/**
	 * print skips any view that is not VISIBLE, together with its subtree. Rows of an adapter view
	 * are prefixed "- ", and children of other groups are indented by two spaces. A web view shows
	 * its last loaded URL, else its last loaded data, else an empty string.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof WebView) {
			ShadowWebView web = shadowOf((WebView) view);
			System.out.println(indent + "[web] " + (web.getLastLoadedUrl() != null ? web.getLastLoadedUrl()
					: web.getLastLoadData() != null ? web.getLastLoadData().data : ""));
		}
		if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				// Rows are built fresh through getView with no recycled view, so rows scrolled out
				// of sight are printed too. A null adapter prints no rows.
				print(adapter.getView(i, null, (ViewGroup) view), indent + "- ");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
