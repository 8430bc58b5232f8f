/*
 * Title-bar-only page whose title defaults to 商品列表 without a title extra.
 */
package pts.PhoneGap.namespace_2161;

public class ProductListActivity extends SimpleActivity {

	public ProductListActivity() {
		super("商品列表");
	}
}
