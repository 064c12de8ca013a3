/*
 * Replaces the spinner's own popup with an AlertDialog that lists the strings given to setList.
 * Choosing row i calls setSelection(i), which fires the normal selection listener.
 */
package com.lanvezo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.Spinner;

import java.util.ArrayList;

/**
 * 下拉选择框: 点击时用setList给的文字列表弹出选择对话框, 选中项通过setSelection
 * 交给OnItemSelectedListener。列表顺序须与适配器一致。
 */
public class CustomerSpinner extends Spinner {

	private ArrayList<String> list;

	public CustomerSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
	}

	@Override
	public boolean performClick() {
		// setList must be called before the first click, because list is null until then.
		new AlertDialog.Builder(getContext())
				.setTitle("请选择")
				.setItems(list.toArray(new String[list.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setSelection(which);
						dialog.dismiss();
					}
				}).show();
		return true;
	}
}
