// Stand-in for the obfuscated outside class com.samsung.ui.a (no registry serves it): g(Activity) does nothing here.
package com.samsung.ui;

import android.app.Activity;

public class a {
	public static void g(Activity activity) {
	}
}
