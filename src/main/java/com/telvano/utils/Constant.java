/*
 * Static holders for gravity combinations, ad network IDs and ad or push settings. Each gravity
 * value ORs two Gravity flags, so LEFT_BOTTOM equals Gravity.LEFT | Gravity.BOTTOM, usable as the
 * gravity argument of BaseActivity.adRequest. BaseActivity falls back to ID_ADMOB when base_params
 * lacks a banner id or type. Every public field is static and not final, so any code can reassign
 * it at run time.
 */
package com.telvano.utils;

import android.view.Gravity;

public class Constant
{
    private static final int LEFT = Gravity.LEFT;
    
    private static final int TOP = Gravity.TOP;
    
    private static final int RIGHT = Gravity.RIGHT;
    
    private static final int BOTTOM = Gravity.BOTTOM;
    
    private static final int CENTER = Gravity.CENTER;
    
    public static int LEFT_BOTTOM = LEFT | BOTTOM;
    
    public static int LEFT_TOP = LEFT | TOP;
    
    public static int RIGHT_BOTTOM = RIGHT | BOTTOM;
    
    public static int RIGHT_TOP = RIGHT | TOP;
    
    public static int CENTER_TOP = CENTER | TOP;
    
    public static int CENTER_BOTTOM = CENTER | BOTTOM;
    
    /**Airpush*/
    public static String ID_AIRPUSH = "";
    
    /**AdMobID*/
    public static String ID_ADMOB = "YOUR_ADMOB_ID";
    
    /**LeadBoltIcon*/
    public static String ID_LEADBOLT_ICON = "";
    /**LeadBoltPush*/
    public static String ID_LEADBOLT_PUSH = "";
    
    /**
     * Holds two strings: an app ID followed by a signature.
     */
    public static String[] ID_CHARTBOST = {
        "YOUR_CHARTBOOST_APP_ID",
        "YOUR_CHARTBOOST_APP_SIGNATURE"
    };
    
    /**
     * Holds two strings: an app key followed by a secret key.
     */
    public static String[] ID_APPFLOOD = {
        "YOUR_APPFLOOD_APP_KEY",
        "YOUR_APPFLOOD_SECRET_KEY"
    };
    
    public static String ID_INMOBI = "YOUR_INMOBI_APP_ID";
    
    public static String ID_ADMOB_ID = "YOUR_ADMOB_UNIT_ID";
    
    /**
     * In milliseconds: 1000 * 60 * 60 * 24 = 86,400,000, one day, which still fits in an int.
     */
    public static int ad_delay = 1000 * 60 * 60 * 24;
    
    /**Banner广告开关*/
    public static boolean banner_switch = true;
    
    /**Interval pop splash*/
    public static int interval_pop_splash = 1000 * 60 * 60 * 24;
    
    /**banner广告的透明度*/
    public static float banner_alpha = 0.6f;
    
    /**LeadBolt的间隔时间*/
    public static int push_interval_leadbolt = 1000 * 60 * 60 * 2;
    
    /**LeadBolt的每次推送的数量*/
    public static int push_count_leadbolt = 3;
    
    /**LeadBolt图标是否推送*/
    public static boolean push_icon_leadbolt = false;
    
    /**AirPush的推送数量*/
    public static int push_count_airpush = 3;
    
    public static int push_policy_airpush = 6;
    
    public static int push_keep_ap = 6;
    
    /**Airpush通知栏图标是否显示*/
    public static boolean push_icon_airpush = false;
    
    public static String push_expire_date = "000000";
    
    /**
     * Also two hours, 7,200,000 ms.
     */
    public static int push_interval = 1000 * 60 * 60 * 2;
    
    public static int push_count = 5;
    
    public static String splash_expire_date = "000000";
    
    public static String splash_img_expire_date = "000000";
    
    public static boolean laucher_img_switch = false;
    
    public static boolean dialog_quit_ad_switch = false;
    
    /**Lancher的开关*/
    public static boolean laucher_switch = true;
    
    /**Laucher的动作*/
    public static String laucher_action = "action://splash";
    
    public static String url = "";
    
    /**
     * Both load flags start false.
     */
    public static boolean isLoadComplete = false;
    
    public static boolean isLoadImgComplete = false; 
}
