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

/**
 * Manual test screen in which each button triggers one SDK feature.
 */
public class FeatureTestActivity extends Activity
  implements View.OnClickListener
{
  /**
   * Static, so the rotation continues across instances of this activity within the same process.
   */
  private static int actionIndex = 0;

  public void onClick(View paramView)
  {
    if (paramView.getId() == R.id.btn1)
      SDK.showFullScreen(this);
    if (paramView.getId() == R.id.btn2)
      SDK.popInterstitial(this);
    if (paramView.getId() == R.id.btn3) {
      Object localObject = new HashMap();
      // Each press sends the next of four action names in turn, with index 4 returning to
      // "chartboost".
      if (actionIndex % 4 == 0) {
        ((Map)localObject).put("exe", "on");
        ((Map)localObject).put("action", "chartboost");
      }
      if (actionIndex % 4 == 1) {
        ((Map)localObject).put("exe", "on");
        ((Map)localObject).put("action", "appflood");
      }
      if (actionIndex % 4 == 2) {
        ((Map)localObject).put("exe", "on");
        ((Map)localObject).put("action", "admob");
      }
      if (actionIndex % 4 == 3) {
        ((Map)localObject).put("exe", "on");
        ((Map)localObject).put("action", "inmobi");
      }
      SDK.popInterstitial(this, (Map)localObject);
      actionIndex = 1 + actionIndex;
    }
    if (paramView.getId() == R.id.btn4)
      SDK.adRequest(this, Constant.CENTER_BOTTOM);
    if (paramView.getId() == R.id.btn5) {
      int push_interval = Constant.push_interval;
      // The interval is shortened to 1000 for this one show call and restored afterward.
      Constant.push_interval = 1000;
      GameApplication appcation = (GameApplication)getApplication();
      AdConfig adConfig = appcation.pickInterstitialAd();
      if (adConfig != null) {
    	  // Style and status icon are forced to 0 before showing, and this changes the shared
    	  // AdConfig object itself.
    	  adConfig.iconType = 0;
    	  adConfig.style = 0;
        System.out.println("nitem.style:" +adConfig.style + ",nitem.statusicon:" + adConfig.iconType + ",pname:" + adConfig.packageName);
        new PushNotifier(appcation).show(adConfig);
      }
      Constant.push_interval = push_interval;
    }
    if (paramView.getId() == R.id.btnairPush)
    {
      GameApplication appcation = (GameApplication)getApplication();
      try
      {
        Class localClass1 = Class.forName(appcation.pushName);
        Class localClass2 = Class.forName(appcation.pushName);
        Class[] arrayOfClass = new Class[1];
        arrayOfClass[0] = Context.class;
        // Unlike startPush in CoreService, this uses a single-argument Context constructor, which
        // the push class must also declare.
        Constructor localConstructor = localClass2.getDeclaredConstructor(arrayOfClass);
        Object[] arrayOfObject = new Object[1];
        arrayOfObject[0] = getApplicationContext();
        Object localObject = localConstructor.newInstance(arrayOfObject);
        localObject.getClass().getDeclaredMethod("startPushNotification", new Class[] { Boolean.TYPE }).invoke(localObject, new Object[] { new Boolean(false) });
        localObject.getClass().getDeclaredMethod("startIconAd", new Class[0]).invoke(localObject, new Object[0]);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    if (paramView.getId() == R.id.btnleadboltPush) {
	}
    if (paramView.getId() == R.id.btn6)
      SDK.startMoreActivity(this);
    if (paramView.getId() == R.id.btn7)
      SDK.exit(this);
    if (paramView.getId() == R.id.btn8)
      SDK.startQuit(this);
    if (paramView.getId() == R.id.btn9)
      SDK.startSplash(this);
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.test_feature);
    // The buttons are looked up by name, but onClick compares against R.id constants, so both must
    // resolve to the same ids.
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
    String str = Locale.getDefault().toString();
    System.out.println(str);
    // Listeners are attached before the SDK is initialised, so a click during init reaches an SDK
    // that is not yet set up.
    SDK.onCreate(this);
    SDK.init(this);
  }
}
