/*
 * Title-bar-only page whose title defaults to 购物车 without a title extra.
 */
package pts.PhoneGap.namespace_2161;

public class MemberShoppingCartActivity extends SimpleActivity {

	public MemberShoppingCartActivity() {
		super("购物车");
	}
}
