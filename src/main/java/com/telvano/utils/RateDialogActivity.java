/*
 * Shows a dialog-styled rate-and-share prompt whose title and message can be replaced by entries
 * from the remote config value "rate_share_params", parsed into a map. The rate button opens this
 * package's store listing. The share button sends a text with a hashtag, the device model and the
 * package name, plus the app icon image when it can be cached. Both buttons store "rate_clicked"
 * as true in the default shared preferences and close the dialog, while cancel only closes it.
 * onCreate must run before any click, because it assigns the static preferences that onClick
 * writes to.
 */
package com.telvano.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.Properties;

import unnamed.AdGate;
import unnamed.BraceMapParser;
import unnamed.ResourceLookup;

public class RateDialogActivity extends BaseActivity implements
    View.OnClickListener {
  /**
   * Static, and reassigned on each onCreate from the application's default preferences, which
   * onClick needs to be set before the first click.
   */
  private static SharedPreferences preferences;
  
  private String rateTitle;
	private String rateMessage;
	/**
	 * MessageFormat pattern: {0} receives the hashtag, {1} the device model and {2} the package
	 * name.
	 */
	private String shareTextFormat = "Playing {0} on my {1}, https://market.android.com/details?id={2}";

	public RateDialogActivity() {
		new SimpleDateFormat("yyyyMMdd");
	}

	/**
	 * Copies the asset into the ad helper's data directory as "<package>.jpg" and returns its
	 * absolute path. If that file already exists it is returned without opening the asset, so the
	 * file argument only matters on the first successful copy. Any failure returns null.
	 */
	private String copyAssetToCache(Context context, String file) {
		File imageFile = new File(app.getAdHelper().getDataDir(), getPackageName() + ".jpg");
		if(!imageFile.exists()) {

			InputStream in = null;
			BufferedOutputStream bos = null;
			try {
				in = context.getResources().getAssets().open(file);

				byte[] buffer = new byte[4096];

				InputStream bis = new BufferedInputStream(in, 8192);

				bos = new BufferedOutputStream(new FileOutputStream(imageFile), 8192);

				for(int numRead; (numRead = bis.read(buffer)) != -1; ) {
					bos.write(buffer, 0, numRead);
				}
				bos.flush();
				bis.close();
			} catch (Exception e) {
				// Removing the partial file matters because otherwise the exists() check would
				// hand out a truncated image on every later call.
				imageFile.delete();
				return null;
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (bos != null) {
						bos.close();
					}
				} catch (IOException e) {
				}
			}
		}

		return imageFile.getAbsolutePath();
	}

  @Override
  protected void onCreate(Bundle savedInstanceState) {
  	// The theme has to be applied before super.onCreate and setContentView, so the window is built
  	// with the dialog style.
  	setTheme(ResourceLookup.getStyle(this, "Theme_Dialog_NoTitle"));
  	super.onCreate(savedInstanceState);
    preferences = PreferenceManager
        .getDefaultSharedPreferences(getApplicationContext());

    setContentView(ResourceLookup.getLayout(this, "common_dialog_rate"));
    String rateDialogParams = MobclickAgent.getConfigParams(this, "rate_share_params");
    
    // Values are looked up by key as strings; a missing or empty key leaves the layout's own text
    // in place.
    Map rsConfig = BraceMapParser.parseBraceMap(rateDialogParams);
    
    // The rate button is hidden when AdGate reports it disabled or no store app is available. A
    // view that is gone receives no clicks, even though its listener is still set below.
    if(!AdGate.isEnabled(this) || !app.isMarketAvailable()) {
    	findViewById(ResourceLookup.getId(this, "dialog_rate_btn")).setVisibility(View.GONE);
    }

		if(!TextUtils.isEmpty((String)rsConfig.get("show_interval"))) {
			try {
				Integer.parseInt(((String)rsConfig.get("show_interval")).trim());
			} catch(NumberFormatException ex) {

			}
		}

		if(!TextUtils.isEmpty((String)rsConfig.get("show_count"))) {
			try {
				Integer.parseInt(((String)rsConfig.get("show_count")).trim());
			} catch(NumberFormatException ex) {

			}
		}

		if(!TextUtils.isEmpty((String)rsConfig.get("rate_title"))) {
			rateTitle = (String)rsConfig.get("rate_title");
			((TextView)findViewById(ResourceLookup.getId(this, "rate_share_title"))).setText(rateTitle);
		}
		if(!TextUtils.isEmpty((String)rsConfig.get("rate_message"))) {
			rateMessage = (String)rsConfig.get("rate_message");
			((TextView)findViewById(ResourceLookup.getId(this, "rate_share_content"))).setText(rateMessage);
		}
		
		// A missing or unreadable properties asset is only logged, so the dialog still opens.
		try {
			InputStream in = getAssets().open("dashboard/profile.properties");
			Properties prop = new Properties(); 
			try {
				prop.load(in);
			} finally {
				in.close();
			}
			
			System.out.println(prop);
    } catch (IOException e) {
    	e.printStackTrace();
    }

    findViewById(ResourceLookup.getId(this,"dialog_rate_btn")).setOnClickListener(this);
    findViewById(ResourceLookup.getId(this,"dialog_share_btn")).setOnClickListener(this);
    findViewById(ResourceLookup.getId(this,"dialog_cancel_btn")).setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    // An editor is created for every click, including cancel, although only the rate and share
    // branches write to it.
    SharedPreferences.Editor editor = preferences.edit();

    // Each button id is checked in a separate if. The rate branch calls finish but does not
    // return, so the checks below still run for the same view.
    if (view.getId() == ResourceLookup.getId(this, "dialog_rate_btn")) {
      String googleMarketString = "https://play.google.com/store/apps/details?id=" + getPackageName();
      Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(googleMarketString));
      startActivity(market); // 跳转到google play客户端

      MobclickAgent.onEvent(mContext, "rate_button_click", GameApplication.collectDeviceInfo(mContext));
      // commit writes the flag synchronously, so it is stored before finish closes the dialog.
      editor.putBoolean("rate_clicked", true);
      editor.commit();

      finish();
    }
    
    if (view.getId() == ResourceLookup.getId(this, "dialog_share_btn")) {
    	// Any exception while building or starting the share intent is swallowed, so the flag
    	// below is still set and the dialog still closes.
    	try {
    		MobclickAgent.onEvent(mContext, "share_button_click", GameApplication.collectDeviceInfo(mContext));

    		String imgPath = copyAssetToCache(RateDialogActivity.this, "app_icon.jpg");
    		Intent shareIntent = new Intent(Intent.ACTION_SEND);
    		// Without a cached image, the intent falls back to plain text that carries only
    		// EXTRA_TEXT.
    		if(imgPath != null) {
    			shareIntent.setType("image/jpeg");
    			Uri imgUri = Uri.parse("file://" + imgPath);
    			shareIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
    		} else {
    			shareIntent.setType("text/plain");
    		}
    		String appName = RateDialogActivity.this.getString(ResourceLookup.getString(RateDialogActivity.this, "app_name"));
    		// With an app name of Foo this gives "#Foo#", and the formatted text begins "Playing
    		// #Foo# on my " followed by the value of Build.MODEL.
    		String hashtag = "#" + appName + "#";
    		String shareText = shareTextFormat;
    		Object[] args = new Object[]{hashtag, Build.MODEL, RateDialogActivity.this.getPackageName()};
    		shareText = MessageFormat.format(shareText, args);
    		shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
    		RateDialogActivity.this.startActivity(shareIntent);
    	} catch(Exception ex) {
    	}

    	editor = preferences.edit();
    	editor.putBoolean("rate_clicked", true);
    	editor.commit();

    	finish();
    }
    if (view.getId() == ResourceLookup.getId(this, "dialog_cancel_btn")) {
      finish();
    }
  }

}
