/*
 * An empty AlertDialog whose window background is replaced by a drawable resource when the dialog
 * is created.
 */
package com.lanvezo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.lanvezo.XFHactivity.R;

/**
 * 选择对话框: 白色圆角的空对话框, 调用者用addContentView放入自己的列表。
 */
public class SelectDialog extends AlertDialog {

	public SelectDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs in onCreate, after the base setup, so this background applies before the dialog is
		// first shown.
		getWindow().setBackgroundDrawableResource(R.drawable.view_select_dialog_bg);
	}
}
