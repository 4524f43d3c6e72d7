/*
 * Base activity that fetches online config through MobclickAgent, parses it with BraceMapParser,
 * and uses it to decide when to show banner ads or start a push component. initParams fills
 * baseParams, adAlpha, installTime and laucherParams; loadParams and both adRequest overloads read
 * baseParams, so they rely on onCreate having run first. Ads and pushes wait until a delay has
 * passed since the ad helper's start time. The push component is loaded by reflection from
 * app.pushName, and a counter in default shared preferences limits how often it starts.
 */
package com.telvano.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.telvano.utils.ui.FloatImageView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;

import unnamed.BraceMapParser;

public class BaseActivity extends Activity
{
    public Context mContext;
    protected FloatImageView floatImageView;
    
    /**
     * Parsed from the "base_params" online config; keys read here include banner_ad_alpha,
     * ad_delay, banner_ad_id, banner_ad_type and banner_ad_switch, each cast to String, and
     * callers call get on it without a null check.
     */
    protected Map baseParams;
    
    /**
     * Copied from the ad helper's start time during initParams.
     */
    protected long installTime;
    
    /**
     * Parsed from the "on_launcher" online config; onCreate reads its "exe" entry only when the
     * map is non-empty.
     */
    protected Map laucherParams; 
    
    /**
     * The 0.8 default holds only until initParams replaces it; the final value becomes the window
     * alpha of the floating banner.
     */
    protected float adAlpha = 0.8f;
    
    public GameApplication app;
    
    /**
     * Needs app to be assigned first because it reads the ad helper; the session continue time is
     * 1000 * 60 = 60,000 ms, one minute, and updateOnlineConfig runs before any config value is
     * read.
     */
    private void initParams()
    {
        MobclickAgent.setDebugMode(false);
        MobclickAgent.setSessionContinueMillis(1000 * 60);
        MobclickAgent.onError(this);
        
        MobclickAgent.setAutoLocation(false);
        MobclickAgent.updateOnlineConfig(this);
        
        baseParams =
            BraceMapParser.parseBraceMap(MobclickAgent.getConfigParams(this, "base_params"));
        DEBUG.debug("baseParams:" + baseParams);
        
        String baseAlpha = (String)baseParams.get("banner_ad_alpha");
        
        // Float.parseFloat throws on null as well as on bad text, so a missing or malformed
        // banner_ad_alpha gives fully opaque 1.0, not the 0.8 default.
        try
        {
            adAlpha = Float.parseFloat(baseAlpha);
        }
        catch (Exception e)
        {
            adAlpha = 1.0f;
        }
        
        installTime = app.getAdHelper().getStartTime();
        
        laucherParams =
                BraceMapParser.parseBraceMap(MobclickAgent.getConfigParams(this, "on_launcher"));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Must be set before initParams, which calls app.getAdHelper().
        app = ((GameApplication)getApplication());
        GameApplication.debug = false;
        
        initParams();
        
        // Runs after initParams, so the online config is already loaded.
        app.getAdHelper().init();
        
        baseParams.get("json_hour");
        
        GameApplication.isTestMode();
        
        if (laucherParams != null && laucherParams.size() > 0)
        {
            String launcher = (String)laucherParams.get("exe");
            "on".equals(launcher);
        }
    }
    
