/*
 * Keeps one lazily created, process-wide instance that collects activities in the order they are
 * added; getInstance is synchronized, so concurrent first calls still create only one instance.
 */
package pts.PhoneGap.control;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面堆栈
 */
public class ActivityManager {

	private static ActivityManager instance;
	private List<Activity> activities = new ArrayList<Activity>();

	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

}
