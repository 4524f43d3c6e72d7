/*
 * Full-screen view that draws an ad image stretched to the display and turns taps into actions.
 * The constructor reads two hit rectangles from ImageActivity, decodes the image file and computes
 * scale factors. onTouchEvent divides each touch point by those factors before testing the
 * rectangles, so the rectangles do not depend on screen size. A tap in the close rectangle posts a
 * task to the UI thread, and a tap in the link rectangle opens the ImageActivity action.
 * scheduleAutoClose arms a one-shot timer, and recycleBitmap frees the bitmap and cancels that
 * timer when the view is done.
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
import com.telvano.utils.ImageActivity;
import com.telvano.utils.moreexchange.data.AppData;

import java.io.File;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public final class AdImageView extends View
{
	/**
	 * Stays null when no path was given or decoding failed, and onDraw then draws nothing.
	 */
	public Bitmap bitmap;

	ImageActivity activity;

	/**
	 * Both rectangles are in 320x480 reference units and are compared against touch points after
	 * scaling.
	 */
	private Rect closeArea;
	private Rect linkArea;

	private TimerTask task;
	/**
	 * Once recycleBitmap cancels this timer, it cannot schedule again, so scheduleAutoClose has to
	 * run before recycleBitmap.
	 */
	private Timer timer;
	/**
	 * Display pixels per reference unit. Example: a 720x1280 display gives scaleX 2.25 and scaleY
	 * about 2.67, so a touch at (360, 640) tests as (160, 240).
	 */
	private float scaleX;
	private float scaleY;

	public AdImageView(ImageActivity activity, Context context)
	{
		super(context);
		this.activity = activity;
		// The four values are used as the left, top, right and bottom of the close rectangle, and
		// those from getOkColor below build the link rectangle in the same way.
		this.closeArea = new Rect(
				ImageActivity.getCloseColor(activity)[0],
				ImageActivity.getCloseColor(activity)[1],
				ImageActivity.getCloseColor(activity)[2],
				ImageActivity.getCloseColor(activity)[3]);

		this.linkArea = new Rect(ImageActivity.getOkColor(activity)[0],
				ImageActivity.getOkColor(activity)[1],
				ImageActivity.getOkColor(activity)[2], 
				ImageActivity.getOkColor(activity)[3]);

		this.timer = new Timer();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// touch coordinates are mapped onto a 320x480 reference layout
		this.scaleX = (displayMetrics.widthPixels / 320.0F);
		this.scaleY = (displayMetrics.heightPixels / 480.0F);

		Bitmap decodedBitmap = null;
		// The path comes from activity.appName. decodeFile returns null for a file it cannot read,
		// and any exception is swallowed, so both cases leave bitmap null.
		if (activity.appName != null)
			try {
				decodedBitmap = BitmapFactory.decodeFile(activity.appName);
			}
			catch (Exception e) {
			}
		if (decodedBitmap != null) {
			// Stretched to exactly the display size without keeping the aspect ratio, so it lines
			// up with the scaled reference rectangles.
			this.bitmap = Bitmap.createScaledBitmap(decodedBitmap, displayMetrics.widthPixels, displayMetrics.heightPixels, true);
		}
	}

	/**
	 * Recycle image and stop the auto-close timer
	 */
	public final void recycleBitmap() {
		// Nulling the field stops onDraw from drawing a recycled bitmap and makes a second call
		// skip the recycle.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		timer.cancel();
	}

	public final void scheduleAutoClose()
	{
		// A duration of zero or less means no auto close. A positive one fires the task once,
		// after that many milliseconds, on the timer's own thread.
		if (ImageActivity.getDurationMs(activity) > 0) {
			this.task = new TimerFinishTask(this);
			timer.schedule(this.task, ImageActivity.getDurationMs(activity));
		}
	}

	@Override
	protected final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (bitmap != null)
			canvas.drawBitmap(this.bitmap, 0.0F, 0.0F, null);
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		// Fractions are truncated after scaling, and Rect.contains treats right and bottom as
		// exclusive.
		int x = (int)(event.getX() / this.scaleX);
		int y = (int)(event.getY() / this.scaleY);

		// The two rectangles are tested independently, so a point inside both triggers both close
		// and link.
		if (this.closeArea.contains(x, y)) {
			activity.runOnUiThread(new FinishImageActivityTask(this));
		}
		if (this.linkArea.contains(x, y))
			try {
				// A null or empty action makes link taps do nothing.
				if ((ImageActivity.getAction(activity) != null) && (!"".equals(ImageActivity.getAction(activity)))) {
					if (ImageActivity.getAction(activity).trim().startsWith("market://")) {
						// When a Play Store is present, the market URI is opened as is and the ad
						// activity finishes.
						if (this.activity.app.hasPlayStore()) {
							Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse(ImageActivity.getAction(activity)));
							marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							this.activity.startActivity(marketIntent);
							this.activity.finish();
						}
						else {
							String packageId = "";
							if (ImageActivity.getAction(activity).startsWith("market://details?id="))
								packageId = ImageActivity.getAction(activity).substring(20);
							AppData appData = ((GameApplication)this.activity.getApplication()).findAppByPackage(packageId);
							// If the default locale equals Locale.CHINA, the link of the matching
							// AppData is opened. Otherwise a Play Store web page for the id is
							// opened. A missing AppData or an empty id leaves the tap without
							// effect, and failures in these inner tries are swallowed without
							// finishing.
							if (Locale.CHINA.equals(Locale.getDefault())) {
								if (appData != null)
									try {
										Intent appIntent = new Intent("android.intent.action.VIEW", Uri.parse(appData.action));
										appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										this.activity.startActivity(appIntent);
										this.activity.finish();
									}
									catch (Exception e)
									{
									}
							}
							else if (!TextUtils.isEmpty(packageId))
								try {
									Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageId));
									webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									this.activity.startActivity(webIntent);
									this.activity.finish();
								}
								catch (Exception e)
								{
								}
						}
					}
					else if ("autoinstall".equals(ImageActivity.getAction(activity))) {
						Intent installIntent = new Intent("android.intent.action.VIEW");
						installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						installIntent.setDataAndType(Uri.parse("file://" + new File(GameApplication.imageDir + File.separator + this.activity.packageName + ".apk")), "application/vnd.android.package-archive");
						this.activity.startActivity(installIntent);
					}
					else {
						Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(ImageActivity.getAction(activity)));
						viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						this.activity.startActivity(viewIntent);
						this.activity.finish();
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				this.activity.finish();
			}
		return super.onTouchEvent(event);
	}
}
