package com.telvano.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import com.telvano.utils.moreexchange.MoreGamesActivity;
import com.telvano.utils.moreexchange.cache.ImageCache;
import com.telvano.utils.moreexchange.data.AppData;
import com.telvano.utils.ui.FloatImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import unnamed.AdGate;
import unnamed.BraceMapParser;
import unnamed.NotificationGate;
import unnamed.ResourceLookup;

public class CoreService
{
	private static final int BOTTOM = 80;
	private static final int CENTER = 17;
	private static final int LEFT = 3;
	private static final int RIGHT = 5;
	private static final int TOP = 48;

	public static FloatImageView createFloatImageView(Context context)
	{
		return new FloatImageView(context);
	}

	public static void init(Activity activity)
	{
		// Umeng setup: no debug logging, sessions resumed within 60000 ms count as one, error
		// reporting on, automatic location off, then a request to refresh the online parameters.
		MobclickAgent.setDebugMode(false);
		MobclickAgent.setSessionContinueMillis(60000L);
		MobclickAgent.onError(activity);
		MobclickAgent.setAutoLocation(false);
		MobclickAgent.updateOnlineConfig(activity);
		Map params = BraceMapParser.parseBraceMap(MobclickAgent.getConfigParams(activity, "base_params"));
		activity.getApplication();
		params.get("json_hour");
		GameApplication.isTestMode();
		loadParams(activity);
	}

	public static boolean isAd(String action)
	{
		return (action != null) && (action.startsWith(appad));
	}

	public static boolean isChartboost(String action)
	{
		return (action != null) && (action.startsWith(chartboost));
	}

	public static boolean isOpen(String action)
	{
		return (action != null) && (action.startsWith(open));
	}

	public static boolean isOpenMore(String action)
	{
		return (action != null) && (action.startsWith(more));
	}

	public static boolean isRecommend(String action)
	{
		return (action != null) && (action.startsWith(recommend));
	}

	public static boolean isShare(String action)
	{
		return (action != null) && (action.startsWith(share));
	}

