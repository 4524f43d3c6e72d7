/*
 * Builds a vertically scrolling column of full-width images, one per native ad the application
 * picks, each loaded from the image cache and wired to open that app's store page. imageList and
 * adImage are static so QuitImageActivity reuses the same layout and image loading. imageList must
 * run first, because it installs the content view and returns the column that adImage appends to.
 */
package com.telvano.utils;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.telvano.utils.moreexchange.cache.ImageCache;

import java.util.List;

import unnamed.AppInfo;
import unnamed.MarketClickListener;

/**
 * Launch splash of the native image ads (AdApplication.pickNativeAds), stacked; a tap opens the
 * app's store page. Back closes it.
 */
public class MultImageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout list = imageList(this);
		List items = app.pickNativeAds();
		// A null list from pickNativeAds leaves the column empty rather than failing.
		for (int i = 0; items != null && i < items.size(); i++) {
			AppInfo info = (AppInfo) items.get(i);
			adImage(list, info).setOnClickListener(new MarketClickListener(this, info, app));
		}
	}

	static LinearLayout imageList(Activity activity) {
		ScrollView scroll = new ScrollView(activity);
		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(list);
		activity.setContentView(scroll);
		return list;
	}

	/** The image downloadImage saved as "img-" + hash of the URL's last path segment. */
	static ImageView adImage(LinearLayout list, AppInfo info) {
		ImageView image = new ImageView(list.getContext());
		image.setAdjustViewBounds(true);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		// Worked example: an imageUrl ending in /ads/banner.png gives the key "img-" plus
		// "banner.png".hashCode(). A URL with no slash uses the whole string, since lastIndexOf
		// returns -1 and the substring starts at 0.
		String name = info.imageUrl.substring(info.imageUrl.lastIndexOf('/') + 1);
		image.setImageBitmap(ImageCache.getBitmapFromCache("img-" + name.hashCode()));
		list.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return image;
	}
}
