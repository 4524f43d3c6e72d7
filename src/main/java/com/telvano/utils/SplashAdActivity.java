/*
 * Shows a full-screen image ad described by the remote config value "image_ad_params".
 * shouldShowAd parses that map into the instance fields and the static button-position arrays, and
 * the static getters expose them, taking the activity as an argument. isAdAvailable runs a similar
 * check from any Context, but also requires the stored image version to match the current image
 * URL's hash. onCreate resolves the image path, finishes when the ad should not show, starts a
 * background download when the image URL changed, and then installs an AdView. onResume closes the
 * screen unless the AdView holds an image.
 */
package com.telvano.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import unnamed.AdView;
import unnamed.BraceMapParser;
import unnamed.ImageDownloadTask;

public class SplashAdActivity extends BaseActivity {

	/**
	 * 图片广告配置 (image_ad_params):
	 * {
		"url"=>"",                        点击跳转的链接
		"duration"=>"",                   广告图片显示时长(秒), 六秒为"6"
		"image_url"=>"",                  广告图片的url
		"exit_button_position"=>"",       退出按钮的位置,xCenter,yCenter,w,h
		"ok_button_position"=>"",         跳转按钮位置,xCenter,yCenter,w,h
		"expire_date"=>"",                图片广告显示的截止时间，只要有效到那天
		"web_embedded"=>"",               "true", "on" 或 "1" 时为内嵌网页
		};
	 */

	private static DateFormat dateFormat = new SimpleDateFormat("yyMMdd");  // 广告到期格式

	private AdView adView;

	private String imageUrl;
	private String targetUrl;
	public String imagePath = "image_ad.jpg";
	/**
	 * Display time in milliseconds, derived from the config's value in seconds.
	 */
	private int durationMillis;

	/**
	 * Set when the stored image version differs from the hash of the configured image URL;
	 * onCreate then starts a download.
	 */
	public boolean imageChanged;

	/**
	 * Static, so it is shared by every instance and keeps its values between launches. It holds
	 * four ints: x center, y center, width and height.
	 */
	private static int[] exitButtonPosition = new int[4];

	private static int[] okButtonPosition = new int[4];

	public boolean webEmbedded;

	public boolean ready;

	private Map configParams;

	/**
	 * The ad helper's data directory, assigned in onCreate before shouldShowAd runs.
	 */
	private String cacheDir;
	
	///////////////////////////////////////////////////////////////////////////////////////

	public static String getImageDir(SplashAdActivity ad) {
		return ad.cacheDir;
	}

	public static String getImageUrl(SplashAdActivity ad) {
		return ad.imageUrl;
	}

	public static int[] getExitButtonPosition(SplashAdActivity ad) {
		// Returns the shared static array itself, so any write by a caller affects every later
		// reader.
		return exitButtonPosition;
	}

	public static int[] getOkButtonPosition(SplashAdActivity ad) {
		return okButtonPosition;
	}

	public static String getTargetUrl(SplashAdActivity ad) {
		return ad.targetUrl;
	}

	public static int getDuration(SplashAdActivity ad) {
		return ad.durationMillis;
	}

	///////////////////////////////////////////////////////////////////////////////////////

