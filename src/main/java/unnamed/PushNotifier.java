/*
 * Decides whether an advertising item may be pushed now and posts it as a status-bar notification
 * in one of four layouts. show is the entry point: it checks an expiry day, a minimum interval
 * since the last push and whether any advertised package is already installed, then either builds
 * the notification or, for APK items whose file is not yet on disk, queues an ApkDownloadTask that
 * calls show again once the file exists. The four builders share the same icon choice and
 * tap-target rules and differ in layout and pending-intent flags. A successful post records the
 * time and a formatted date through the app's ad helper, which drives the next interval check.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.telvano.utils.AdApplication;
import com.telvano.utils.Constant;
import com.telvano.utils.GameApplication;
import com.telvano.utils.ImageActivity;
import com.telvano.utils.moreexchange.cache.ImageCache;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public final class PushNotifier {
    /**
     * These stay null unless the application context is a GameApplication, and every builder and
     * show dereference them, so construction with such a context is a precondition.
     */
    private Context               context;
    private NotificationManager   notificationManager;
    /**
     * item.style values: 0 uses the standard layout, 1 the custom "notification" layout, 2 the
     * "push_notify" layout; any other value takes the splash-image path in showImageAd.
     */
    private static int STYLE_PLAIN  = 0;
    private static int STYLE_REMOTE = 1;
    private static int STYLE_PUSH  = 2;
    private GameApplication       app;
    /**
     * Maps an item to Boolean: true once a download has been queued and stays true if it fails,
     * false after ApkDownloadTask saved the file. It is synchronized because that task writes from
     * a pool thread while show reads.
     */
    public static Map                 pendingMap;
    /**
     * dayFormat yields six digits so it can be compared as a string with
     * Constant.push_expire_date; timeFormat is used only for the recorded push date.
     */
    private static DateFormat     dayFormat;
    private static DateFormat     timeFormat;
    /**
     * Built once per process from the optional "common_push1" drawable; it is empty when that
     * resource is absent, in which case iconType 2 keeps the star icon.
     */
    private static Integer [] iconIds;
    /**
     * Two framework drawables, one of which is picked at random for iconType 0 and 1.
     */
    private static int [] defaultIcons = { android.R.drawable.star_on, android.R.drawable.ic_input_add };

    static {
        PushNotifier.dayFormat = new SimpleDateFormat("yyMMdd");
        PushNotifier.timeFormat = new SimpleDateFormat("yyyy/MM/dd/HH:mm:ss");
        PushNotifier.iconIds = null;
    }

    public PushNotifier(final Context context) {
        if (context.getApplicationContext() instanceof GameApplication) {
            this.app = (GameApplication)context.getApplicationContext();
            this.context = context;
            this.notificationManager = (NotificationManager)context.getSystemService("notification");
        }
        // Replaced on every construction, so a new notifier forgets all pending downloads.
        PushNotifier.pendingMap = Collections.synchronizedMap(new HashMap());
        if (PushNotifier.iconIds == null) {
            final List<Integer> iconIdList = new ArrayList<Integer>();
            // An id of 0 is treated as not found and left out.
            final int id = ResourceLookup.getDrawable(context, "common_push1");
            if (id != 0) iconIdList.add(id);
            PushNotifier.iconIds = iconIdList.toArray(new Integer[0]);
        }
    }

    /**
     * Posts the item with the standard notification layout: title as ticker and headline, text as
     * body, default sound, lights, and removal on tap.
     */
    private void showPlain(final AdConfig item) {
        final Notification notification = new Notification();
        // Fallback icon, kept when iconType is outside 0..3, when iconType 2 finds no custom
        // icons, or when iconType 3 cannot read the app's package info.
        notification.icon = android.R.drawable.star_on;
        if (item.iconType == 0) {
            final String packageName = this.app.getPackageName();
            try {
                // The returned info is discarded; whether or not this throws, the finally block
                // picks a random default icon, so iconType 0 ends like iconType 1.
                this.app.getPackageManager().getPackageInfo(packageName, 0);
            }
            catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            finally {
                final Random random = new Random();
                notification.icon = PushNotifier.defaultIcons[random.nextInt(PushNotifier.defaultIcons.length)];
            }
        }
        else if (item.iconType == 1) {
            final Random random = new Random();
            notification.icon = PushNotifier.defaultIcons[random.nextInt(PushNotifier.defaultIcons.length)];
        }
        else if (item.iconType == 2) {
            if (PushNotifier.iconIds != null && PushNotifier.iconIds.length > 0) {
                final Random random = new Random();
                // The index ranges over 0..length-1, so with the single possible entry it is
                // always that entry.
                notification.icon = PushNotifier.iconIds[random.nextInt(PushNotifier.iconIds.length)];
            }
        }
        else if (item.iconType == 3) {
            final String packageName = this.app.getPackageName();
            try {
                // iconType 3 uses the host app's own launcher icon.
                notification.icon = this.app.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.icon;
            }
            catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        notification.tickerText = item.title;
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_SOUND;
        // OR keeps any flags already set on the notification.
        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        Intent intent = null;
        if (item.isApk) {
            intent = new Intent("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Same path ApkDownloadTask writes to, so the two must change together.
            intent.setDataAndType(Uri.parse("file://" + new File(GameApplication.imageDir + File.separator + item.packageName + ".apk")), "application/vnd.android.package-archive");
        }
        else if (this.app.hasPlayStore() && item.urls[0].startsWith("market://")) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse(item.urls[0]));
            intent.setComponent(this.app.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
        }
        else if (Locale.getDefault().equals(Locale.CHINA)) {
            if (item.urls.length >= 2) {
                intent = new Intent("android.intent.action.VIEW", Uri.parse(item.urls[1]));
            }
            else {
                intent = new Intent("android.intent.action.VIEW", Uri.parse(item.urls[0]));
            }
        }
        else {
            intent = new Intent("android.intent.action.VIEW", Uri.parse(item.urls[0]));
        }
        // Request code 100 with FLAG_CANCEL_CURRENT cancels any earlier pending intent built from
        // an equal intent and issues a fresh one for this item.
        final PendingIntent contentIntent = PendingIntent.getActivity(this.context, 100, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        notification.contentIntent = contentIntent;
        notification.setLatestEventInfo(this.context, item.title, item.text, contentIntent);
        // Posting with an existing notificationId replaces that notification instead of adding
        // another.
        this.notificationManager.notify(item.notificationId, notification);
    }

    /**
     * Same icon and tap-target rules as showPlain, but the body is the custom "notification"
     * layout with title, text and a cached image, and the pending intents use request code 0 with
     * no flags.
     */
    private void showRemote(final AdConfig item) {
        final Notification notification = new Notification();
        final RemoteViews contentView = new RemoteViews(this.context.getPackageName(), ResourceLookup.getLayout(context, "notification"));

        notification.contentView = contentView;
        notification.icon = android.R.drawable.star_on;
        if (item.iconType == 0) {
            final String packageName = this.app.getPackageName();
            try {
                this.app.getPackageManager().getPackageInfo(packageName, 0);
            }
            catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            finally {
                final Random random = new Random();
                notification.icon = PushNotifier.defaultIcons[random.nextInt(PushNotifier.defaultIcons.length)];
            }
        }
        else if (item.iconType == 1) {
            final Random random = new Random();
            notification.icon = PushNotifier.defaultIcons[random.nextInt(PushNotifier.defaultIcons.length)];
        }
        else if (item.iconType == 2) {
            if (PushNotifier.iconIds != null && PushNotifier.iconIds.length > 0) {
                final Random random = new Random();
                notification.icon = PushNotifier.iconIds[random.nextInt(PushNotifier.iconIds.length)];
            }
        }
        else if (item.iconType == 3) {
            final String packageName = this.app.getPackageName();
            try {
                notification.icon = this.app.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.icon;
            }
            catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        notification.tickerText = item.title;
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        // Ad style 3 forces white text on both views; other styles keep the layout's colours.
        final int adStyle = GameApplication.getAdStyle();
        PendingIntent imessage = null;
        Intent intent = null;
        if (adStyle == 3) {
            contentView.setTextColor(ResourceLookup.getId(context, "tv_name"), Color.WHITE);
            contentView.setTextColor(ResourceLookup.getId(context, "tv_explain"), Color.WHITE);
        }
        contentView.setTextViewText(ResourceLookup.getId(context, "tv_name"), item.title);
        contentView.setTextViewText(ResourceLookup.getId(context, "tv_explain"), item.text);

        // cached images are keyed by the file name part of the image path
        String urlName = "img-" + item.imageName.hashCode();
        final int point = item.imageName.lastIndexOf('/');
        if (point > 0) {
            urlName = "img-" + item.imageName.substring(point + 1).hashCode();
        }
        // A cache miss falls back to the "default_icon" drawable; the image is not loaded here.
        final Bitmap bitmap = ImageCache.getBitmapFromCache(urlName);
        if (bitmap != null) {
            contentView.setImageViewBitmap(ResourceLookup.getId(context, "iv_icon"), bitmap);
        }
        else {
            contentView.setImageViewResource(ResourceLookup.getId(context, "iv_icon"), ResourceLookup.getDrawable(context, "default_icon"));
        }

        if (item.isApk) {
            intent = new Intent("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            imessage = PendingIntent.getActivity(this.context, 0, intent.setDataAndType(Uri.parse("file://" + new File(GameApplication.imageDir + File.separator + item.packageName + ".apk")), "application/vnd.android.package-archive"), 0);
        }
        else if (this.app.hasPlayStore() && item.urls[0].startsWith("market://")) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse(item.urls[0]));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(this.app.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());

            // With flags 0, an existing pending intent with the same request code and an equal
            // intent is returned as it is.
            imessage = PendingIntent.getActivity(this.context, 0, intent, 0);
        }
        else if (Locale.getDefault().equals(Locale.CHINA)) {
            if (item.urls.length >= 2) {
                intent = new Intent("android.intent.action.VIEW", Uri.parse(item.urls[1]));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                imessage = PendingIntent.getActivity(this.context, 0, intent, 0);
            }
            else {
                intent = new Intent("android.intent.action.VIEW", Uri.parse(item.urls[0]));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                imessage = PendingIntent.getActivity(this.context, 0, intent, 0);
            }
        }
        else {
            intent = new Intent("android.intent.action.VIEW", Uri.parse(item.urls[0]));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            imessage = PendingIntent.getActivity(this.context, 0, intent, 0);
        }
        notification.contentIntent = imessage;
        this.notificationManager.notify(item.notificationId, notification);
    }

    /**
     * Posts only when a splash entry and its image file exist for the item's package, and returns
     * whether it posted; show skips recording the push time on false.
     */
    private boolean showImageAd(final AdConfig allConfig) {
        final Notification notification = new Notification();
        final RemoteViews contentView = new RemoteViews(this.context.getPackageName(), ResourceLookup.getLayout(context, "notification"));
        notification.contentView = contentView;
        notification.icon = android.R.drawable.star_on;
        if (allConfig.iconType == 0) {
            final String packageName = this.app.getPackageName();
            try {
                this.app.getPackageManager().getPackageInfo(packageName, 0);
            }
            catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            finally {
                final Random random = new Random();
                notification.icon = PushNotifier.defaultIcons[random.nextInt(PushNotifier.defaultIcons.length)];
            }
        }
        else if (allConfig.iconType == 1) {
            final Random random = new Random();
            notification.icon = PushNotifier.defaultIcons[random.nextInt(PushNotifier.defaultIcons.length)];
        }
        else if (allConfig.iconType == 2) {
            if (PushNotifier.iconIds != null && PushNotifier.iconIds.length > 0) {
                final Random random = new Random();
                notification.icon = PushNotifier.iconIds[random.nextInt(PushNotifier.iconIds.length)];
            }
        }
        else if (allConfig.iconType == 3) {
            final String packageName = this.app.getPackageName();
            try {
                notification.icon = this.app.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.icon;
            }
            catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        notification.tickerText = allConfig.title;
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        final int adStyle = GameApplication.getAdStyle();
        PendingIntent imessage = null;
        Intent intent = null;

        if (adStyle == 3) {
            contentView.setTextColor(ResourceLookup.getId(context, "tv_name"), Color.WHITE);
            contentView.setTextColor(ResourceLookup.getId(context, "tv_explain"), Color.WHITE);
        }
        contentView.setTextViewText(ResourceLookup.getId(context, "tv_name"), allConfig.title);
        contentView.setTextViewText(ResourceLookup.getId(context, "tv_explain"), allConfig.text);

        String urlText = "img-" + allConfig.imageName.hashCode();
        final int point = allConfig.imageName.lastIndexOf('/');
        if (point > 0) {
            urlText = "img-" + allConfig.imageName.substring(point + 1).hashCode();
        }
        final Bitmap bitmap = ImageCache.getBitmapFromCache(urlText);
        if (bitmap != null) {
            contentView.setImageViewBitmap(ResourceLookup.getId(context, "iv_icon"), bitmap);
        }
        else {
            contentView.setImageViewResource(ResourceLookup.getId(context, "iv_icon"), ResourceLookup.getDrawable(context, "default_icon"));
        }

        // the notification opens the splash image of the advertised package, if it has been downloaded
        final GameApplication appContext = this.app;
        final String packageName = allConfig.packageName;
        // The application context must also be an AdApplication, or this cast throws.
        final ApkItem splash = ((AdApplication)appContext.getApplicationContext()).findSplashByPackage(packageName);
        if (splash != null) {
            // Uses the same "img-" plus hash-of-file-name naming as the cache key, but takes the
            // text after the last '/' even when that '/' is at index 0.
            final String path = GameApplication.imageDir + File.separator + "img-" + splash.icon.substring(splash.icon.lastIndexOf('/') + 1).hashCode();
            final File imgFile = new File(path);
            // A splash whose image file is missing leaves intent null, so nothing is posted.
            if (imgFile.exists()) {
                intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(appContext, ImageActivity.class);
                intent.putExtra("name", path);
                intent.putExtra("ok", splash.ok);
                intent.putExtra("close", splash.close);

                final File file = new File(GameApplication.imageDir + File.separator + packageName + ".apk");
                // A downloaded APK switches the image screen to "autoinstall" for that package
                // with duration -1; otherwise the splash's own action and duration are passed
                // through.
                if (file.exists()) {
                    intent.putExtra("action", "autoinstall");
                    intent.putExtra("duration", -1);
                    intent.putExtra("pname", packageName);
                }
                else {
                    intent.putExtra("action", splash.action);
                    intent.putExtra("duration", splash.duration);
                }
            }
        }
        else {
            intent = null;
        }
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_UPDATE_CURRENT writes this call's extras into any existing matching pending
            // intent, which is needed because the intent stays equal across items while its extras
            // change.
            imessage = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentIntent = imessage;
            this.notificationManager.notify(allConfig.notificationId, notification);
        }
        return intent != null;
    }

    /**
     * Posts with the "push_notify" layout, which shows only the title and an image; icon, cache
     * key and tap target follow the same rules as showRemote.
     */
    private void showPushLayout(final AdConfig allConfig) {
        final Notification notification = new Notification();
        final RemoteViews contentView = new RemoteViews(this.context.getPackageName(), ResourceLookup.getLayout(context, "push_notify"));
        notification.contentView = contentView;
        notification.icon = android.R.drawable.star_on;
        if (allConfig.iconType == 0) {
            final String packageName = this.app.getPackageName();
            try {
                this.app.getPackageManager().getPackageInfo(packageName, 0);
            }
            catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            finally {
                final Random random = new Random();
                notification.icon = PushNotifier.defaultIcons[random.nextInt(PushNotifier.defaultIcons.length)];
            }
        }
        else if (allConfig.iconType == 1) {
            final Random random = new Random();
            notification.icon = PushNotifier.defaultIcons[random.nextInt(PushNotifier.defaultIcons.length)];
        }
        else if (allConfig.iconType == 2) {
            if (PushNotifier.iconIds != null && PushNotifier.iconIds.length > 0) {
                final Random random = new Random();
                notification.icon = PushNotifier.iconIds[random.nextInt(PushNotifier.iconIds.length)];
            }
        }
        else if (allConfig.iconType == 3) {
            final String packageName = this.app.getPackageName();
            try {
                notification.icon = this.app.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.icon;
            }
            catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        notification.tickerText = allConfig.title;
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        // This layout's views are looked up as "textView" and "imageView", not the "tv_name" and
        // "iv_icon" ids of the other layout.
        contentView.setTextViewText(ResourceLookup.getId(this.context, "textView"), allConfig.title);
        String urlText = "img-" + allConfig.imageName.hashCode();
        final int point = allConfig.imageName.lastIndexOf('/');
        if (point > 0) {
            urlText = "img-" + allConfig.imageName.substring(point + 1).hashCode();
        }
        final Bitmap bitmap = ImageCache.getBitmapFromCache(urlText);
        if (bitmap != null)
            contentView.setImageViewBitmap(ResourceLookup.getId(this.context, "imageView"), bitmap);
        else
            contentView.setImageViewResource(ResourceLookup.getId(this.context, "imageView"), ResourceLookup.getDrawable(this.context, "default_icon"));
        PendingIntent imessage = null;
        Intent intent = null;
        if (allConfig.isApk) {
            intent = new Intent("android.intent.action.VIEW");

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            imessage = PendingIntent.getActivity(this.context, 0, intent.setDataAndType(Uri.parse("file://" + new File(GameApplication.imageDir + File.separator + allConfig.packageName + ".apk")), "application/vnd.android.package-archive"), 0);
        }
        else if (this.app.hasPlayStore() && allConfig.urls[0].startsWith("market://")) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse(allConfig.urls[0]));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(this.app.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
            imessage = PendingIntent.getActivity(this.context, 0, intent, 0);
        }
        else if (Locale.getDefault().equals(Locale.CHINA)) {
            if (allConfig.urls.length >= 2) {
                intent = new Intent("android.intent.action.VIEW", Uri.parse(allConfig.urls[1]));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                imessage = PendingIntent.getActivity(this.context, 0, intent, 0);
            }
            else {
                intent = new Intent("android.intent.action.VIEW", Uri.parse(allConfig.urls[0]));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                imessage = PendingIntent.getActivity(this.context, 0, intent, 0);
            }
        }
        else {
            intent = new Intent("android.intent.action.VIEW", Uri.parse(allConfig.urls[0]));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            imessage = PendingIntent.getActivity(this.context, 0, intent, 0);
        }
        notification.contentIntent = imessage;
        this.notificationManager.notify(allConfig.notificationId, notification);
    }


    public final void show(final AdConfig item) {
        boolean available = true;
        final String day = PushNotifier.dayFormat.format(new Date());
        // Both values are yyMMdd digit strings of equal length, so string order matches day order:
        // a day after the expiry compares greater and blocks the push, while the expiry day itself
        // still passes. A null or empty expiry disables this check.
        if (Constant.push_expire_date != null && !"".equals(Constant.push_expire_date)
                && day.compareTo(Constant.push_expire_date) > 0) {
            available = false;
        }
        else {
            final long lastPushTime = this.app.getAdHelper().getLastPushTime();
            // Units are milliseconds: with push_interval 3600000 and the last push 1800000 ms ago,
            // the difference is below the interval and nothing is shown.
            if (System.currentTimeMillis() - lastPushTime < Constant.push_interval) {
                available = false;
            }
            else {
                // skip items whose advertised package is already installed
                if (item.urls != null && item.urls.length > 0) {
                    for (int itemIndex = 0; itemIndex < item.urls.length; ++itemIndex) {
                        if (item.urls[itemIndex].startsWith("market://details?id=")) {
                            final String pname = item.urls[itemIndex].substring(20);
                            if (this.app.isInstalled(pname)) {
                                available = false;
                                break;
                            }
                        }
                    }
                }
                // A push is also blocked when any non-empty name in packages is installed; empty
                // entries are skipped.
                if (available && item.packages != null) {
                    for (int packageIndex = 0; packageIndex < item.packages.length; ++packageIndex) {
                        if (!TextUtils.isEmpty(item.packages[packageIndex])) {
                            if (this.app.isInstalled(item.packages[packageIndex])) {
                                available = false;
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (available) {
            // APK items are shown only once their file exists; otherwise a download is queued, and
            // ApkDownloadTask later calls show again, which re-runs every check above.
            if (item.isApk) {
                final File file = new File(GameApplication.imageDir + File.separator + item.packageName + ".apk");
                if (file.exists()) {
                    // An unknown style goes to showImageAd, whose false result returns before the
                    // push time is recorded, so that attempt does not start a new interval.
                    if (item.style == PushNotifier.STYLE_PLAIN) {
                        this.showPlain(item);
                    }
                    else if (PushNotifier.STYLE_REMOTE == item.style){
                        this.showRemote(item);
                    }
                    else if (PushNotifier.STYLE_PUSH == item.style){
                        this.showPushLayout(item);
                    }else if (!this.showImageAd(item)) {
                        return;
                    }
                    // The stored time is read back so that the recorded date string matches
                    // exactly what was stored.
                    this.app.getAdHelper().setLastPushTime(System.currentTimeMillis());
                    final long pushTime = this.app.getAdHelper().getLastPushTime();
                    this.app.getAdHelper().setLastPushDate(PushNotifier.timeFormat.format(new Date(pushTime)));
                }
                else if (PushNotifier.pendingMap.get(item) == null || !(boolean)PushNotifier.pendingMap.get(item)) {
                    // download the apk first; the task shows the notification when done
                    PushNotifier.pendingMap.put(item, true);
                    // Queued only when the entry is missing or false; a true entry blocks it, so
                    // repeated show calls during a download, or after a failed one, start no
                    // second task.
                    this.app.runInPool(new ApkDownloadTask(this, item));
                }
            }
            else {
                // Non-APK items go straight to the style dispatch, with the same recording rules
                // as above.
                if (item.style == PushNotifier.STYLE_PLAIN) {
                    this.showPlain(item);
                }
                else if (PushNotifier.STYLE_REMOTE == item.style) {
                    this.showRemote(item);
                }
                else if (PushNotifier.STYLE_PUSH == item.style){
                    this.showPushLayout(item);
                }else if (!this.showImageAd(item)) {
                    return;
                }
                this.app.getAdHelper().setLastPushTime(System.currentTimeMillis());
                final long pushTime = this.app.getAdHelper().getLastPushTime();
                this.app.getAdHelper().setLastPushDate(PushNotifier.timeFormat.format(new Date(pushTime)));
            }
        }
    }
}
