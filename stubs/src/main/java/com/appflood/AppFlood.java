// Stand-in for the AppFlood SDK's com.appflood.AppFlood: keeps the app key; showFullScreen is counted.
package com.appflood;

import android.app.Activity;
import android.content.Context;

public class AppFlood {
	public static final int AD_ALL = 0xff;
	public static String appKey;
	public static int shows;

	public static void initialize(Context context, String appKey, String secretKey, int adType) {
		AppFlood.appKey = appKey;
	}

	public static void showFullScreen(Activity activity) {
		shows++;
	}
}
