/*
 * Runnable that fetches one splash-screen JSON document from the product's URL, parses it into an
 * ApkItem tagged with this fetcher's order number and locale filters, and adds it to the
 * application's shared splashItems list. It then stores the package name on the product, starts an
 * image download for an http icon, and saves the raw text through a GameApplication context.
 * Whether or not the fetch succeeds, splashItems is sorted again at the end.
 */
package unnamed;

import android.text.TextUtils;

import com.telvano.utils.AdApplication;
import com.telvano.utils.GameApplication;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Scanner;

/**
 * 获取闪屏数据
 */
public final class SplashConfigFetcher implements Runnable {

	/**
	 * 程序的Application对象
	 */
	private AdApplication app;

	/**
	 * 产品信息
	 */
	private final ProductInfo info;

	/**
	 * 顺序号
	 */
	private final int index;


	/**
	 * 构造函数
	 * 
	 * @param app 程序的Application对象
	 * @param info 产品信息
	 * @param index 顺序号
	 */
	public SplashConfigFetcher(AdApplication app, ProductInfo info, int index) {
		super();
		this.app = app;
		this.info = info;
		this.index = index;
	}

	@Override
	public final void run() {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			URL url = new URL(this.info.url);
			conn = (HttpURLConnection) url.openConnection();
			// Thirty-second connect and read timeouts, and caching is off so each run reads fresh
			// data.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setUseCaches(false);

			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

				in = conn.getInputStream();
				Scanner scaner = new Scanner(in);
				StringBuilder src = new StringBuilder();
				// Lines are joined with no separator, so the parser receives the body as one line.
				while (scaner.hasNextLine()) {
					src.append(scaner.nextLine());
				}
				ApkParser parser = new ApkParser(src.toString());
				parser.parse();
				ApkItem item = parser.result;
				item.sortIndex = this.index;
				item.includeLocales = this.info.includeLocales;
				item.excludeLocales = this.info.excludeLocales;
				this.app.splashItems.add(item);
				if (item != null) {
					this.info.packageName = item.packageName;
				}
				in.close();
				if (!TextUtils.isEmpty(item.icon) && item.icon.startsWith("http://")) {
					this.app.downloadImage(item.icon);
				}

				if (this.app.getApplicationContext() instanceof GameApplication) {
					((GameApplication)this.app.getApplicationContext()).writeFile(src.toString(), this.info.fileName);
				}

			} else {
				System.out.println("splash " + this.info.fileName + " json response code is not 200");
			}
		} catch (MalformedURLException e) {
			// 忽略该异常
		} catch (Exception e) {
			// 忽略该异常
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				// 忽略该异常
			}
			if (conn != null) {
				conn.disconnect();
			}
			try {
				if (this.app.splashItems != null) {
					Collections.sort(this.app.splashItems);
				}
			} catch (Exception e) {
				// 忽略该异常
			}
		}
	}
}
