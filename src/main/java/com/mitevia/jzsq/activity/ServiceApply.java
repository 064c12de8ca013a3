/*
 * Offers a service-application screen that checks a mobile number typed by the user and reports
 * the outcome through toasts. clickRetriPwd validates the input and posts a message code to the
 * Handler built in onCreate. The Handler maps each code to a toast or to showing the submit
 * progress dialog. The dialog is dismissed in onDestroy so it does not outlive the activity.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.util.CheckUtil;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.lanvezo.XFHactivity.R;

public class ServiceApply extends Activity {
	public static final String VERSION = Build.VERSION.RELEASE;
	private Handler handler ;
	// 手机号码输入框
	private EditText edtmail;
	private TextView txtsucmail;
	private CheckUtil checkMail;
	private ImageButton btnback,btnmenu;
	private TextView txttitle;
	private TextView txtleft;
	private CustomProgressDialog progressDialog = null;
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unless the release string is exactly "2.2", a permit-all thread policy lifts StrictMode
		// checks on this thread, such as network access on the main thread.
		if (!VERSION.equals("2.2")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.apply);
		findViews();
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:

					startProgressDialog();
					break;

				case 3:
					Toast.makeText(ServiceApply.this, "请输入手机号码", 3000).show();
					break;

				case 4:
					Toast.makeText(ServiceApply.this, "您输入的手机号码不正确", 3000)
							.show();
					break;

				case 5:
					Toast.makeText(ServiceApply.this, "此功能正在开发", 3000)
							.show();
					break;
				}
			}
		};
	}

	public void findViews() {

		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());

		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText(R.string.serve);

		txtsucmail = (TextView) findViewById(R.id.txt_retrieve_pwd);

	}

	/**
	 * Message codes: blank input after trimming sends 3, a number accepted by checkMobileNO sends
	 * 5, and any other text sends 4. For example, "  " becomes empty after trim and gets the
	 * enter-number prompt.
	 */
	public void clickRetriPwd(View v) {
		checkMail = new CheckUtil();
		String mobile = edtmail.getText().toString().trim();
		if (!mobile.equals("")) {
			if (checkMail.checkMobileNO(mobile)) {
				handler.sendEmptyMessage(5);
			} else {
				handler.sendEmptyMessage(4);
			}
		} else {
			handler.sendEmptyMessage(3);
		}
	}

	class ClickBack implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			finish();
		}

	}

	@Override
	protected void onDestroy() {
		stopProgressDialog();
		super.onDestroy();
	}

	/**
	 * The dialog is built only once; stopProgressDialog nulls it, so a later show builds a new
	 * one.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("正在提交...");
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
