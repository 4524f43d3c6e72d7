/*
 * Button click handler that closes the dialog it was built with and afterwards calls onCancelEvent
 * on the cancel listener, when one exists.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.telvano.utils.ui.OnCancelListener;

/**
 * 取消事件按钮监听器
 */
public final class DialogCancelClickListener implements View.OnClickListener {

	/**
	 * 对话框
	 */
	private final Dialog dialog;

	/**
	 * 取消对话框事件监听器
	 */
	private final OnCancelListener cancelListener;


	/**
	 * 构造函数
	 * 
	 * @param dialog 对话框
	 * @param cancelListener 取消对话框事件监听器
	 */
	public DialogCancelClickListener(Dialog dialog, OnCancelListener cancelListener) {
		super();
		this.dialog = dialog;
		this.cancelListener = cancelListener;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();
		// The listener is optional; passing null makes the button only dismiss the dialog.
		if (this.cancelListener != null)
			this.cancelListener.onCancelEvent();
	}

}
