// Stand-in for the Airpush push/icon/SmartWall ad SDK: each start is counted; nothing is fetched or posted.
package com.airpush.android;

import android.content.Context;

public class Airpush {
	public static int pushStarts, iconAds, smartWalls;

	public Airpush(Context context) {
	}

	public Airpush(Context context, AdCallbackListener listener) {
	}

	public void startPushNotification(boolean testMode) {
		pushStarts++;
	}

	public void startIconAd() {
		iconAds++;
	}

	public void startSmartWallAd() {
		smartWalls++;
	}
}
