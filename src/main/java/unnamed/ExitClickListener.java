/*
 * Button click handler that dismisses its dialog and then, if an exit listener was given, calls
 * onExitEvent.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.telvano.utils.ui.OnExitListener;

/**
 * 退出事件按钮监听器
 */
public final class ExitClickListener implements View.OnClickListener {

	/**
	 * 对话框
	 */
	private final Dialog dialog;

	/**
	 * 退出对话框事件监听器
	 */
	private final OnExitListener exitListener;


	/**
	 * 构造函数
	 * 
	 * @param dialog 对话框
	 * @param exitListener 退出对话框事件监听器
	 */
	public ExitClickListener(Dialog dialog, OnExitListener exitListener) {
		super();
		this.dialog = dialog;
		this.exitListener = exitListener;
	}

	@Override
	public final void onClick(View view) {
		// Dismissing before the callback means the exit handler runs with the dialog already
		// closed; a null listener means dismiss only.
		this.dialog.dismiss();
		if (this.exitListener != null)
			this.exitListener.onExitEvent();
	}

}
