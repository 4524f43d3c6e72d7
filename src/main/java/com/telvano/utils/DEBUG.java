/*
 * Logs a message at debug level under the tag DEBUG, but only while GameApplication.debug is set.
 */
package com.telvano.utils;

import android.util.Log;

/**
 * Debug log, written only while GameApplication.debug is on.
 */
public class DEBUG {
	public static void debug(String message) {
		if (GameApplication.debug) {
			Log.d("DEBUG", String.valueOf(message));
		}
	}
}
