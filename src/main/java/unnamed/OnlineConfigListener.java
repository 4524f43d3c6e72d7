/*
 * Handles the online-parameter callback by deciding whether the stored ad-config zip must be
 * fetched again. A saved zip URL of "0.0" always leads to loadServerConfig; a new zip URL that
 * differs from the saved one also deletes the files listed for the old config before reloading.
 * When neither applies, a GameApplication context loads its existing ad config instead. The
 * received-data and no-data branches follow the same steps.
 */
package unnamed;

import com.telvano.utils.AdApplication;
import com.telvano.utils.GameApplication;
import com.umeng.analytics.UmengOnlineConfigureListener;

import java.io.File;

import org.json.JSONObject;

/**
 * 配置在线参数监听器
 */
public final class OnlineConfigListener implements UmengOnlineConfigureListener {

	private AdApplication app;
	
	/**
	 * 构造函数
	 * 
	 * @param app 应用的Application对象
	 */
	public OnlineConfigListener(AdApplication app) {
		this.app = app;
	}
	
	@Override
	public final void onDataReceived(JSONObject data) {
		if (data != null) { // 在线参数获取成功
			String zipName = this.app.getAdHelper().getSavedZipUrl();
			boolean changed = false;
			boolean clear = false;
			if ("0.0".equals(zipName)) {
				changed = true;
			} else {
				String zipUrl = AdApplication.getZipUrl(this.app, data);
				// For example, saved "a.zip" and new "b.zip" set both changed and clear; a null
				// new URL leaves both false.
				if (zipUrl != null && !zipName.equals(zipUrl)) {
					changed = true;
					clear = true;
				}
			}
			if (changed){
				if (clear) {
					// 删除旧配置解压出的文件
					String oldAdConf = this.app.getAdHelper().getConfigFiles();
					if (oldAdConf != null) {
						// getConfigFiles holds comma-separated file names; each is resolved under
						// the app's files directory and deleted, and each file's errors are
						// ignored so one failure does not stop the rest.
						String[] files = oldAdConf.split(",");
						for (String name : files) {
							try {
								File file = new File(this.app.getFilesDir(), name);
								if (file.exists()) {
									file.delete();
								}
							} catch (Exception e) {
								//忽略
							} 

						}
					}
				}
				this.app.loadServerConfig();
			} else if (this.app.getApplicationContext() instanceof GameApplication) {
				((GameApplication)this.app.getApplicationContext()).loadAdConfig();
			}
		} else { // 获取在线参数失败
			String zipName = this.app.getAdHelper().getSavedZipUrl();
			boolean changed = false;
			boolean clear = false;
			if ("0.0".equals(zipName)) {
				changed = true;
			} else {
				String zipUrl = AdApplication.getZipUrl(this.app, data);
				if (zipUrl != null && !zipName.equals(zipUrl)) {
					changed = true;
					clear = true;
				}
			}
			if (changed) {
				if (clear) {
					String oldGameConf = this.app.getAdHelper().getConfigFiles();
					if (oldGameConf != null) {
						String[] files = oldGameConf.split(",");
						for (String name : files) {
							try {
								File file = new File(this.app.getFilesDir(), name);
								if (file.exists()) {
									file.delete();
								}
							} catch (Exception e) {
								//忽略
							} 

						}
					}
				}
				this.app.loadServerConfig();
			} else if (this.app.getApplicationContext() instanceof GameApplication) { // 无需更新时加载现有广告配置
				((GameApplication)this.app.getApplicationContext()).loadAdConfig();
			}
		}
	}
	
}
