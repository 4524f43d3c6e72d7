/*
 * Wraps the default SharedPreferences with typed getters and setters for counters, notification
 * state, data-zip details and timestamps, and each setter writes one key and commits at once. The
 * constructor also works out a per-package directory under external storage. On first run it
 * creates a random udid together with the install time. The udid is kept in a static field, so
 * later instances skip the preference lookup.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.UUID;

public final class AppPreferences {

	/**
	 * Shared by all instances; it is filled by the first constructor that gets that far and is
	 * never cleared.
	 */
	private static String cachedUdid = null;

	private String dataDir = "";
	private SharedPreferences prefs = null;

	public AppPreferences(Context context) {
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context
				.getApplicationContext());
		File storageDir = Environment.getExternalStorageDirectory();
		// Example: storage path S and package p give the directory S/Android/p.
		StringBuilder builder = new StringBuilder()
				.append(storageDir.getPath()).append(File.separator)
				.append("Android").append(File.separator);
		String packageName = context.getPackageName();
		this.dataDir = builder.append(packageName).toString();
		try {
			boolean exists = ensureDataDir();
			// getDataDir returns null from here on when the directory could not be made, so
			// callers must allow for null.
			if (!exists) {
				this.dataDir = null;
			}

			if (cachedUdid == null) {
				String udid = this.prefs.getString("udid", null);
				// installTime is written only together with a new udid, so it records the first
				// run, and getStartTime returns -1 before that.
				if (udid == null) {
					udid = UUID.randomUUID().toString();
					SharedPreferences.Editor editor = this.prefs.edit();
					editor.putString("udid", udid);
					editor.putLong("installTime", System.currentTimeMillis());
					editor.commit();
				}
				cachedUdid = udid;
			}

			Integer.parseInt(Build.VERSION.SDK);
		} catch (Exception e) {
		}
	}

	/**
	 * mkdirs also creates missing parent folders; any exception yields false, as does a path that
	 * exists but is not a directory.
	 */
	private boolean ensureDataDir() {
		boolean flag = false;
		try {
			File dir = new File(this.dataDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			flag = dir.isDirectory();
		} catch (Exception e) {
		}
		return flag;
	}

	public String getConfigFiles() {
		return this.prefs.getString("datazip_files", "");
	}
	
	public int getImageVersion() {
		// -1 means no image version has been stored yet.
		return this.prefs.getInt("image_version", -1);
	}

	public int getAppStarts() {
		return this.prefs.getInt("appStarts", 0);
	}

	public int getNotifyCount() {
		return this.prefs.getInt("notify_count", 0);
	}

	public long getNotifyLastTime() {
		return this.prefs.getLong("notify_last_time", -1L);
	}

	public int getNotifyLastId() {
		// -1 until savePushId has run.
		return this.prefs.getInt("notify_last_id", -1);
	}

	public long getStartTime() {
		return this.prefs.getLong("installTime", -1L);
	}

	public String getSavedZipUrl() {
		// Returns "0.0" when no zip name has ever been stored.
		return this.prefs.getString("datazip_name", "0.0");
	}
	
	public String getDataDir() {
		return this.dataDir;
	}

	public void setDatazipFiles(String files) {
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putString("datazip_files", files);
		editor.commit();
	}

	public void setImageVersion(int imgVersion) {
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("image_version", imgVersion);
		editor.commit();
	}

	/**
	 * Reads appStarts and writes it back plus one, so each call counts one more start.
	 */
	public void init() {
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("appStarts", getAppStarts() + 1);
		editor.commit();
	}

	public void setDatazipName(String name) {
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putString("datazip_name", name);
		editor.commit();
	}

	public void savePushId(String idStr) {
		SharedPreferences.Editor editor = this.prefs.edit();
		// Only the hash of the id is kept, so it can be compared with getNotifyLastId but not
		// turned back into the id; a null idStr throws.
		editor.putInt("notify_last_id", idStr.hashCode());
		editor.commit();
	}

	public void setNotifyLastTime(long value) {
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putLong("notify_last_time", value);
		editor.commit();
	}

	public void setNotifyCount(int number) {
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("notify_count", number);
		editor.commit();
	}

	public void setLastPushDate(String timeStr) {
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putString("push_lasttime", timeStr);
		editor.commit();
	}

	public long getLastPushTime() {
		return this.prefs.getLong("last_push_time", 0L);
	}

	public void setLastPushTime(long value) {
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putLong("last_push_time", value);
		editor.commit();
	}

	public void setJsonUpdateTime(long value) {
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putLong("json_update_time", value);
		editor.commit();
	}
}
