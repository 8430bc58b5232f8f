/*
 * Title-bar-only page whose title defaults to 资讯详情 without a title extra.
 */
package pts.PhoneGap.namespace_2161;

public class NewsDetailActivity extends SimpleActivity {

	public NewsDetailActivity() {
		super("资讯详情");
	}
}
