// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): online parameters fetched over HTTP from the
// URL in system property umeng.online.config (unset: nothing fetched), kept in preferences; events recorded, not sent.
package com.umeng.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

public class MobclickAgent {
	private static UmengOnlineConfigureListener listener;
	public static final List<Object[]> events = new ArrayList<Object[]>();

	public static String getConfigParams(Context context, String key) {
		try {
			return new JSONObject(context.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).getString("params", "{}")).optString(key, "");
		} catch (Exception e) {
			return "";
		}
	}

	public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
		MobclickAgent.listener = listener;
	}

	public static void updateOnlineConfig(final Context context) {
		final String address = System.getProperty("umeng.online.config");
		if (address == null || address.length() == 0) {
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				JSONObject data = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
						in.close();
						context.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).edit().putString("params", data.toString()).commit();
					}
				} catch (Exception e) {
					data = null;
				}
				final JSONObject result = data;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (listener != null) {
							listener.onDataReceived(result);
						}
					}
				});
			}
		}).start();
	}

	public static void onEvent(Context context, String id, Map map) {
		events.add(new Object[] { id, map });
	}

	/**
	 * onPause and onResume do nothing here; in the Umeng SDK they track sessions.
	 */
	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onError(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void setSessionContinueMillis(long millis) {
	}

	public static void setAutoLocation(boolean auto) {
	}
}
