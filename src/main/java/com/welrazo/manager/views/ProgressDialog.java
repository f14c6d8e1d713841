/*
 * Loading dialog built from the dialog_loading layout and the LoadingDialog style, showing a
 * message under the spinner. createLoadingDialog returns it not yet shown and not cancellable, so
 * whoever shows it must also dismiss it.
 */
package com.welrazo.manager.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welrazo.manager.R;

/**
 * 加载中对话框：转圈加提示文字，不能用返回键或点外部关闭，由调用方dismiss。
 */
public class ProgressDialog extends Dialog {

	public ProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 创建但不显示，调用方show()
	 */
	public static ProgressDialog createLoadingDialog(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
		// The message goes into tv_loading_msg, so that id must exist in dialog_loading.
		TextView tv_msg = (TextView) view.findViewById(R.id.tv_loading_msg);
		tv_msg.setText(msg);
		ProgressDialog dialog = new ProgressDialog(context, R.style.LoadingDialog);
		dialog.setContentView(view);
		// Turning off both the back key and outside touches means dismiss() is the only way to
		// close it.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
