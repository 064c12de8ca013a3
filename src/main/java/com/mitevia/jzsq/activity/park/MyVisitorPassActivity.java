/*
 * Shows a titled screen with a back button for visitor passes. onCreate also builds a UI-thread
 * Handler that closes any loading dialog and turns reply codes 103, 105 and 107 into toasts; any
 * other code only closes the dialog.
 */
package com.mitevia.jzsq.activity.park;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.ToastUtil;
import com.lanvezo.XFHactivity.R;

/**
 * @ClassName: MyVisitorPassActivity
 * @Fuction: 我的访客通行
 */
public class MyVisitorPassActivity extends Activity implements View.OnClickListener {
	private static final String tag = MyVisitorPassActivity.class
			.getSimpleName();

	private ImageButton ibBack;
	private TextView tvTitle;

	private Handler handler;

	private String nameSpace;
	private String methodName;
	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_list_common_activity);
		initViewAndSetListener();

		// For code 105 the reply string itself becomes the toast text, unlike MyMonthCardActivity,
		// where code 105 carries card data to parse.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();

				switch (msg.what) {
				case 103:
					ToastUtil.toastShort(MyVisitorPassActivity.this,
							"没有绑定客户号");
					break;
				case 105:
					ToastUtil.toastShort(MyVisitorPassActivity.this,
							(String) msg.obj);
					break;
				case 107:
					ToastUtil.toastShort(MyVisitorPassActivity.this,
							"" + msg.obj);
					break;
				default:
					break;
				}
			}
		};
	}

	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("我的访客通行");
	}

	@Override
	public void onClick(View v) {
		// Only the back button is wired to this listener, and it ends the activity.
		switch (v.getId()) {
		case R.id.ibBack: // 返回
			finish();
			break;

		default:
			break;
		}
	}

	private void startProgressDialog() {
		// Built lazily and dropped on dismiss, so a show that follows a stop builds a new dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this,
					0);
			progressDialog.setMessage("正在加载数据...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
