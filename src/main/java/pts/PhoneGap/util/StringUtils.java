/*
 * String checks and price formatting used by the screens.
 */
package pts.PhoneGap.util;

import java.math.BigDecimal;

public class StringUtils {

	/** null、空串或只有空白时为空 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 11位手机号 */
	public static boolean isPhone(String phone) {
		// One, then 3 to 9, then nine digits: "13812345678" matches, "12812345678" does not.
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/**
	 * 价格显示：去掉多余的0，无价格（空、非数字或不大于0）时返回空串
	 */
	public static String getPrice(String price) {
		try {
			// Null input throws NullPointerException and non-numeric input throws
			// NumberFormatException; the catch below takes both and returns "".
			BigDecimal value = new BigDecimal(price.trim());
			if (value.signum() > 0) {
				// "12.50" gives "12.5"; "100.00" strips to 1E+2, which toPlainString writes as
				// "100".
				return value.stripTrailingZeros().toPlainString();
			}
		} catch (RuntimeException e) {
		}
		return "";
	}

}
