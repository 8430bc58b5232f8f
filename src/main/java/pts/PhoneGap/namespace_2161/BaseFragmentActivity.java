package pts.PhoneGap.namespace_2161;

/**
 * 承载Fragment的界面，成员与BaseActivity相同
 */
public class BaseFragmentActivity extends BaseActivity {

}