	/**
	 * True only for a 240x320 display, in either orientation.
	 */
	private static boolean isSmallScreen(Context context)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;
		return ((width == 240) && (height == 320)) || ((height == 240) && (width == 320));
	}

	public static boolean isSplash(String action)
	{
		return (action != null) && (action.startsWith(splash));
	}

	private static void loadParams(Activity activity)
	{
		GameApplication app = (GameApplication)activity.getApplication();
		// An empty pushName means no push SDK class name is configured, so there is nothing to
		// start.
		if (TextUtils.isEmpty(app.pushName)) {
			return;
		}
		Map<String, String> params = BraceMapParser.parseBraceMap(MobclickAgent.getConfigParams(activity, "base_params"));
		long startTime = app.getAdHelper().getStartTime();
		String adDelay = params.get("ad_delay");
		long now = System.currentTimeMillis();
		// ad_delay is given in seconds and defaults to one day in milliseconds; a missing or
		// non-numeric value makes Long.parseLong throw NumberFormatException, which keeps that
		// default. For example, "3600" gives 3600000 ms.
		long delay = 86400000L;
		try
		{
			delay = Long.parseLong(adDelay) * 1000L;
		}
		catch (NumberFormatException e) {}
		// A start time of 0 or less never passes this check, so nothing runs until the ad helper
		// has recorded a start.
		if ((startTime > 0L) && (now - startTime > delay))
		{
			try
			{
				params = BraceMapParser.parseBraceMap(MobclickAgent.getConfigParams(activity, "push_ad_params"));
				SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(app);
				String force = params.get("airpush_force");
				SharedPreferences firstTimePrefs = app.getSharedPreferences("firstTime", Context.MODE_PRIVATE);
				// Forcing sets showDialog to false permanently, so this and every later launch
				// skip the counted policy below and call startPush directly.
				if (("true".equals(force)) || ("1".equals(force)) || ("on".equals(force)))
				{
					SharedPreferences.Editor editor = firstTimePrefs.edit();
					editor.putBoolean("showDialog", false);
					editor.commit();
				}
				boolean showDialog = firstTimePrefs.getBoolean("showDialog", true);
				// Defaults to 3 when airpush_count is absent or unparseable; a value of 0 or less
				// turns the push off entirely.
				int pushCount = 3;
				try
				{
					pushCount = Integer.parseInt(params.get("airpush_count"));
				}
				catch (Exception e) {}

				if (pushCount > 0) {
					if (showDialog)
					{
						// While showDialog is true, the push starts only while airpushExecuteCount
						// is below airpush_policy_count, and only successful starts are counted.
						// With policy "2", two successful starts are allowed; the next call sets
						// showDialog false, and from then on every call reaches the uncounted
						// startPush below. An empty policy does nothing, and a non-numeric one
						// throws into the catch below.
						String policyCount = params.get("airpush_policy_count");
						int executeCount = defaultPrefs.getInt("airpushExecuteCount", 0);
						if (!TextUtils.isEmpty(policyCount))
							if (executeCount < Integer.parseInt(policyCount.trim()))
							{
								if (startPush(activity))
								{
									SharedPreferences.Editor editor = defaultPrefs.edit();
									executeCount++;
									editor.putInt("airpushExecuteCount", executeCount);
									editor.commit();
								}
							}
							else
							{
								SharedPreferences.Editor editor = firstTimePrefs.edit();
								editor.putBoolean("showDialog", false);
								editor.commit();
							}
					}
					else
					{
						startPush(activity);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public static void loadPush(Context context)
	{
		NotificationGate gate;
		String id;
		String action;
		Notification notification;
		try
		{
			Map<String, String> params = BraceMapParser.parseBraceMap(MobclickAgent.getConfigParams(context, "push_params"));
			gate = new NotificationGate(context);
			// With no push parameters there is nothing to show.
			if ((params == null) || (params.size() <= 0))
			{
				return;
			}
			id = params.get("id");
			String pushShow = params.get("push_show");
			String title = params.get("push_title");
			String message = params.get("push_message");
			action = params.get("push_intent");
			String filterPackages = params.get("filter_packages");
			String whenTimeShow = params.get("when_time_show");
			if (!TextUtils.isEmpty(params.get("show_interval"))) {
				try
				{
					// show_interval and show_count override the gate's own settings only when
					// present; a value that is present but non-numeric falls back to 21600 and 5.
					gate.intervalSeconds = Integer.parseInt(params.get("show_interval").trim());
				}
				catch (NumberFormatException e)
				{
					gate.intervalSeconds = 21600;
				}
			}
			if (!TextUtils.isEmpty(params.get("show_count"))) {
				try
				{
					gate.maxPerDay = Integer.parseInt(params.get("show_count").trim());
				}
				catch (NumberFormatException e)
				{
					gate.maxPerDay = 5;
				}
			}
			// The gate decides from the id, the action, the package filter and the time window
			// whether this push may be shown now.
			if (!gate.shouldShow(id, action, filterPackages, whenTimeShow)) {
				return;
			}
			boolean enabled = false;
			if (pushShow != null)
			{
				pushShow = pushShow.trim();
				if ((pushShow.equalsIgnoreCase("on")) || (pushShow.equalsIgnoreCase("1")) || (pushShow.equalsIgnoreCase("true"))) {
					enabled = true;
				}
			}
			// The push must be switched on (on/1/true, ignoring case) and must have a title, a
			// message and an action, or nothing is posted.
			if ((!enabled) || (TextUtils.isEmpty(message)) || (TextUtils.isEmpty(action)) || (TextUtils.isEmpty(title)))
			{
				return;
			}
			// The notification uses the custom "notification" layout with the system star icon,
			// default sound and lights, and it is cancelled when tapped.
			notification = new Notification();
			RemoteViews views = new RemoteViews(gate.context.getPackageName(), ResourceLookup.getLayout(gate.context, "notification"));
			notification.contentView = views;
			notification.icon = android.R.drawable.star_on;
			notification.tickerText = title;
			notification.when = System.currentTimeMillis();
			notification.defaults = Notification.DEFAULT_SOUND;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
			views.setTextViewText(ResourceLookup.getId(gate.context, "tv_name"), title);
			views.setTextViewText(ResourceLookup.getId(gate.context, "tv_explain"), message);
			// package name of the advertised app, taken from the market link or the "&pn=" parameter
			String packageName = "";
			if (action.startsWith("market://details?id=")) {
				packageName = action.substring(20);
			} else if (action.indexOf("&pn=") > 0) {
				packageName = action.substring(action.indexOf("&pn=") + 4);
			}
			// The default icon is set first and is replaced only when the advertised app is known
			// and its icon bitmap is already cached under "net-" plus its URL's hash code; any
			// failure keeps the default.
			views.setImageViewResource(ResourceLookup.getId(gate.context, "iv_icon"), ResourceLookup.getDrawable(gate.context, "default_icon"));
			try
			{
				AppData appData = gate.app.findAppByPackage(packageName);
				if (appData != null)
				{
					Bitmap icon = ImageCache.getBitmapFromCache("net-" + appData.icon.hashCode());
					if (icon != null) {
						views.setImageViewBitmap(ResourceLookup.getId(gate.context, "iv_icon"), icon);
					}
				}
			}
			catch (Exception e) {}
		}
		catch (Exception e) {
			// Returning on any failure also means gate, id, action and notification are always
			// assigned once execution continues below.
			return;
		}
		// 518 is used when id is not a number. A null id makes trim throw NullPointerException,
		// which only the outer catch handles, so nothing is posted.
		int notificationId = 518;
		try
		{
			try
			{
				notificationId = Integer.parseInt(id.trim());
			}
			catch (NumberFormatException e) {}
			Intent intent;
			if (isSplash(action))
			{
				intent = new Intent(gate.context, SplashAdActivity.class);
				intent.putExtra("fromPush", "true");
				// Ids that are positive multiples of 100, such as 200, also open SplashAdActivity
				// right away (FLAG_ACTIVITY_SINGLE_TOP), not only on tap.
				if ((notificationId % 100 == 0) && (notificationId > 0))
				{
					Intent splashIntent = new Intent(gate.context, SplashAdActivity.class);
					splashIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					gate.context.startActivity(splashIntent);
				}
			}
			else if (isOpenMore(action))
			{
				intent = new Intent(gate.context, MoreGamesActivity.class);
				intent.putExtra("fromPush", "true");
			}
			else if (isOpen(action))
			{
				intent = gate.context.getPackageManager().getLaunchIntentForPackage(gate.context.getPackageName());
			}
			else if (isAd(action))
			{
				intent = new Intent(gate.context, MoreGamesActivity.class);
				intent.putExtra("fromPush", "true");
				intent.putExtra("action", action);
				intent.putExtra("ad", "true");
			}
			else
			{
				// Any other action is opened as a VIEW intent on its URI, for example a market
				// link, in a new task.
				intent = new Intent("android.intent.action.VIEW", Uri.parse(action));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			// The notification id doubles as the notify id, so a push with the same id replaces
			// the earlier one; the id is saved only after posting succeeds.
			notification.contentIntent = PendingIntent.getActivity(gate.context, 0, intent, 0);
			gate.notificationManager.notify(notificationId, notification);
			gate.app.getAdHelper().savePushId(id);
		}
		catch (Exception e) {}
	}

	public static void onMainScreen(Activity activity)
	{
		// Nothing runs unless AdGate allows ads for this activity.
		if (!AdGate.isAllowed(activity)) {
			return;
		}
		MobclickAgent.updateOnlineConfig(activity);
		String config = MobclickAgent.getConfigParams(activity, "main_action");
		Map<String, String> params = BraceMapParser.parseBraceMap(config);
		String exe = params.get("exe");
		DEBUG.debug("main_action:" + config);
		if (exe != null) {
			exe = exe.trim();
		}
		if (("on".equalsIgnoreCase(exe)) || ("1".equalsIgnoreCase(exe)) || ("true".equalsIgnoreCase(exe))) {
			startAction(activity, params.get("cmd"));
		}
	}

	/**
	 * Same flow as onStart, but with no AdGate check and with the config key chosen by the caller.
	 */
	public static void onScene(Activity activity, String configKey)
	{
		MobclickAgent.updateOnlineConfig(activity);
		String config = MobclickAgent.getConfigParams(activity, configKey);
		Map<String, String> params = BraceMapParser.parseBraceMap(config);
		DEBUG.debug(config);
		String exe = params.get("exe");
		if (exe != null) {
			exe = exe.trim();
		}
		if (("on".equalsIgnoreCase(exe)) || ("1".equalsIgnoreCase(exe)) || ("true".equalsIgnoreCase(exe))) {
			startAction(activity, params.get("cmd"));
		}
	}

	public static void onStart(Activity activity)
	{
		if (!AdGate.isAllowed(activity)) {
			return;
		}
		MobclickAgent.updateOnlineConfig(activity);
		String config = MobclickAgent.getConfigParams(activity, "start_action");
		Map<String, String> params = BraceMapParser.parseBraceMap(config);
		String exe = params.get("exe");
		DEBUG.debug("start_action:" + config);
		if (exe != null) {
			exe = exe.trim();
		}
		if (("on".equalsIgnoreCase(exe)) || ("1".equalsIgnoreCase(exe)) || ("true".equalsIgnoreCase(exe))) {
			startAction(activity, params.get("cmd"));
		}
	}

	/**
	 * Returns true when it started or attempted an activity or ad. The open branch reports true
	 * even if the launch threw. Unrecognised prefixes, including chartboost, return false.
	 */
	public static boolean startAction(Context context, String action)
	{
		boolean started;
		if (isOpen(action))
		{
			try
			{
				context.startActivity(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
			}
			catch (Exception e) {}
			started = true;
		}
		else if (isOpenMore(action))
		{
			action = action.substring("action://more".length());
			Intent intent = new Intent(context, MoreGamesActivity.class);
			if (action.length() > "?page=".length())
			{
				DEBUG.debug("page:" + action);
				intent.putExtra("page", action.substring("?page=".length()));
			}
			context.startActivity(intent);
			started = true;
		}
		else if (isAd(action))
		{
			started = false;
			try
			{
				GameApplication app = (GameApplication)context.getApplicationContext();
				String query = action.substring("action://ad".length());
				String adName = "";
				String adId = "";
				if (query.length() > "?ad".length())
				{
					String adValue = query.substring("?ad=".length());
					int separatorIndex = adValue.indexOf("&");
					if (separatorIndex > 0)
					{
						adName = adValue.substring(0, separatorIndex);
						adId = adValue.substring(separatorIndex);
						if (adId.length() > "&id".length()) {
							adId = adId.substring("&id=".length()).trim();
						}
					}
					else
					{
						adName = adValue;
					}
				}
				// Only the "airpush" name, in any case, is acted on; any other name leaves started
				// false.
				if (adName.toLowerCase().equals("airpush"))
				{
					DEBUG.debug("start smartwall:" + app.pushName);
					if (!TextUtils.isEmpty(app.pushName))
					{
						// the push SDK class and its listener are resolved by name at runtime
						Class pushClass = Class.forName(app.pushName);
						// The listener class name comes from pushName with "Airpush" replaced by
						// "AdCallbackListener"; a null listener is passed to the (Context,
						// listener) constructor, then startSmartWallAd is invoked. Any reflection
						// failure is printed and leaves started false.
						Class listenerClass = Class.forName(app.pushName.replaceAll("Airpush", "AdCallbackListener"));
						Object pushSdk = pushClass.getConstructor(Context.class, listenerClass).newInstance(context.getApplicationContext(), null);
						pushSdk.getClass().getDeclaredMethod("startSmartWallAd").invoke(pushSdk);
						started = true;
					}
					else
					{
						started = false;
					}
				}
				else
				{
					started = false;
				}

				if ((adName.toLowerCase().equals("leadbolt")) && (context instanceof Activity))
				{
					DEBUG.debug("end leadbolt:" + context.getClass() + ",id:" + adId);
					TextUtils.isEmpty(adId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
			if (isSplash(action))
			{
				// A splash action starts the activity only when an ad is available; otherwise it
				// falls through to false.
				if (SplashAdActivity.isAdAvailable(context))
				{
					context.startActivity(new Intent(context, SplashAdActivity.class));
					return true;
				}
			}
			else
			{
				if (isRecommend(action))
				{
					context.startActivity(new Intent(context, RecommendActivity.class));
					return true;
				}
				if (isShare(action))
				{
					context.startActivity(new Intent(context, RateDialogActivity.class));
					return true;
				}
			}
			started = false;
		}
		return started;
	}

	/**
	 * A missing activity is ignored, as in the rate and recommend helpers below.
	 */
	public static void startImageAdActivity(Context context)
	{
		try
		{
			context.startActivity(new Intent(context, SplashAdActivity.class));
			return;
		}
		catch (ActivityNotFoundException e) {}
	}

	public static void startMoreActivity(Context context)
	{
		try
		{
			GameApplication app = (GameApplication)context.getApplicationContext();
			// More games opens only when grouped app data exists and is non-empty.
			if ((app.getGroupedApps() != null) && (app.getGroupedApps().size() != 0)) {
				context.startActivity(new Intent(context, MoreGamesActivity.class));
				return;
			}
		}
		catch (ActivityNotFoundException e) {}
	}

	/**
	 * Uses the same reflective construction as the airpush branch of startAction, but calls
	 * startPushNotification(false). Returns true only if every step succeeded.
	 */
	private static boolean startPush(Activity activity)
	{
		try
		{
			GameApplication app = (GameApplication)activity.getApplication();
			Class pushClass = Class.forName(app.pushName);
			Class listenerClass = Class.forName(app.pushName.replaceAll("Airpush", "AdCallbackListener"));
			Object pushSdk = pushClass.getConstructor(Context.class, listenerClass)
					.newInstance(activity.getApplicationContext(), null);
			pushSdk.getClass().getDeclaredMethod("startPushNotification", Boolean.TYPE)
					.invoke(pushSdk, false);
			return true;
		}
		catch (Exception e) {}
		return false;
	}

	public static void startRateActivity(Context context)
	{
		try
		{
			context.startActivity(new Intent(context, RateDialogActivity.class));
			return;
		}
		catch (ActivityNotFoundException e) {}
	}

	public static void startRecommendActivity(Context context)
	{
		try
		{
			context.startActivity(new Intent(context, RecommendActivity.class));
			return;
		}
		catch (ActivityNotFoundException e) {}
	}

	public static final String	appad	= "action://ad";
	public static final String	chartboost	= "action://chartboost";
	public static final int	exit_view_id	= 10000;
	public static boolean	hasAd	= false;
	public static final String	more	= "action://more";
	public static final String	open	= "action://open";
	public static final String	recommend	= "action://recommend";
	public static final String	share	= "action://share";
	public static final String	splash	= "action://splash";
	private static boolean	dialog	= false;
	static int	start	= 0;
	/**
	 * The public combined values are bitwise ORs of the private constants above, for example
	 * LEFT_BOTTOM 83 = BOTTOM 80 | LEFT 3 and RIGHT_TOP 53 = TOP 48 | RIGHT 5.
	 */
	public static int	LEFT_BOTTOM	= 83;
	public static int	LEFT_TOP	= 51;
	public static int	RIGHT_BOTTOM	= 85;
	public static int	RIGHT_TOP	= 53;
	public static int	CENTER_TOP	= 49;
	public static int	CENTER_BOTTOM	= 81;

}
