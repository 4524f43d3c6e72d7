// Stand-in for the Airpush SDK's PushService component (declared in the manifest); does nothing.
package com.airpush.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
