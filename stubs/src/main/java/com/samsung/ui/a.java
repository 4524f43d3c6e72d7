// Stand-in for the obfuscated outside class com.samsung.ui.a (no registry serves it): g(Activity) records the call.
package com.samsung.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class a {
	public static final List<Activity> calls = new ArrayList<Activity>();

	public static void g(Activity activity) {
		calls.add(activity);
	}
}
