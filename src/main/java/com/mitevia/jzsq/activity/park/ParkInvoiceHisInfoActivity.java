/*
 * Shows one parking e-invoice request. onCreate reads the "ID" and "ParkingLot" extras, getInfo
 * asks the web service for the detail on a worker thread, and the reply comes back through handler
 * to parseInfo, which fills the fields. When the reply carries a TaxUrl, the PDF row becomes
 * clickable. loadPDF then downloads the file on another thread into external storage and opens it
 * in a PDF viewer, reporting the outcome through mhandler.
 */
package com.mitevia.jzsq.activity.park;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车电子发票详情：按extra "ID"（没有时为0，即最近一次申请）查询开票状态，已开票时可下载查看PDF。
 */
public class ParkInvoiceHisInfoActivity extends Activity implements View.OnClickListener {
	private ImageButton ibBack;
	private TextView tvTitle;
	private TextView tvParkingLot, tvState, tvTaitou, tvJiner, tvSTime, tvContent, tvEmail, tvReason;
	private View layReason;
	private RelativeLayout lyLookPDF;
	private String nameSpace;
	private String methodName;
	private Handler handler;
	/**
	 * Created by each loadPDF call on the main thread. The download thread sends 1 on failure and
	 * 0 when it finishes.
	 */
	private Handler mhandler;
	private CustomProgressDialog progressDialog;
	/**
	 * Stays 0 when the caller passed no "ID" extra.
	 */
	private int ID = 0;
	/**
	 * When non-empty, this is shown instead of the server's ProParkName.
	 */
	private String parkingLot;
	/**
	 * Empty until parseInfo stores TaxUrl; only a non-empty value enables the PDF row.
	 */
	private String urlpath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_park_invoice_his_info);
		initViewAndSetListener();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
				case 105:
					parseInfo((String) msg.obj);
					break;
				case 103:
					ToastUtil.toastShort(ParkInvoiceHisInfoActivity.this, "没有绑定客户号");
					break;
				case 107:
					ToastUtil.toastShort(ParkInvoiceHisInfoActivity.this, msg.obj + "");
					break;
				}
			}
		};
		// Runs after initViewAndSetListener, so ID and parkingLot have already been read from the
		// intent.
		getInfo();
	}

	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("开票详情");
		tvParkingLot = (TextView) findViewById(R.id.tvParkingLot);
		tvState = (TextView) findViewById(R.id.tvState);
		tvTaitou = (TextView) findViewById(R.id.tvTaitou);
		tvJiner = (TextView) findViewById(R.id.tvJiner);
		tvSTime = (TextView) findViewById(R.id.tvSTime);
		tvContent = (TextView) findViewById(R.id.tvContent);
		tvEmail = (TextView) findViewById(R.id.tvEmail);
		tvReason = (TextView) findViewById(R.id.tvReason);
		layReason = findViewById(R.id.layReason);
		lyLookPDF = (RelativeLayout) findViewById(R.id.lyLookPDF);
		ID = getIntent().getIntExtra("ID", 0);
		parkingLot = getIntent().getStringExtra("ParkingLot");
	}

	private void getInfo() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialog();
			JSONObject param = new JSONObject();
			try {
				param.put("UserId", Integer.parseInt(StaticBean.USERID));
				param.put("Id", ID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = param.toString();
			nameSpace = "http://tempuri.org/";
			methodName = "GetElectroniceDetail";
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, handler);
				}
			}).start();
		}
	}

	/**
	 * State：0 申请中，1 已开票，2 开票失败（原因在ErrorMessage）
	 */
	private void parseInfo(String obj) {
		try {
			JSONObject jsonObj = new JSONObject(obj);
			// A "ParkingLot" extra from the caller wins; if it is null or empty, the server's
			// ProParkName is used.
			tvParkingLot.setText(TextUtils.isEmpty(parkingLot) ? jsonObj.optString("ProParkName") : parkingLot);
			tvTaitou.setText(jsonObj.optString("Title"));
			tvJiner.setText(jsonObj.optDouble("Amount") + "元");
			tvSTime.setText(DateUtil.getCommonDate(jsonObj.optString("CreateTime")));
			tvContent.setText(jsonObj.optString("Content"));
			tvEmail.setText(jsonObj.optString("ReceiveEmail"));
			// A State outside 0 to 2 leaves the state text as the layout set it. The reason row
			// appears only for 2.
			switch (jsonObj.optInt("State")) {
			case 0:
				tvState.setText("申请中");
				break;
			case 1:
				tvState.setText("已开票");
				break;
			case 2:
				tvState.setText("开票失败");
				layReason.setVisibility(View.VISIBLE);
				tvReason.setText(jsonObj.optString("ErrorMessage"));
				break;
			}
			// optString yields an empty string when TaxUrl is absent, so the row stays hidden and
			// gets no listener.
			urlpath = jsonObj.optString("TaxUrl");
			if (!urlpath.equals("")) {
				lyLookPDF.setVisibility(View.VISIBLE);
				lyLookPDF.setOnClickListener(this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开始下载
	 */
	public void loadPDF() {
		startProgressDialog();
		// Built on the main thread before the worker starts, so its messages run there and can
		// close the dialog.
		mhandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				if (msg.what == 1) {
					ToastUtil.toastShort(ParkInvoiceHisInfoActivity.this, "文件加载失败！");
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				showPDF(urlpath);
				// Sent after showPDF returns even when it failed, so a failed download delivers 1
				// and then 0. The second stopProgressDialog finds the field null and does nothing.
				mhandler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * 下载PDF到文件夹并打开
	 */
	public void showPDF(String urlpath) {
		// The file name is fixed, so each download overwrites the previous file in the same
		// folder.
		String path = createDir("停车电子发票.pdf");
		byte[] buffer = new byte[8192];
		try {
			BufferedInputStream bin = new BufferedInputStream(new URL(urlpath).openStream());
			BufferedOutputStream bout = new BufferedOutputStream(new FileOutputStream(path));
			int read;
			// read returns -1 only at the end of the stream, so every chunk, including a short
			// last one, is copied.
			while ((read = bin.read(buffer)) > -1) {
				bout.write(buffer, 0, read);
			}
			bout.flush();
			bout.close();
			bin.close();
			// The viewer is opened only after the output is flushed and closed, so it reads the
			// whole download.
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(new File(path)), "application/pdf");
			startActivity(intent);
		} catch (IOException e) {
			e.printStackTrace();
			// Any IOException from opening the URL, creating the file or copying ends here, and
			// message 1 makes the handler show the failure toast.
			mhandler.sendEmptyMessage(1);
		}
	}

	private String createDir(String filename) {
		// Creates the folder if it is missing and returns the path of the named file inside it.
		String path = Environment.getExternalStorageDirectory().getPath() + "/MyMobileDownlod";
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path + "/" + filename;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lyLookPDF:
			loadPDF();
			break;
		case R.id.ibBack:
			finish();
			break;
		}
	}

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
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
