/*
 * Dialog button handler that dismisses the dialog and opens the recommended app's action string as
 * an ACTION_VIEW intent in a new task.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.telvano.utils.GameApplication;
import com.telvano.utils.moreexchange.data.AppData;

/**
 * 打开推荐应用的动作链接（对话框按钮事件）
 */
public final class OpenActionClickListener implements View.OnClickListener {

	/**
	 * 对话框
	 */
	private final Dialog dialog;

	/**
	 * app类数据
	 */
	private final AppData appData;

	/**
	 * 程序的Application对象
	 */
	private final GameApplication application;

	/**
	 * 当前Activity的上下文 
	 */
	private final Activity activity;


	/**
	 * 构造函数
	 * 
	 * @param dialog 对话框
	 * @param appData 推荐应用
	 * @param application 应用程序Application
	 * @param activity 当前Activity
	 */
	public OpenActionClickListener(Dialog dialog, AppData appData, GameApplication application, Activity activity) {
		super();
		this.dialog = dialog;
		this.appData = appData;
		this.application = application;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();
		// action must be non-null, since both Uri.parse and startsWith are called on it.
		Uri uri = Uri.parse(this.appData.action);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (this.application.hasPlayStore() && this.appData.action.startsWith("market://")) { // 市场应用跳转到Google Play
			intent.setComponent(application.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
		}
		this.activity.startActivity(intent);
	}
}
