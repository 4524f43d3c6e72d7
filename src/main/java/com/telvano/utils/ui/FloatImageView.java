/*
 * Floating 48dp icon in its own overlay window, cycling through apps from the app list that are
 * not installed and opening an app's action when tapped. The constructor reads online config
 * through initParams and adds the window only if that succeeds and grouped apps exist. When the
 * window becomes visible, refreshHandler posts message 10001; refresh picks the next app, starts
 * an icon download that answers with 10002, and schedules itself again after mRefreshtime seconds.
 * Touches can drag the window when ad_drag is on, and a short tap runs actionClick.
 */
package com.telvano.utils.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telvano.utils.CoreService;
import com.telvano.utils.GameApplication;
import com.telvano.utils.moreexchange.cache.ImageCache;
import com.telvano.utils.moreexchange.data.AppData;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import unnamed.AdGate;
import unnamed.BraceMapParser;

public class FloatImageView extends ImageView {
	private Context mContext;
	private WindowManager mWindowManager = null;

	private WindowManager.LayoutParams mLayoutParams;
	private FloatImageView self;
	AppData appData;
	boolean destroy = false;
	/**
	 * 10001 refreshes only while visible; 10002 carries the downloaded bitmap, which is null when
	 * loading failed.
	 */
	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 10001 && getVisibility() == VISIBLE) {
				refresh();
			}
			if (msg.what == 10002) {
				Bitmap bitmap = (Bitmap) msg.obj;
				if (bitmap != null) {
					setImageBitmap(bitmap, true);
				}
			}
		}

	};

	/**
	 * Seconds between refreshes, taken from show_interval and defaulting to 10.
	 */
	int mRefreshtime = 10;
	float alpha = 1;
	private float touchX, touchY, rawX, rawY;
	int count = 0;
	GameApplication app;
	boolean drag = false;
	Map filterPackages = new HashMap();
	/**
	 * Written by updateLayout after each drag step and shared by all instances.
	 */
	public static int lastPosX = -1;
	public static int lastPosY = -1;
	int initX;
	int initY;
	private float lastTouchX;
	private float lastTouchY;
	private int statusBarHeight;

	protected Map adParams;
	protected Map baseParams;
	String jsonString;

	public FloatImageView(Context context) {
		super(context);
		mContext = context;
		mWindowManager = (WindowManager) mContext.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		app = ((GameApplication) mContext.getApplicationContext());
		// Either early return leaves self and mLayoutParams null and the view is never added, so
		// destroy then does nothing.
		if (!initParams(mContext)) {
			return;
		}
		if (app.getGroupedApps() == null || app.getGroupedApps().size() <= 0) {
			return;
		}
		self = this;
		mLayoutParams = new WindowManager.LayoutParams();
		// An overlay window; not focusable and not touch modal, so keys and touches outside the
		// icon reach the windows below.
		mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		mLayoutParams.alpha = alpha;
		mLayoutParams.format = PixelFormat.RGBA_8888;
		mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		mLayoutParams.x = initX;
		mLayoutParams.y = initY;
		mLayoutParams.width = dipsToPixes(mContext, 48);
		mLayoutParams.height = dipsToPixes(mContext, 48);
		try {
			// Status bar height read by reflection and subtracted from raw touch Y in
			// onTouchEvent; 0 if the lookup fails.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int resourceId = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = mContext.getResources().getDimensionPixelSize(resourceId);
		} catch (Exception e) {
			statusBarHeight = 0;
			e.printStackTrace();
		}
		mWindowManager.addView(this, mLayoutParams);
	}

	private void actionClick() {
		try {
			if (appData == null) {
				return;
			}
			// An action that CoreService accepts and starts ends here; otherwise the click is
			// logged and the action is opened as a URI.
			if (CoreService.isAd(appData.action)) {
				boolean actionStatus = CoreService.startAction(mContext,
						appData.action);
				if (actionStatus) {
					return;
				}
			}
			// 统计事件
			MobclickAgent.onEvent(mContext, "float_ad_click",
					GameApplication.collectDeviceInfo(mContext));
			Uri uri = Uri.parse(appData.action);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// Needed because mContext may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} catch (Exception e) {

		}
	}

	private void actionDown() {
		mLayoutParams.width = dipsToPixes(mContext, 48);
		mLayoutParams.height = dipsToPixes(mContext, 48);
		try {
			mWindowManager.updateViewLayout(this, mLayoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void actionUp() {
		mLayoutParams.width = dipsToPixes(mContext, 48);
		mLayoutParams.height = dipsToPixes(mContext, 48);
		try {
			mWindowManager.updateViewLayout(this, mLayoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Round-robin search for the next app that is not installed, starting at count modulo the list
	 * size and wrapping to the front. Example: with 5 apps and count 7, it checks indexes 2 to 4
	 * and then 0 to 1; a hit at 3 leaves count at 4 for the next call. If every app is installed,
	 * appData stays null and count becomes 0.
	 */
	private void getNoInstallAppData() {
		appData = null;
		List list = app.getAppList();
		if (list == null || list.size() <= 0) {
			return;
		}
		boolean isInstalled = false;
		int start = count % list.size();
		for (int i = start; i < list.size(); i++) {
			AppData data = (AppData) list.get(i);
			String pname = data.pname;
			isInstalled = app.isInstalled(pname);
			if (!isInstalled) {
				appData = data;
				count = i;
				break;
			}
		}
		if (isInstalled) {
			count = 0;
			for (int i = 0; i < start; i++) {
				AppData data = (AppData) list.get(i);
				String pname = data.pname;
				isInstalled = app.isInstalled(pname);
				if (!isInstalled) {
					appData = data;
					count = i;
					break;
				}
			}
		}
		if (!isInstalled) {
			count++;
		}
	}

	/**
	 * Returns false, hiding the icon, when AdGate is closed, when ad_show is "off", "0" or
	 * "false", or when any filter package is installed; otherwise it fills the display settings.
	 */
	private boolean initParams(Context context) {
		if (!AdGate.isOpen(context)) {
			return false;
		}
		// 在线参数
		MobclickAgent.updateOnlineConfig(context);
		String param = MobclickAgent.getConfigParams(context, "float_ad_params");

		adParams = BraceMapParser.parseBraceMap(param);
		baseParams = BraceMapParser.parseBraceMap(MobclickAgent.getConfigParams(context, "base_params"));
		String adShow = (String) adParams.get("ad_show");
		if ("off".equals(adShow) || "0".equals(adShow) || "false".equals(adShow)) {
			// 是否显示悬浮
			return false;
		}
		String showInterval = (String) adParams.get("show_interval");
		try {
			// 刷新时间
			mRefreshtime = Integer.parseInt(showInterval);
		} catch (Exception e) {
			mRefreshtime = 10;
		}
		// A fraction such as "0.5"; missing or bad text falls back to 1.
		String adAlpha = (String) adParams.get("ad_alpha");
		try {
			// 透明度
			alpha = Float.parseFloat(adAlpha);
		} catch (Exception e) {
			alpha = 1;
		}

		if (!TextUtils.isEmpty((String) adParams.get("ad_position"))) {
			String[] position = TextUtils.split((String) adParams
					.get("ad_position"), ",");
			if (position.length == 2) {
				try {
					// Fractions of the screen size: dividing by 1/f multiplies by f, so 0.5 on a
					// 1080-pixel width gives x 540; a value of 0 leaves the position at 0.
					float fX = Float.parseFloat(position[0].trim()); // 位置
					if (fX != 0) {
						initX = (int) (mWindowManager.getDefaultDisplay()
								.getWidth() / (1 / fX)); // 宽度  
					}

					float fY = Float.parseFloat(position[1].trim()); // 位置
					if (fY != 0) {
						initY = (int) (mWindowManager.getDefaultDisplay()
								.getHeight() / (1 / fY));
					}
				} catch (NumberFormatException e) {
					// Either number failing to parse puts x at the full width and y at one ninth
					// of the height.
					initX = mWindowManager.getDefaultDisplay().getWidth() / 1; // 宽度
					initY = mWindowManager.getDefaultDisplay().getHeight() / 9; // 高度
				} 
			}
		}
		if (!TextUtils.isEmpty((String) adParams.get("filter_packages"))) {
			String[] aFilterPackages = TextUtils.split((String) adParams
					.get("filter_packages"), ",");
			if (aFilterPackages != null) {
				for (String filterPackage : aFilterPackages) {
					if (!TextUtils.isEmpty(filterPackage)) {
						// Keyed by name, so a package listed twice is stored once.
						filterPackages.put(filterPackage, filterPackage);
					}
				}
			}
		}
		String drag = (String) adParams.get("ad_drag");
		if ("true".equals(drag) || "1".equals(drag) || "on".equals(drag)) {
			this.drag = true;
		}

		// an installed filter package suppresses the floating ad
		Collection packages = filterPackages.values();
		for (Iterator it = packages.iterator(); it.hasNext();) {
			try {
				String pkg = (String) it.next();
				PackageManager packageManager = mContext.getPackageManager();
				// getInstallerPackageName throws IllegalArgumentException for a package that is
				// not installed, so reaching the return means the package is present.
				packageManager.getInstallerPackageName(pkg);
				return false;
			} catch (IllegalArgumentException e) {
				Log.d("Validate Package", e.getMessage());
			}
		}
		return true;

	}

	/**
	 * Returns without rescheduling while hidden, which stops the loop until
	 * onWindowVisibilityChanged starts it again.
	 */
	final void refresh() {
		if (getVisibility() != VISIBLE || !isShown()) {
			return;
		}
		getNoInstallAppData();
		if (appData != null) {
			setImageUrl(mContext, appData.icon);
		}
		refreshHandler.sendEmptyMessageDelayed(10001, mRefreshtime * 1000);
	}

	public void setImageBitmap(Bitmap bm, boolean isCache) {
		setImageBitmap(bm);
	}

	/**
	 * Cache and file key is "net-" plus the hash of the full URL; a miss downloads on a new thread
	 * and answers with message 10002.
	 */
	public void setImageUrl(Context context, String url) {
		if (url != null) {
			String filename = "net-" + url.hashCode();
			Bitmap bitmap = ImageCache.getBitmapFromCache(filename);
			if (bitmap != null) {
				setImageBitmap(bitmap, true);
			} else {
				Message msg = refreshHandler.obtainMessage(10002);
				new Thread(new ImageLoader(this, msg, url))
						.start();
			}
		}
	}

	static class ImageLoader implements Runnable {

		private final FloatImageView view;

		private Message msg;

		private String url;

		public ImageLoader(FloatImageView view, Message msg, String url) {
			this.view = view;
			this.msg = msg;
			this.url = url;
		}

		/**
		 * Same download flow as the loop in refresh expects: write the file, decode it, cache the
		 * bitmap, then always send msg from finally.
		 */
		public void run() {
			HttpURLConnection conn = null;
			InputStream in = null;
			FileOutputStream out = null;

			try {
				try {
					URL url = new URL(this.url);
					conn = (HttpURLConnection) url.openConnection();
					in = conn.getInputStream();

					out = new FileOutputStream(
							GameApplication.imageDir
									+ File.separator
									+ "net-"
									+ this.url.hashCode());
					byte[] data = new byte[1024];
					for (;;) {

						int count = in.read(data);
						if (count == -1)
							break;
						out.write(data, 0, count);
					}
					out.flush();
					out.close();
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
					if (out != null) {
						// Deletes the partly written file; the return still runs finally, sending
						// msg with obj null.
						new File(GameApplication.imageDir, "net-" + this.url.hashCode()).delete();
					}
					return;
				}
				try {
					Bitmap bitmap = BitmapFactory
							.decodeFile(GameApplication.imageDir
									+ File.separator
									+ "net-"
									+ url.hashCode());
					msg.obj = bitmap;
					if (bitmap != null) {
						ImageCache.cacheBitmap("net-" + url.hashCode(), bitmap);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
				}
				if (conn != null) {
					conn.disconnect();
				}
				msg.getTarget().sendMessage(msg);
			}
		}
	}

	/**
	 * Removes the window only if the constructor got as far as adding it.
	 */
	public void destroy(Context context) {
		if (self != null) {
			WindowManager wm = (WindowManager) context.getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
			try {
				wm.removeView(self);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Keeps the grabbed point under the finger: touching at (10, 20) inside the view with raw
	 * position (300, 520) moves the window to (290, 500).
	 */
	private void updateLayout() {
		mLayoutParams.x = (int) (rawX - touchX);
		mLayoutParams.y = (int) (rawY - touchY);
		FloatImageView.lastPosX = mLayoutParams.x;
		FloatImageView.lastPosY = mLayoutParams.y;
		try {
			mWindowManager.updateViewLayout(this, mLayoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == VISIBLE) {
			// Clears any pending refresh first so repeated visibility changes keep a single
			// refresh loop.
			refreshHandler.removeMessages(10001);
			refreshHandler.sendEmptyMessageDelayed(10001, 100);
		}
	}

	public int dipsToPixes(Context c, int dips) {
		float scale = c.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest: 48dp at density 2.0 gives 96.5, cast to 96.
		int pixels = (int) (dips * scale + 0.5f);
		return pixels;
	}

	@SuppressWarnings("resource")
	protected void getJsonString() {
		// Lines are joined without separators; if the request fails, jsonString keeps whatever
		// text was read before the failure, possibly empty.
		String jsonUrl = (String) baseParams.get("json_url");
		HttpURLConnection conn = null;
		StringBuilder json = new StringBuilder();
		try {
			URL url = new URL(jsonUrl);
			conn = (HttpURLConnection) url.openConnection();
			InputStream in = conn.getInputStream();
			Scanner sc = new Scanner(in);
			while (sc.hasNextLine()) {
				json.append(sc.nextLine());
			}
			sc.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		jsonString = json.toString();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		rawX = event.getRawX();
		// Shifted by the status bar height so raw Y matches the window's y coordinate used in
		// updateLayout.
		rawY = event.getRawY() - statusBarHeight;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			actionDown();
			touchX = event.getX();
			touchY = event.getY();
			lastTouchX = rawX;
			lastTouchY = rawY;
			break;
		case MotionEvent.ACTION_MOVE:
			if (drag) {
				updateLayout();
			}
			break;
		case MotionEvent.ACTION_UP:
			actionUp();
			if (drag) {
				updateLayout();
			}
			float dx = Math.abs(rawX - lastTouchX);
			float dy = Math.abs(rawY - lastTouchY);
			// Without drag every release is a tap; with drag, moving less than 40dp across and
			// 13dp down or up still counts as a tap.
			if (!drag
					|| (dx < dipsToPixes(mContext, 40) && dy < dipsToPixes(
							mContext, 13))) {
				actionClick();
			}
			touchY = 0;
			touchX = 0;
			break;
		}
		// Consumes every event so the MOVE and UP events of the gesture reach this view.
		return true;
	}
}
