/*
 * Provides a test screen whose buttons each trigger one SDK feature: full-screen and interstitial
 * ads, a banner request, a forced push notification, reflective push-SDK calls, and the more,
 * exit, quit and splash screens. onCreate inflates the test_feature layout, looks up each button
 * by name through ResourceLookup, registers this activity as its click listener, and then calls
 * SDK.onCreate and SDK.init. onClick compares the clicked view's id against each R.id constant, so
 * exactly one matching branch runs per click.
 */
package com.telvano.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.gamecc.sdk.R;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.AdConfig;
import unnamed.PushNotifier;
import unnamed.ResourceLookup;

public class FeatureTestActivity extends Activity
  implements View.OnClickListener
{
  /**
   * Static, so the rotation survives recreating the activity within the process. Clicks 0, 1, 2
   * and 3 request chartboost, appflood, admob and inmobi, and click 4 wraps back to chartboost.
   */
  private static int actionIndex = 0;

  public void onClick(View view)
  {
    if (view.getId() == R.id.btn1)
      SDK.showFullScreen(this);
    if (view.getId() == R.id.btn2)
      SDK.popInterstitial(this);
    if (view.getId() == R.id.btn3) {
      Map<String, String> params = new HashMap<String, String>();
      if (actionIndex % 4 == 0) {
        params.put("exe", "on");
        params.put("action", "chartboost");
      }
      if (actionIndex % 4 == 1) {
        params.put("exe", "on");
        params.put("action", "appflood");
      }
      if (actionIndex % 4 == 2) {
        params.put("exe", "on");
        params.put("action", "admob");
      }
      if (actionIndex % 4 == 3) {
        params.put("exe", "on");
        params.put("action", "inmobi");
      }
      SDK.popInterstitial(this, params);
      actionIndex = 1 + actionIndex;
    }
    if (view.getId() == R.id.btn4)
      SDK.adRequest(this, Constant.CENTER_BOTTOM);
    if (view.getId() == R.id.btn5) {
      int savedInterval = Constant.push_interval;
      // push_interval is set to 1000 only while this one notification is shown, and it is restored
      // afterwards.
      Constant.push_interval = 1000;
      GameApplication app = (GameApplication)getApplication();
      AdConfig adConfig = app.pickInterstitialAd();
      if (adConfig != null) {
    	  // iconType and style are forced to 0 before showing the chosen interstitial config as a
    	  // push.
    	  adConfig.iconType = 0;
    	  adConfig.style = 0;
        System.out.println("nitem.style:" +adConfig.style + ",nitem.statusicon:" + adConfig.iconType + ",pname:" + adConfig.packageName);
        new PushNotifier(app).show(adConfig);
      }
      Constant.push_interval = savedInterval;
    }
    if (view.getId() == R.id.btnairPush)
    {
      GameApplication app = (GameApplication)getApplication();
      try
      {
        Class pushClass = Class.forName(app.pushName);
        // Unlike CoreService, this uses a constructor taking only a Context. It then invokes
        // startPushNotification(false) followed by startIconAd, and prints any reflection failure.
        Constructor constructor = pushClass.getDeclaredConstructor(Context.class);
        Object pushSdk = constructor.newInstance(getApplicationContext());
        pushSdk.getClass().getDeclaredMethod("startPushNotification", Boolean.TYPE).invoke(pushSdk, false);
        pushSdk.getClass().getDeclaredMethod("startIconAd").invoke(pushSdk);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    if (view.getId() == R.id.btnleadboltPush) {
	}
    if (view.getId() == R.id.btn6)
      SDK.startMoreActivity(this);
    if (view.getId() == R.id.btn7)
      SDK.exit(this);
    if (view.getId() == R.id.btn8)
      SDK.startQuit(this);
    if (view.getId() == R.id.btn9)
      SDK.startSplash(this);
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.test_feature);
    findViewById(ResourceLookup.getId(this,"btn1")).setOnClickListener(this);
    findViewById(ResourceLookup.getId(this,"btn2")).setOnClickListener(this);
    findViewById(ResourceLookup.getId(this,"btn3")).setOnClickListener(this);
    findViewById(ResourceLookup.getId(this,"btn4")).setOnClickListener(this);
    findViewById(ResourceLookup.getId(this,"btn5")).setOnClickListener(this);
    findViewById(ResourceLookup.getId(this,"btnairPush")).setOnClickListener(this);
    findViewById(ResourceLookup.getId(this,"btnleadboltPush")).setOnClickListener(this);

    findViewById(ResourceLookup.getId(this,"btn6")).setOnClickListener(this);
    findViewById(ResourceLookup.getId(this,"btn7")).setOnClickListener(this);
    findViewById(ResourceLookup.getId(this,"btn8")).setOnClickListener(this);
    findViewById(ResourceLookup.getId(this,"btn9")).setOnClickListener(this);
    String locale = Locale.getDefault().toString();
    System.out.println(locale);
    SDK.onCreate(this);
    SDK.init(this);
  }
}
