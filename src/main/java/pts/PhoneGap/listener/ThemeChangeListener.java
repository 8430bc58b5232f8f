/*
 * Callback a screen implements to reapply BaseActivity.themeColor to its views.
 */
package pts.PhoneGap.listener;

/**
 * 主题颜色改变监听
 */
public interface ThemeChangeListener {

	void themeChange();

}
