/*
 * Builds a title-less loading dialog from a layout holding one message text. Only createDialog
 * inflates that layout and sets tvMsg, so dialogs must come from it: setMessage on a dialog made
 * with the bare constructor has no text view to write to.
 */
package com.mitevia.jzsq.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.lanvezo.XFHactivity.R;

/**
 * 加载中的提示框：转圈和一行文字。type 为 1 时（提交中）不能用返回键取消，为 0 时可以。
 */
public class CustomProgressDialog extends Dialog {

	private TextView tvMsg;

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public static CustomProgressDialog createDialog(Context context, int type) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_progress_dialog);
		dialog.tvMsg = (TextView) dialog.findViewById(R.id.id_tv_loadingmsg);
		// Only type 1 blocks the back key; any other value, not just 0, leaves the dialog
		// cancellable.
		dialog.setCancelable(type != 1);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public CustomProgressDialog setMessage(String strMessage) {
		tvMsg.setText(strMessage);
		return this;
	}
}
