/*
 * Robolectric tests for the app's smaller UI pieces, each run on a plain BaseActivity after the
 * test server starts. They cover the update prompt that downloads an apk and opens it for install,
 * and the share chooser with its defaults. They also cover the list dialog's title colour, width
 * and tap callback, the quantity window's size, and the image preview that opens an ImageDialog
 * closed by a tap.
 */
package pts.PhoneGap.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pts.PhoneGap.ShopTestSupport;
import pts.PhoneGap.adapter.PdcPreviewAdapter;
import pts.PhoneGap.data.Bean;
import pts.PhoneGap.namespace_2161.BaseActivity;
import pts.PhoneGap.namespace_2161.R;
import pts.PhoneGap.util.DownLoadApkAsyn;
import pts.PhoneGap.util.ShareUtils;
import pts.PhoneGap.util.SystemUtils;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	private BaseActivity a;

	@Before
	public void setUp() {
		ShopTestSupport.startServer();
		a = Robolectric.buildActivity(BaseActivity.class).setup().get();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void updateDownloadsThenInstalls() {
		// Deleting any earlier apk first means the length check below proves this run downloaded
		// it.
		File apk = new File(SystemUtils.FileMdr + "shop.apk");
		apk.delete();
		// The constructor shows the prompt itself; with an empty message the prompt text is built
		// from the app name passed in.
		new DownLoadApkAsyn(a, "商城", System.getProperty("shop.host") + "/files/shop.apk", "");
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("商城发现新版本,确定更新吗？", text(d, R.id.dialog_msg));
		// Confirm closes the prompt at once, and the install Intent is awaited because it starts
		// only after the download.
		d.findViewById(R.id.dialog_confirm).performClick();
		assertFalse(d.isShowing());
		ShopTestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		// The install is an ACTION_VIEW Intent on the file URI with the Android package archive
		// MIME type.
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("application/vnd.android.package-archive", i.getType());
		assertEquals(Uri.fromFile(apk), i.getData());
		assertTrue(apk.length() > 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());// 进度条已关闭
	}

	@Test
	public void updateLaterOnlyCloses() {
		// A non-empty message is shown as given.
		new DownLoadApkAsyn(a, "商城", System.getProperty("shop.host") + "/files/shop.apk", "修复问题");
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("修复问题", text(d, R.id.dialog_msg));
		d.findViewById(R.id.dialog_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		// The latest dialog is still the prompt, so no progress dialog was created and nothing was
		// started.
		assertSame(d, ShadowDialog.getLatestDialog());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void shareDefaultsToAppNameAndLauncherIcon() {
		// With an empty title, image and URL, the subject falls back to the app name, and the
		// launcher icon is written to the cache dir as ic_launcher.png and attached as the stream.
		new ShareUtils().showInfo(a, "", "", "好物", "");
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("微商城", send.getStringExtra(Intent.EXTRA_SUBJECT));
		File icon = new File(a.getCacheDir(), "ic_launcher.png");
		assertTrue(icon.length() > 0);
		assertEquals(Uri.fromFile(icon), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void shareUsesImageUrlWhenUrlEmpty() {
		String img = System.getProperty("shop.host") + "/img/a.png";
		// With an empty URL the image URL is appended to the text after a space and is also sent
		// as the stream URI.
		new ShareUtils().showInfo(a, "鞋", img, "好物", "");
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("鞋", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("好物 " + img, send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse(img), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void listDialogShowsRowsAndReportsTap() {
		Bean b1 = new Bean(), b2 = new Bean();
		b1.setTitle("苹果");
		b1.setPrice("5.00");
		b2.setTitle("梨");
		// Centre placement makes the window 80 percent of screen width, so a 480-pixel screen
		// gives 384; the bottom dialog below uses the full width and bottom gravity.
		MyListDiaLog d = new MyListDiaLog(a, Arrays.asList(b1, b2), "选择", MyListDiaLog.LOCATION_CENTER);
		int[] tapped = {-1};
		d.setClicklistener(p -> tapped[0] = p);
		d.show();
		assertEquals("选择", text(d, R.id.dialog_title));
		assertEquals(Color.parseColor(BaseActivity.themeColor),
				((ColorDrawable) d.findViewById(R.id.dialog_title).getBackground()).getColor());
		ListView lv = d.findViewById(R.id.comm_normal_listview);
		// A row with a price shows the title, a tab and the price; a row without one shows the
		// title alone.
		assertEquals("苹果\t5.00", ((TextView) lv.getAdapter().getView(0, null, lv)).getText().toString());
		assertEquals("梨", ((TextView) lv.getAdapter().getView(1, null, lv)).getText().toString());
		int w = a.getResources().getDisplayMetrics().widthPixels;
		assertEquals((int) (w * 0.8), d.getWindow().getAttributes().width);
		lv.performItemClick(null, 1, 1);
		assertEquals(1, tapped[0]);

		MyListDiaLog bottom = new MyListDiaLog(a, Arrays.asList(b1), "选择", MyListDiaLog.LOCATION_BOTTOM);
		bottom.show();
		assertEquals(w, bottom.getWindow().getAttributes().width);
		assertEquals(Gravity.BOTTOM, bottom.getWindow().getAttributes().gravity);
	}

	@Test
	public void numberWindowShowsCentredAtItsSize() {
		NumberAlterWindow w = new NumberAlterWindow(a, R.style.MyDialogStyle);
		w.show();
		assertTrue(w.isShowing());
		WindowManager.LayoutParams p = w.getWindow().getAttributes();
		// Sizes are read from the window attributes after show, in pixels.
		assertEquals(300, p.width);
		assertEquals(240, p.height);
		assertEquals(Gravity.CENTER, p.gravity);
	}

	@Test
	public void previewTapOpensImageAndTapCloses() {
		ImageView iv = new ImageView(a);
		iv.setTag(System.getProperty("shop.host") + "/img/a.png");
		// instantiateItem is called so the adapter has prepared the view before it is clicked; the
		// image URL travels in the view's tag.
		new PdcPreviewAdapter(a, Arrays.asList(iv)).instantiateItem(new ViewPager(a), 0);
		iv.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof ImageDialog && d.isShowing());
		ImageView image = d.findViewById(R.id.image_dialog);
		ShopTestSupport.waitUntil(() -> image.getDrawable() != null);
		// A down and an up at the same point 50 ms apart form a tap, and idling the looper for one
		// second lets the dialog close.
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(d.isShowing());
	}
}
