/*
 * Button handler for a dialog's more-apps action: it dismisses the dialog, then either passes the
 * click to a custom listener or, without one, opens MoreGamesActivity from the given activity. The
 * application object is used only to decide whether there are grouped apps to show.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.telvano.utils.GameApplication;
import com.telvano.utils.moreexchange.MoreGamesActivity;
import com.telvano.utils.ui.MoreClickListener;

/**
 * 更多应用事件监听器
 */
public final class MoreGamesClickListener implements View.OnClickListener {

	/**
	 * 对话框
	 */
	private final Dialog dialog;

	/**
	 * 自定义更多点击事件监听器
	 */
	private final MoreClickListener moreListener;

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
	 * @param moreListener 自定义更多点击事件监听器
	 * @param application 程序的Application对象
	 * @param activity 当前所在Activity的上下文 
	 */
	public MoreGamesClickListener(Dialog dialog, MoreClickListener moreListener, GameApplication application, Activity activity) {
		super();
		this.dialog = dialog;
		this.moreListener = moreListener;
		this.application = application;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();
		if (this.moreListener != null) {
			this.moreListener.onMoreClick();
		} else {
			try { // 未设置自定义监听器时，有推荐应用则打开更多游戏页面
				// The activity starts only when the grouped app list is non-null and non-empty;
				// otherwise the click just closes the dialog, and ActivityNotFoundException is
				// swallowed.
				if (this.application.getGroupedApps() != null && this.application.getGroupedApps().size() != 0) {
					this.activity.startActivity(new Intent(this.activity, MoreGamesActivity.class));
				}
			} catch (ActivityNotFoundException e) {
				// 忽略
			}
		}
	}

}
