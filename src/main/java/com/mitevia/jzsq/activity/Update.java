/*
 * Checks a web service for a newer app version and shows the outcome on an update screen. On
 * create, findViews reads the installed version name, then getValue calls the CheckNewVer service
 * on a worker thread, stores the reply's Ver and Path in static fields and posts a message to a
 * handler that updates the views. getUpdateManager then compares the installed and served
 * versions, so it needs both findViews and a successful reply to have run first. The top back
 * button closes the screen, while the hardware back key's first press is consumed.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import org.json.JSONObject;

public class Update extends Activity {
	private ImageButton btnback;
	private TextView txttitle;
	private TextView txtid;
	private TextView txtids;

	private Intent intent;
	private TextView txtright;
	private Handler handler;
	private String nameSpace;
	private String methodName;
	private String replyText = null;
	/**
	 * Static so getUpdateManager can read it without an instance; set only when the reply's
	 * IsSuccess is "true".
	 */
	private static String ver = null;
	/**
	 * Installed version name; stays null if the package lookup in findViews fails.
	 */
	private static String ve = null;
	private static String path = null;
	private String result = null;
	public static final String VERSION = Build.VERSION.RELEASE;
	private CustomProgressDialog progressDialog;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lifts StrictMode's thread limits on any release other than "2.2".
		if (!VERSION.equals("2.2")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update);
		findViews();
		// Created in onCreate on the main thread, so its messages run there and may touch views.
		handler = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					startProgressDialog();
					break;
				case 2:
					// Shows the fixed text "1.2", not the ver value just received.
					txtids.setText("1.2");
					break;
				case 3:
					txtids.setText("?");
					// Appending "" turns a null result into the text "null" rather than passing
					// null to the toast.
					Toast.makeText(Update.this, result + "", 3000).show();
					break;
				}
			}
		};
		getUpdate();
	}

	public void findViews() {
		intent = new Intent();
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("系统更新");
		txtid = (TextView) findViewById(R.id.txt_id);
		txtids = (TextView) findViewById(R.id.txt_ids);
		PackageManager pm = getPackageManager();
		PackageInfo pi;
		try {
			// Flag 0 asks for the basic package data, which includes versionName.
			pi = pm.getPackageInfo(this.getPackageName(), 0);
			txtid.setText(pi.versionName);
			ve = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	public void getUpdate() {

		this.nameSpace = "http://tempuri.org/";
		this.methodName = "CheckNewVer";
		System.out.println("-----------------------------");
		// Sends an empty parameter string, so the service gets no arguments.
		getValue(StaticBean.URL, nameSpace, methodName, "", 1);
	}

	/**
	 * The call runs on a worker thread. replyText, result, ver and path are written there and read
	 * on the UI thread through the handler. Invalid JSON sends no message, so txtids keeps its
	 * text.
	 */
	public void getValue(final String urls, final String nameSpaces,
			final String methodNames, final String paramss, final int num) {
		new Thread(new Runnable() {
			public void run() {
				try {
					replyText = WebServiceUtil.CallWebService(urls, nameSpaces,
							methodNames, paramss);
					if (replyText != null) {

						try {
							JSONObject item = new JSONObject(replyText);
							String suc = item.optString("IsSuccess");
							result = item.optString("ErrorMessage");
							// optString returns "" for a missing key, so a reply without IsSuccess
							// takes the failure branch.
							if (suc.equals("true")) {
								ver = item.optString("Ver");
								path = item.optString("Path");
								handler.sendEmptyMessage(2);
							} else {
								handler.sendEmptyMessage(3);
							}

						} catch (Exception e) {
							System.out.println(e + "-e----------------------------");
							e.printStackTrace();
						}
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}).start();
	}

	/**
	 * For example, ve "1.2" becomes 12 and ver "1.10" becomes 110, so 110 > 12 returns path.
	 * Throws if either field is null or holds anything but digits and dots.
	 */
	public static String getUpdateManager() {
		// Compare versions as integers after stripping the dots
		int o1 = Integer.parseInt(ve.replace(".", ""));
		int o2 = Integer.parseInt(ver.replace(".", ""));

		if(o2>o1){
			return path;
		}else{
			return null;
		}
	}

	public void getResult(final String text, final int num) {
		new Thread(new Runnable() {
			public void run() {
				switch (num) {
				default:
					return;
				}
			}
		}).start();
	}

	class ClickBack implements View.OnClickListener {

		public void onClick(View v) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses the dialog while its window is still attached, before the activity is torn
		// down.
		stopProgressDialog();
		super.onDestroy();
	}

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
			// Cleared so a later startProgressDialog builds a new dialog.
			progressDialog = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true on the first press swallows it, so the hardware back key never reaches
		// the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
