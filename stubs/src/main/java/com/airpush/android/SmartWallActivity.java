// Stand-in for the Airpush SDK's SmartWallActivity component (declared in the manifest); shows nothing.
package com.airpush.android;

import android.app.Activity;

public class SmartWallActivity extends Activity {
}