    /***
     * 加载参数
     */
    protected void loadParams()
    {
        // Does nothing unless app.pushName is set.
        if (!TextUtils.isEmpty(app.pushName))
        {
            long startTime = app.getAdHelper().getStartTime();
            
            String ad_delay = (String)baseParams.get("ad_delay");
            
            long curr = System.currentTimeMillis();
            
            // The default is 24 hours, 86,400,000 ms; ad_delay is in seconds, so "3600" gives
            // 3,600,000 ms, one hour, and a missing value keeps the default because
            // Long.parseLong(null) also throws NumberFormatException.
            long delay = 1000 * 60 * 60 * 24;
            
            try
            {
                delay = Long.parseLong(ad_delay) * 1000;
            }
            catch (NumberFormatException e1)
            {
            
            }
            
            // A start time of zero or less skips everything, as does any time before the delay has
            // passed.
            if (startTime > 0 && (curr - startTime) > delay)
            {
                try
                {
                    Map mapPushParams = BraceMapParser.parseBraceMap(MobclickAgent.getConfigParams(this, "push_ad_params"));
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
                    boolean firstActivity = true;
                    int airpushCount = 3;
                    String show_force = (String)mapPushParams.get("airpush_force");
                    SharedPreferences firstTime = getApplicationContext().getSharedPreferences("firstTime", Context.MODE_PRIVATE);
                    
                    // A forced setting stores showDialog false, which sends the flow to the
                    // uncounted startPush branch below.
                    if ("true".equals(show_force) || "1".equals(show_force) || "on".equals(show_force))
                    {
                        SharedPreferences.Editor ed = firstTime.edit();
                        ed.putBoolean("showDialog", false);
                        ed.commit();
                    }
                    
                    // Stays true until showDialog is stored as false, either by the force flag or
                    // by the cap being reached.
                    firstActivity = firstTime.getBoolean("showDialog", true);
                    
                    try
                    {
                        // Keeps 3 when airpush_count is missing or not a number; zero or a
                        // negative value turns pushing off.
                        airpushCount = Integer.parseInt((String)mapPushParams.get("airpush_count"));
                    }
                    catch (Exception e)
                    {
                        
                    }
                    
                    if (airpushCount > 0)
                    {
                        // Each successful start raises airpushExecuteCount; when it reaches
                        // airpush_policy_count, showDialog is stored false and later calls push
                        // every time. With a cap of "2": calls one and two push and store 1 and 2,
                        // call three pushes nothing and clears showDialog, call four pushes
                        // without counting. An empty cap pushes nothing.
                        if (firstActivity)
                        {
                            final String cycleCount = (String)mapPushParams.get("airpush_policy_count");
                            int airpushExecuteCount = preferences.getInt("airpushExecuteCount", 0);
                            
                            if (!TextUtils.isEmpty(cycleCount))
                            {
                                if (airpushExecuteCount < Integer.parseInt(cycleCount.trim()))
                                {
                                    boolean success = startPush();
                                    
                                    if (success)
                                    {
                                        SharedPreferences.Editor edit = preferences.edit();
                                        
                                        edit.putInt("airpushExecuteCount", ++airpushExecuteCount);
                                        edit.commit();
                                    }
                                }
                                else
                                {
                                    SharedPreferences.Editor ed = firstTime.edit();
                                    ed.putBoolean("showDialog", false);
                                    ed.commit();
                                }
                            }
                        }
                        else
                        {
                            // Starts the push without touching the counter.
                            startPush();
                        }
                    }
                }
                catch (Exception e)
                {
                    // Also catches a non-numeric airpush_policy_count thrown by Integer.parseInt
                    // above.
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * The listener class name comes from replacing "Airpush" with "AdCallbackListener" in
     * app.pushName; the (Context, listener) constructor is called with a null listener, then
     * startPushNotification(false). Any reflection failure returns false, so loadParams does not
     * count it.
     */
    private boolean startPush()
    {
        boolean success = true;
        try
        {
            Class push = Class.forName(app.pushName);
            Class callback =
            		Class.forName(app.pushName.replaceAll("Airpush", "AdCallbackListener"));
            
            Constructor constructor = push.getConstructor(Context.class, callback);
            
            Object object = constructor.newInstance(getApplicationContext(), null);
            
            // getDeclaredMethod finds only methods declared on that class itself, not inherited
            // ones.
            Method method = object.getClass().getDeclaredMethod("startPushNotification", boolean.class);
            
            method.invoke(object, false);
        }
        catch (Exception e)
        {
            success = false;
        }
        
        return success;
    }
    
    /**
     * Shows the banner as a separate floating window at the given gravity, using the same delay
     * rule as loadParams; screens that isSmallScreen reports as small get nothing.
     */
    protected void adRequest(int gravity, String type)
    {
        if (!isSmallScreen())
        {
            boolean load = false;
            
            long startTime = app.getAdHelper().getStartTime();
            
            String ad_delay = (String)baseParams.get("ad_delay");
            
            long curr = System.currentTimeMillis();
            
            long delay = 1000 * 60 * 60 * 24;
            
            String adId = (String)baseParams.get("banner_ad_id");
            String adType = (String)baseParams.get("banner_ad_type");
            
            try
            {
                delay = Long.parseLong(ad_delay) * 1000;
            }
            catch (NumberFormatException e1)
            {
            
            }
            
            if (startTime > 0 && (curr - startTime) > delay)
            {
                load = true;
                // A trimmed, case-insensitive "off", "0" or "false" turns the banner off; a
                // missing switch leaves it on.
                String switchStr = (String)baseParams.get("banner_ad_switch");
                switchStr = switchStr != null ? switchStr.trim() : "";
                
                if ("off".equalsIgnoreCase(switchStr) || "0".equalsIgnoreCase(switchStr)
                    || "false".equalsIgnoreCase(switchStr))
                {
                    load = false;
                }
            }
            
            if (load)
            {
                // Makes the activity fullscreen before the overlay window is added.
                getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
                                     LayoutParams.FLAG_FULLSCREEN);
                
                LayoutParams lp = new LayoutParams();
                // The window is added through the application's WindowManager rather than the
                // activity layout; NOT_FOCUSABLE with NOT_TOUCH_MODAL lets keys and touches
                // outside the banner go to the windows beneath.
                lp.type = LayoutParams.TYPE_PHONE;
                lp.format = PixelFormat.RGBA_8888;
                lp.width = LayoutParams.WRAP_CONTENT;
                lp.height = LayoutParams.WRAP_CONTENT;
                lp.flags = LayoutParams.FLAG_NOT_FOCUSABLE |
                           LayoutParams.FLAG_NOT_TOUCH_MODAL;
                lp.alpha = adAlpha;
                lp.gravity = gravity;
                
                // With both id and type set, only type "admob" shows a banner and other types show
                // nothing; if either is empty, Constant.ID_ADMOB is used instead.
                if (!TextUtils.isEmpty(adId) && !TextUtils.isEmpty(adType))
                {
                    if (adType.equals("admob"))
                    {
                        WindowManager wm =
                                (WindowManager)getApplicationContext().getSystemService(WINDOW_SERVICE);
                        AdView adView = new AdView(this, AdSize.BANNER, adId);
                        adView.loadAd(new AdRequest());
                        wm.addView(adView, lp);
                    }
                }
                else
                {
                    WindowManager wm =
                            (WindowManager)getApplicationContext().getSystemService(WINDOW_SERVICE);
                    AdView adView = new AdView(this, AdSize.BANNER, Constant.ID_ADMOB);
                    adView.loadAd(new AdRequest());
                    wm.addView(adView, lp);
                }
            }
        }
    }
    
    /**
     * Empty in this class; subclasses may override it.
     */
    protected void showAd()
    {
    }
    
    /**
     * Empty in this class; subclasses may override it.
     */
    protected void hiddenAd()
    {
        
    }
    
    /**
     * Adds the banner to the given layout instead of a window; unlike the window overload it has
     * no fallback id, sets no alpha and does not go fullscreen.
     */
    protected void adRequest(LinearLayout layout, String type)
    {
        if (!isSmallScreen())
        {
            boolean load = false;
            
            long startTime = app.getAdHelper().getStartTime();
            
            String ad_delay = (String)baseParams.get("ad_delay");
            
            String adId = (String)baseParams.get("banner_ad_id");
            
            String adType = (String)baseParams.get("banner_ad_type");
            
            long curr = System.currentTimeMillis();
            
            long delay = 1000 * 60 * 60 * 24;
            
            try
            {
                delay = Long.parseLong(ad_delay) * 1000;
            }
            catch (NumberFormatException e1)
            {
            
            }
            
            if (startTime > 0 && (curr - startTime) > delay)
            {
                load = true;
                String switchStr = (String)baseParams.get("banner_ad_switch");
                switchStr = switchStr != null ? switchStr.trim() : "";
                
                if ("off".equalsIgnoreCase(switchStr) || "0".equalsIgnoreCase(switchStr)
                    || "false".equalsIgnoreCase(switchStr))
                {
                    load = false;
                }
            }
            if (load)
            {
                if (!TextUtils.isEmpty(adId) && !TextUtils.isEmpty(adType))
                {
                    if (adType.equals("admob"))
                    {
                        AdView adView = new AdView(this, AdSize.BANNER, adId);
                        adView.loadAd(new AdRequest());
                        layout.addView(adView);
                    }
                }
            }
        }
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    
    /**
     * Only an exact 240x320 display in either orientation counts as small; any other size, for
     * example 240x400, returns false.
     */
    public boolean isSmallScreen()
    {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        
        boolean small = false;
        if (screenWidth == 240 && screenHeight == 320)
        {
            small = true;
        }
        else if (screenHeight == 240 && screenWidth == 320)
        {
            small = true;
        }
        
        return small;
    }
}
