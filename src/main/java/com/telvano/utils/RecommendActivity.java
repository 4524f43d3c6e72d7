/*
 * Reads the brace-formatted online parameter recommend_params into a map and shows a default icon
 * with Open and Close buttons. It then replaces the icon with the app's own. The icon file is
 * named after the hash of icon_url and kept in the ad helper's data directory under the prefix
 * recommend. If the file exists it is decoded at once; otherwise a ResourceDownloader thread is
 * started. getIconView and showCachedIconOf are static entry points for those helper classes.
 * iconFileName must be set before cachedIcon is called.
 */
package com.telvano.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Map;

import unnamed.BraceMapParser;
import unnamed.CloseRecommendListener;
import unnamed.OpenRecommendListener;
import unnamed.ResourceDownloader;
import unnamed.ResourceLookup;
import unnamed.ShowBitmapTask;

/**
 * One recommended app from the online parameter "recommend_params" (icon_url, app_url): its icon,
 * cached in the download folder, and Open / Close.
 */
public class RecommendActivity extends BaseActivity {
	public String iconUrl;
	public String iconFileName;
	public String tempCacheName = "recommend_tmp";
	public String cacheNamePrefix = "recommend";
	private ImageView iconView;

	public static ImageView getIconView(RecommendActivity activity) {
		return activity.iconView;
	}

	private File cachedIcon() {
		// Example: prefix recommend and icon file name 12345 give the file recommend.12345 inside
		// the data directory.
		return new File(app.getAdHelper().getDataDir(), cacheNamePrefix + "." + iconFileName);
	}

	/** Shows the cached icon, on the UI thread. */
	public static void showCachedIconOf(RecommendActivity activity) {
		// decodeFile returns null for a missing or undecodable file, and then the default icon
		// stays. Decoding runs on the calling thread, which may be the downloader thread; only the
		// view update is posted to the UI thread.
		Bitmap bitmap = BitmapFactory.decodeFile(activity.cachedIcon().getPath());
		if (bitmap != null) {
			activity.runOnUiThread(new ShowBitmapTask(activity, bitmap));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Map map = BraceMapParser.parseBraceMap(MobclickAgent.getConfigParams(this, "recommend_params"));
		iconUrl = (String) map.get("icon_url");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		iconView = new ImageView(this);
		iconView.setImageResource(ResourceLookup.getDrawable(this, "default_icon"));
		root.addView(iconView);
		Button open = new Button(this);
		open.setText("Open");
		open.setOnClickListener(new OpenRecommendListener(this, map));
		root.addView(open);
		Button close = new Button(this);
		close.setText("Close");
		close.setOnClickListener(new CloseRecommendListener(this));
		root.addView(close);
		setContentView(root);
		// With no icon_url, nothing is cached or downloaded and iconFileName stays null.
		if (!TextUtils.isEmpty(iconUrl)) {
			iconFileName = String.valueOf(iconUrl.hashCode());
			if (cachedIcon().exists()) {
				showCachedIconOf(this);
			} else {
				new Thread(new ResourceDownloader(this, (byte) 0)).start();
			}
		}
	}
}
