/*
 * ImageView that shows a bitmap for a URL, taken from ImageCache when present or else downloaded
 * on a new thread. setImageUrl derives a cache key from the URL's last path segment and starts an
 * ImageLoader unless GameApplication.pendingDownloads already holds that URL. The loader writes
 * the bytes into GameApplication.imageDir, decodes the file and sends a Result through a Handler
 * created on the calling thread. That handler shows the bitmap only if its URL is still the one
 * last requested, and caches it either way. Because it creates that Handler, setImageUrl must run
 * on a thread with a Looper, normally the UI thread.
 */
package com.telvano.utils.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telvano.utils.GameApplication;
import com.telvano.utils.moreexchange.cache.ImageCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncImageView extends ImageView {

	/**
	 * URL of the bitmap now shown; a plain setImageBitmap sets it to null, so a later request for
	 * the same URL is loaded again.
	 */
	private String url = null;

	// The URL last asked for; a download of any other URL does not replace the image.
	private String wantedUrl = null;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		url = null;
		super.setImageBitmap(bm);
	}

	public void setImageBitmap(Bitmap bm, String url) {
		// Runs first because the one-argument overload clears url; assigning url afterwards keeps
		// it.
		setImageBitmap(bm);
		this.url = url;
	}

	/**
	 * Load image asynchronously from a given URL
	 */
	public void setImageUrl(Context context, final String url) {
		wantedUrl = url;
		// Nothing happens for a null URL or for the URL already shown.
		if ((this.url == null || !this.url.equals(url)) && url != null) {
			String filename = "img-" + url.hashCode();

			int lastSlashInUrl = url.lastIndexOf('/');

			if (lastSlashInUrl > 0) {
				filename = "img-" + url.substring(lastSlashInUrl + 1).hashCode();
			}
			Bitmap bitmap = ImageCache.getBitmapFromCache(filename);
			if (bitmap != null) {
				setImageBitmap(bitmap, url);
			} else {
				// Pending downloads are keyed by the hash of the full URL, not by the file name
				// used for the cache.
				if (GameApplication.pendingDownloads.containsKey("img-"+url.hashCode())){
					return;
				}

				Message msg = new Handler() {
					public void handleMessage(Message msg) {
						Result result = (Result) msg.obj;
						if (result != null) {
							Bitmap bitmap = result.bitmap;
							if (bitmap != null) {
								// Another setImageUrl call may have changed wantedUrl during the
								// download; the bitmap is cached even when it is not shown.
								if (url.equals(wantedUrl)) {
									setImageBitmap(bitmap, url);
								}
								ImageCache.cacheBitmap(result.location, bitmap);
							}
						}
					}
				}.obtainMessage();
				new Thread(new ImageLoader(this, msg, url))
						.start();
			}
		}
	}

	/**
	 * Carries the decoded bitmap and its cache key from the loader thread to the handler in
	 * msg.obj.
	 */
	static class Result {
		final AsyncImageView view;

		Result(AsyncImageView v) {
			view = v;
		}

		Bitmap bitmap;

		String location;
	}

	// Load an image, decode bytes, and pass result to GUI thread
	static class ImageLoader implements Runnable {

		private final AsyncImageView view;

		private Message msg;

		private String url;

		public ImageLoader(AsyncImageView view, Message msg, String url) {
			this.view = view;
			this.msg = msg;
			this.url = url;
		}

		public void run() {
			HttpURLConnection conn = null;
			InputStream in = null;
			FileOutputStream out = null;
			String fileName = "";
			try {
				try {
					// Marked before connecting so that concurrent setImageUrl calls for this URL
					// return early.
					GameApplication.pendingDownloads.put(
							"img-" + url.hashCode(), true);
					URL url = new URL(this.url);
					conn = (HttpURLConnection) url.openConnection();
					in = conn.getInputStream();

					int lastSlashInUrl = this.url.lastIndexOf('/');
					if (lastSlashInUrl > 0) {
						fileName = "img-" + this.url.substring(lastSlashInUrl+1).hashCode();
					}
					out = new FileOutputStream(
							GameApplication.imageDir
									+ File.separator
							+ fileName);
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
					// This return still runs the finally block, which sends the message with obj
					// null; the handler skips a null result.
					return;
				}
				try {
					// decode the file that was just written
					Bitmap bitmap = BitmapFactory
							.decodeFile(GameApplication.imageDir
									+ File.separator
									+ fileName);
					Result result = new Result(view);
					result.bitmap = bitmap;
					result.location = fileName;
					msg.obj = result;
				} catch (Exception ex) {
					
				}
			} finally {
				try {
					if (out != null) {
						out.close();
					}
					if (in != null) {
						in.close();
					}
				} catch (Exception e) {
				}
				if (conn != null) {
					conn.disconnect();
				}
				msg.getTarget().sendMessage(msg);
				// Cleared only after the message is sent, so a request for the same URL made
				// before this point starts no second download.
				GameApplication.pendingDownloads.remove("img-"+url.hashCode());
			}
		}
	}

}
