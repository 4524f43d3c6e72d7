/*
 * Full-screen splash advertisement view shown by SplashAdActivity. The constructor loads the ad
 * image from the activity's image path, scaled to the display, and stores the close and link
 * areas, which are given in a 320 by 480 reference layout. Touches are scaled into that layout:
 * the close area finishes the activity, and the link area opens the target URL in the store, an
 * embedded web page or an external viewer. scheduleAutoClose starts a timer that finishes the
 * activity after the configured duration, and recycleImage frees the bitmap and stops that timer.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.telvano.utils.GameApplication;
import com.telvano.utils.SplashAdActivity;
import com.telvano.utils.WebPageActivity;
import com.telvano.utils.moreexchange.data.AppData;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public final class AdView extends View {
	private Rect closeRect;
	private Rect linkRect;
	private TimerTask closeTask;
	private Timer timer;
	private float scaleX;
	private float scaleY;
	public Bitmap image;
	SplashAdActivity activity;

	public AdView(SplashAdActivity activity, Context context) {
		super(context);
		
		this.activity = activity;

		Bitmap bmp = null;
		this.closeRect = new Rect(
				SplashAdActivity.getExitButtonPosition(activity)[0], 
				SplashAdActivity.getExitButtonPosition(activity)[1],
				SplashAdActivity.getExitButtonPosition(activity)[2],
				SplashAdActivity.getExitButtonPosition(activity)[3]);
		
		this.linkRect = new Rect(
				SplashAdActivity.getOkButtonPosition(activity)[0], 
				SplashAdActivity.getOkButtonPosition(activity)[1],
				SplashAdActivity.getOkButtonPosition(activity)[2],
				SplashAdActivity.getOkButtonPosition(activity)[3]);
		
		this.timer = new Timer();
		
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// These are screen pixels per reference unit, used to map touches back onto the 320x480
		// rectangles; on a 1080x1920 display, scaleX is 3.375 and scaleY is 4.
		this.scaleX = dm.widthPixels / 320f;
		this.scaleY = dm.heightPixels / 480f;
		
		if (SplashAdActivity.getImageDir(activity) != null) {
			// An unchanged image uses the file already on disk. A changed one is loaded only after
			// the download has finished and set ready; until then no image is shown.
			if (!activity.imageChanged) {
				// Get the image from backup local file
				try {
					bmp = BitmapFactory.decodeFile(activity.imagePath);
				} catch (Exception e) {
				}
			} else {
				if(activity.ready){
					try {
						bmp = BitmapFactory.decodeFile(activity.imagePath);
					} catch (Exception e) {
					}
				}
			}
		}
		
		if(bmp != null) {
			// The bitmap is stretched to the full display size without keeping its aspect ratio.
			this.image = Bitmap.createScaledBitmap(bmp, dm.widthPixels, dm.heightPixels, true);
		}
	}
	
	/**
	 * After this, image is null and onDraw skips drawing, and the auto-close timer is stopped.
	 */
	public final void recycleImage() {
		if(this.image != null) {
			image.recycle();
			image = null;
		}
		// A cancelled Timer cannot take new tasks, so scheduleAutoClose throws
		// IllegalStateException if it is called after this.
		this.timer.cancel();
	}
	
	public final void scheduleAutoClose() {
		this.closeTask = new ScheduledFinishTask(this);
		// The task runs on the timer's background thread, and ScheduledFinishTask hands the finish
		// back to the UI thread. Timer.schedule reads the delay in milliseconds.
		this.timer.schedule(this.closeTask, SplashAdActivity.getDuration(activity));
	}
	
	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(this.image != null){
			canvas.drawBitmap(this.image, 0, 0, null);
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Example: a touch at (540, 960) on a 1080x1920 screen maps to (160, 240) in reference
		// units.
		final int x = (int)(event.getX() / this.scaleX);
		final int y = (int)(event.getY() / this.scaleY);
		
		// The close and link checks are independent, so a point inside both rectangles triggers
		// both.
		if(closeRect.contains(x, y)) {
			activity.runOnUiThread(new FinishActivityTask(AdView.this));
		}
		
		if (linkRect.contains(x, y)) {
			try{
				if (SplashAdActivity.getTargetUrl(activity) != null
						&& !"".equals(SplashAdActivity.getTargetUrl(activity))) {
					if (SplashAdActivity.getTargetUrl(activity).trim().startsWith("market://")) {
						if (activity.app.hasPlayStore()) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri
									.parse(SplashAdActivity.getTargetUrl(activity)));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(intent);
							activity.finish();
						} else {
							// Open the target application through the exchange data
							// in China, otherwise its detail page in Google Play
							String packageName = "";
							if (SplashAdActivity.getTargetUrl(activity).startsWith(
									"market://details?id=")) {
								packageName = SplashAdActivity.getTargetUrl(activity)
										.substring(20);
							}
							AppData appData = ((GameApplication) activity.getApplication()).findAppByPackage(packageName);
							// Locale.equals needs an exact match, so only a zh_CN default locale
							// takes this branch, and it does nothing when no exchange entry
							// matches the package.
							if (Locale.CHINA.equals(Locale.getDefault())) {
								if (appData != null) {
									try {
										Intent intent = new Intent(
												Intent.ACTION_VIEW, Uri
														.parse(appData.action));
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										activity.startActivity(intent);
										activity.finish();
									} catch (Exception err) {
									}
								}
							} else {
								if (!TextUtils.isEmpty(packageName)) {
									try {
										Intent intent = new Intent(
												Intent.ACTION_VIEW,
												Uri
														.parse("https://play.google.com/store/apps/details?id="
																+ packageName));
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										activity.startActivity(intent);
										activity.finish();
									} catch (Exception err) {
									}
								}
							}
						}
					} else {
						// The embedded web page is started on top of the splash without finishing
						// it; the other branches finish the activity after starting their intent.
						if (activity.webEmbedded) {
							Intent intent = new Intent(activity.mContext,
									WebPageActivity.class);
							intent.putExtra("url", SplashAdActivity.getTargetUrl(activity));
							activity.startActivity(intent);
						} else {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri
									.parse(SplashAdActivity.getTargetUrl(activity)));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(intent);
							activity.finish();
						}
					}
				}
			}catch(Exception e){
				// Any failure while opening the target ends the splash instead of leaving it on
				// screen.
				e.printStackTrace();
				activity.finish();
			}
		}
		
		return super.onTouchEvent(event);
	}
}
