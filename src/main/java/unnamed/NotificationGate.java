/*
 * Decides whether a push notification for a given package may be shown now. shouldShow throttles
 * by a time and a count stored through the application's ad helper. It then rejects the
 * notification if it needs a missing store, if the advertised app or any filter package is already
 * installed, or if the current hour is outside the allowed ranges. The fields are set only when
 * the application context is a GameApplication.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.telvano.utils.GameApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class NotificationGate {
	public GameApplication app;
	public Context context;
	public NotificationManager notificationManager;
	
	// Limit the pushing interval in second
	public int intervalSeconds = 60 * 60 * 6; //6 hours
	
	// Maximum number of times shown
	public int maxPerDay = 5;

	public NotificationGate(final Context context){
		new SimpleDateFormat("yyyyMMdd");
		if(context.getApplicationContext() instanceof GameApplication){
			this.app = (GameApplication)context.getApplicationContext();
			this.context = context;
			this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}
	
	public boolean shouldShow(final String packageName, final String url, final String filters, final String timerFilter){
		boolean result = false;
		if(!TextUtils.isEmpty(packageName)){
			//Prefetch notification ID and reset time & count if necessary
			int id = app.getAdHelper().getNotifyLastId();
			// A package whose hash differs from the stored id starts with no last time and a zero
			// count; with last at -1, the interval check below passes.
			if(packageName.hashCode() != id){
				app.getAdHelper().setNotifyLastTime(-1L);
				app.getAdHelper().setNotifyCount(0);
			}
			
			long last = app.getAdHelper().getNotifyLastTime();
			int times = app.getAdHelper().getNotifyCount();
			
			long now = System.currentTimeMillis();
			
			// With the 6-hour default, the gap must exceed 21,600,000 ms, and at most five calls
			// pass before the count reaches maxPerDay.
			boolean should =  now - last > intervalSeconds * 1000 && times < maxPerDay;
			
			if(should) {
				// The time and count are recorded before the checks below, so a call that those
				// checks reject still uses up the interval and one count.
				app.getAdHelper().setNotifyLastTime(now);
				app.getAdHelper().setNotifyCount(++times);
			}
			
			//If the URL is a market scheme and Google Play service is unavailable, don't push the message
			if(should && url.indexOf("market://") > -1 && !app.hasPlayStore()) {
				should = false;
			}
			
			if(should && url.startsWith("market://details?id=")) {
				String pkg = url.substring(20);
				should = !app.isInstalled(pkg);
			}
			
			if(should && filters != null) {
				// filters is a comma-separated list of package names, and one installed package is
				// enough to reject.
				String[] packages=TextUtils.split(filters, ",");
				for(int i = 0; i < packages.length; i++){
					if(app.isInstalled(packages[i])){
						should = false;
						break;
					}
				}
			}
			
			// Only show within one of the given hour ranges
			if(should && timerFilter != null) {
				// Each entry is either "from-to", inclusive at both ends, or a single hour, so
				// "9-11,20" allows 9:00 to 11:59 and 20:00 to 20:59. Entries that do not parse are
				// ignored, and if no entry matches, the notification is rejected.
				String[] timers=TextUtils.split(timerFilter, ",");
				Calendar calendar = Calendar.getInstance();
				int hours = calendar.get(Calendar.HOUR_OF_DAY);
				boolean inRange = false;
				for(int i = 0; i < timers.length; i++){
					String[] tmp = timers[i].split("-");
					if (tmp.length == 2) {
						try {
							int from = Integer.parseInt(tmp[0].trim());
							int to = Integer.parseInt(tmp[1].trim());
							if (hours >= from && hours <= to) {
								inRange = true;
							}
						} catch (NumberFormatException e) {
						}
					} 
					
					if(tmp.length == 1) {
						try {
							int from = Integer.parseInt(tmp[0].trim());
							if (hours >= from && hours < from + 1) {
								inRange = true;
							}
						} catch (NumberFormatException e) {
						}
					}
				}
				
				if(!inRange) {
					should = false;
				}
			}
			
			result = should;
		}
		return result;
	}
}
