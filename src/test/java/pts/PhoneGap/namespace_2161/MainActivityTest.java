/*
 * Opens MainActivity, checks that CommFragment fills main_content, then clicks each child of
 * main_btns in order. Each click must start its screen, which is then built from that same intent.
 */
package pts.PhoneGap.namespace_2161;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pts.PhoneGap.ShopTestSupport;
import pts.PhoneGap.fragment.CommFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launchesAndEachEntryOpensItsScreen() {
		ShopTestSupport.startServer();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof CommFragment);
		Class<?>[] screens = { TypeActivity.class, NewsTypeListFirActivity.class,
				ShopCollectActivity.class, CityListActivity.class, FeedbackActivity.class,
				ContactUsActivity.class, ActivityLogin.class };
		ViewGroup btns = (ViewGroup) main.findViewById(R.id.main_btns);
		// A new button needs its own entry here, or the count check fails.
		assertEquals(screens.length, btns.getChildCount());
		for (int i = 0; i < screens.length; i++) {
			btns.getChildAt(i).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// each screen opens from that intent
			Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), next).setup();
		}
	}
}
