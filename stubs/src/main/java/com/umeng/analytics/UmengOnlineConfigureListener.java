// Stand-in for Umeng analytics' online-parameter callback (com.umeng.analytics.UmengOnlineConfigureListener).
package com.umeng.analytics;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
	void onDataReceived(JSONObject data);
}
