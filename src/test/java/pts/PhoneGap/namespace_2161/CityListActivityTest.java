/*
 * CityListActivity fills its list from the server and hands the picked city back through its
 * result. open waits until the list has an adapter, which marks the data as loaded.
 */
package pts.PhoneGap.namespace_2161;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pts.PhoneGap.ShopTestSupport;

@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest {

	private CityListActivity open() {
		CityListActivity a = Robolectric.buildActivity(CityListActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listview_citylist);
		ShopTestSupport.waitUntil(() -> list.getAdapter() != null);
		return a;
	}

	@Test
	public void listsCitiesOfEveryProvinceAndReturnsThePick() {
		CityListActivity a = open();
		ListView list = a.findViewById(R.id.listview_citylist);
		// The list holds six cities across all provinces.
		assertEquals(6, list.getAdapter().getCount());
		// Row 3 returns id "7" and the city 宁波市.
		shadowOf(list).performItemClick(3);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("7", shadowOf(a).getResultIntent().getStringExtra("id"));
		assertEquals("宁波市", shadowOf(a).getResultIntent().getStringExtra("city"));
	}

	@Test
	public void searchJumpsToFirstMatchWholeAndBackReturnTheirCodes() {
		CityListActivity a = open();
		ListView list = a.findViewById(R.id.listview_citylist);
		((EditText) a.findViewById(R.id.edit_search_city)).setText("绵");
		a.findViewById(R.id.btn_search_city).performClick();
		// Search selects the first row whose city matches, which is row 5 here.
		assertEquals(5, list.getSelectedItemPosition());

		a.findViewById(R.id.btn_citylist_whole).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// "Whole" returns id "-1" rather than a city.
		assertEquals("-1", shadowOf(a).getResultIntent().getStringExtra("id"));

		// A fresh screen is needed, because the previous one finished when it returned its result.
		a = open();
		a.findViewById(R.id.image_back).performClick();
		// Back returns the result code 1, which is neither RESULT_OK nor RESULT_CANCELED.
		assertEquals(1, shadowOf(a).getResultCode());
	}
}
