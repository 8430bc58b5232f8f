/*
 * Title-bar-only page whose title defaults to 购买 when no title extra is given.
 */
package pts.PhoneGap.namespace_2161;

public class BuyActivity extends SimpleActivity {

	public BuyActivity() {
		super("购买");
	}
}
