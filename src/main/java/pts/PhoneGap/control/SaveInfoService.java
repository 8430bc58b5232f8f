/*
 * Wraps the private "userinfo" SharedPreferences file as a string key-value store. Writes use
 * commit, so each save or clean is written synchronously before returning, and a key never saved
 * reads as an empty string.
 */
package pts.PhoneGap.control;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息保存（token、密码等）
 */
public class SaveInfoService {

	private SharedPreferences preferences;

	public SaveInfoService(Context context) {
		preferences = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
	}

	public void saveData(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	/** 未保存时返回空字符串 */
	public String getData(String key) {
		return preferences.getString(key, "");
	}

	public void clean(String key) {
		preferences.edit().remove(key).commit();
	}

}
