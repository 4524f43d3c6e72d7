/*
 * Opens a WebView on the URL passed in the "url" intent extra, with a query string appended that
 * carries the package name, the channel from the manifest meta-data "UMENG_CHANNEL", the default
 * locale and a device identifier. A centered progress spinner and the web view share one
 * RelativeLayout. Page navigation is handed to UrlOverrideClient.
 */
package com.telvano.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.Locale;

import unnamed.UrlOverrideClient;

public class WebPageActivity extends Activity {
	private RelativeLayout rootLayout;
	private WebView webView;
	private ProgressBar progressBar;

	private String appPackage;
	private String url = "";

	/**
	 * Returns null until onCreate has run on that activity.
	 */
	public static WebView getWebView(WebPageActivity activity){
		return activity.webView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootLayout = new RelativeLayout(this);
		appPackage = getPackageName();
		// This default survives only if the package lookup throws.
		String channel = "Google";
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			channel = ai.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String params = "id=" + appPackage;
		params += "&ch=" + channel;
		params += "&l=" + Locale.getDefault();
		// Falls back to the Wi-Fi MAC address when the telephony device id is null or blank.
		String deviceId = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		
		if(deviceId == null || "".equalsIgnoreCase(deviceId.trim())) 
			deviceId = ((WifiManager)getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		params += "&dd=" + deviceId;
		url = getIntent().getStringExtra("url");
		// The "?" is always added, so the extra must not carry its own query string. The result
		// has the form "<url>?id=<package>&ch=<channel>&l=<locale>&dd=<id>", where the locale
		// reads like en_US.
		url += "?" + params;
		setContentView(rootLayout);
		progressBar = new ProgressBar(this);

		// A 30x30 pixel spinner, centered in the parent.
		RelativeLayout.LayoutParams pbParams = new RelativeLayout.LayoutParams(30, 30);
		pbParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		progressBar.setLayoutParams(pbParams);
		rootLayout.addView(progressBar);

		webView = new WebView(this);
		RelativeLayout.LayoutParams wParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// It is added after the spinner, so the web view is drawn above it in the same layout.
		rootLayout.addView(webView, wParams);

		webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setNeedInitialFocus(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // This later call overrides the earlier setBuiltInZoomControls(true), leaving the zoom
        // controls off.
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
	    webView.getSettings().setSavePassword(false);	// 不保存密码
	    webView.getSettings().setSaveFormData(false);	// 不保存表单
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		webView.requestFocus();

		webView.loadUrl(url);

		webView.setWebViewClient(new UrlOverrideClient(this));
	}

}