	// returns true if ad can be shown
	private boolean shouldShowAd() {
  	String param = MobclickAgent.getConfigParams(this, "image_ad_params");
  	configParams = BraceMapParser.parseBraceMap(param);

  	int imageHash = app.getAdHelper().getImageVersion();
		boolean ready = true;
		imageUrl = (String)configParams.get("image_url");

		String date = (String)configParams.get("expire_date");
		// "yyMMdd" gives fixed-width digit strings, so a string comparison orders them like dates.
		// The ad counts as expired only once today sorts after expire_date; on the expire day
		// itself the comparison is zero and the ad still shows. This only works if expire_date
		// uses the same six-digit form.
		String today = dateFormat.format(new Date());
		
		if(date != null && !"".equals(date) && today.compareTo(date) > 0){
			ready = false; 
		} else if(TextUtils.isEmpty(imageUrl)) {
			ready = false;
		} else {
			targetUrl = (String)configParams.get("url");

			if(TextUtils.isEmpty(targetUrl)) {
				ready = false;
			} else if(targetUrl.indexOf("market://") >= 0 && !app.isMarketAvailable()) {
				ready = false;
			} else if(targetUrl.startsWith("market://details?id=")) {
				String packageName = targetUrl.substring(20);
				DEBUG.debug("splash package:" + packageName);
				try {
					// getInstallerPackageName throws IllegalArgumentException for a package that
					// is not installed, so returning normally means the package is installed and
					// the ad is skipped.
					getPackageManager().getInstallerPackageName(packageName);
					// already installed, skip
					ready = false;
				} catch(IllegalArgumentException ex) {
					// not installed
				}
			}
		}

		if(ready){
			// check image hash
			if(imageHash != imageUrl.hashCode()) {
				imageChanged = true;
			}
	
			if("true".equals(configParams.get("web_embedded")) ||
					"on".equals(configParams.get("web_embedded")) ||
					"1".equals(configParams.get("web_embedded"))) {
				webEmbedded = true;
			}
	
			try {
			  // The value is in seconds, so "6" becomes 6000. A missing or non-numeric value falls
			  // back to 5000.
			  durationMillis = 1000 * Integer.parseInt(((String)configParams.get("duration")).trim());
			} catch(Exception ex) {
			  durationMillis = 5000;
			}
	
	
			try {
				String exitPos = (String)configParams.get("exit_button_position");
				String[] positions = exitPos.split(",");
				// With fewer than four values the previous contents stay. Extra values are
				// ignored. A missing entry or a parse failure, which can leave the array half
				// written, resets it to zeros.
				if(positions != null && positions.length >= 4) {
					for(int i = 0; i < 4; i++) {
						exitButtonPosition[i] = Integer.parseInt(positions[i].trim());
					}
				}
			} catch(Exception ex) {
				ex.printStackTrace();
				Arrays.fill(exitButtonPosition, 0);
			}
	
			try {
				// Parsed under the same rules as the exit position above.
				String okPos = (String)configParams.get("ok_button_position");
				String[] positions = okPos.split(",");
				if(positions != null && positions.length >= 4) {
					for(int i = 0; i < 4; i++) {
						okButtonPosition[i] = Integer.parseInt(positions[i].trim());
					}
				}
			} catch(Exception ex) {
				ex.printStackTrace();
				Arrays.fill(okButtonPosition, 0);
			}
		}
		return ready;
	}

	/**
	 * Static check that can run before the activity starts. It first refreshes the online config,
	 * then returns false for an empty config, a past expiry, an empty image or target URL, an
	 * unopenable market link, or an installed target package.
	 */
	public static boolean isAdAvailable(Context context) {

		MobclickAgent.updateOnlineConfig(context);

  	Map params = BraceMapParser.parseBraceMap(MobclickAgent.getConfigParams(context, "image_ad_params"));
  	// A null or empty config map means no ad is configured.
  	if(params == null || params.size() == 0) {
  		return false;
  	}
  	
  	GameApplication app = (GameApplication)context.getApplicationContext();
  	String imageUrl = (String)params.get("image_url");
		String date = (String)params.get("expire_date");
		String today = dateFormat.format(new Date());
		
		if(date != null && !"".equals(date) && today.compareTo(date) > 0){
			return false;
		}

		if(TextUtils.isEmpty(imageUrl)) {
			return false;
		}
		String targetUrl = (String)params.get("url");
		if(TextUtils.isEmpty(targetUrl)) {
			return false;
		}
		
		// Unlike shouldShowAd, a default locale equal to Locale.CHINA lets a market link pass even
		// without a store app.
		if(targetUrl.indexOf("market://") >= 0 && !app.isMarketAvailable() && !Locale.CHINA.equals(Locale.getDefault())) {
			return false;
		}
		
		if(targetUrl.startsWith("market://details?id=")) {
			String packageName = targetUrl.substring(20);
			try {
				context.getPackageManager().getInstallerPackageName(packageName);

				// already installed, skip
				return false;
			} catch(IllegalArgumentException ex) {
				// not installed
			}
		}
  	// The result is true only when the image for the current URL is already recorded, whereas
  	// shouldShowAd downloads it instead.
  	return app.getAdHelper().getImageVersion() == imageUrl.hashCode();
	}

	///////////////////////////////////////////////////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		cacheDir = app.getAdHelper().getDataDir();
		// Turns the bare file name into "<dataDir>/image_ad.jpg". Each new instance starts from
		// the field's initial value, so the prefix is applied only once.
		imagePath = cacheDir + File.separator + imagePath;
		// When finish is called inside onCreate, Android skips onStart, onResume and onPause, so
		// the null adView is never reached there.
		if(!shouldShowAd()) {
			finish();
			return;
		}

		if(imageChanged) {
			// The download runs on its own thread so onCreate does not block on the network.
			new Thread(new ImageDownloadTask(this, (byte) 0)).start();
		}
		adView = new AdView(this, this);

		setContentView(adView);
	}

	@Override
	protected void onPause() {
		// The image is released only when the activity is leaving for good, so a plain pause and
		// resume keeps it.
		if(isFinishing()) {
			adView.recycleImage();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Without a loaded image the screen closes at once; otherwise AdView schedules its own
		// closing.
		if(adView.image != null) {
			adView.scheduleAutoClose();
		} else {
			finish();
		}
	}

}
