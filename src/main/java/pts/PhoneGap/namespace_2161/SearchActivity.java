/*
 * Subclass of SimpleActivity whose only addition is the fixed string passed to its constructor.
 */
package pts.PhoneGap.namespace_2161;

public class SearchActivity extends SimpleActivity {

	public SearchActivity() {
		super("搜索");
	}
}
