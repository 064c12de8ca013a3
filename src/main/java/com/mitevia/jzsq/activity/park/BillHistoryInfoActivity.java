/*
 * Shows one invoice's detail. onCreate reads the "ID" extra, and getInfo then calls the
 * GetPropertyElectHistoryDetail web method on a background thread, passing handler for the reply.
 * Message 105 hands the JSON reply to parseInfo, which fills the header fields and adds one
 * inflated row per payment record. parseInfo also stores TaxUrl in urlpath and only then makes the
 * PDF row clickable, so loadPDF can run only after a reply with a non-empty URL. loadPDF downloads
 * that URL on a worker thread into external storage and starts a PDF viewer, and mhandler reports
 * completion or failure back on the main thread.
 */
package com.mitevia.jzsq.activity.park;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevia.jzsq.bean.BillHisInfoBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillHistoryInfoActivity extends Activity implements View.OnClickListener{
	private final static String tag = BillHistoryInfoActivity.class.getSimpleName();
	private ImageButton ibBack;
	private TextView tvTitle;
	private TextView tvWtime;
	private TextView tvTaitou;
	private TextView tvJiner;
	private TextView tvSTime;
	private TextView tvTaxCode;
	private TextView tvInfoTital;
	private LinearLayout lyInvoiceHisInfo;
	private String nameSpace;
	private String methodName;
	private Handler handler;
	private CustomProgressDialog progressDialog;
	private Handler mhandler;
	private ProgressDialog dialog;
	private RelativeLayout lyLookPDF;
	/**
	 * Invoice id from the launching intent's "ID" extra; it stays 0 when the extra is absent and
	 * is sent as "Id" in the detail request.
	 */
	private int ID = 0;
	/**
	 * Empty until parseInfo reads TaxUrl; the download thread reads it when it runs.
	 */
	private String urlpath = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_billhistory_info);
		initViewAndSetListener();
		dialog = new ProgressDialog(this);
		// Every reply this handler receives first closes the loading dialog started by getInfo;
		// 105 carries the JSON text and 107 carries a message shown as is.
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
				case 105:
					parseInfo((String) msg.obj); 
					break;
				case 103:
					ToastUtil.toastShort(BillHistoryInfoActivity.this, "没有绑定客户号");
					break;
				case 107:
					ToastUtil.toastShort(BillHistoryInfoActivity.this,msg.obj+"");
					break;
				}
			}
		};
		// The views must already exist when the request goes out, because the reply handler writes
		// into them.
		getInfo();
	}
	public void inidialog() {
		dialog.setTitle("正在联网下载数据...");
		dialog.setMessage("请稍后...");
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 设置进度条的风格为HORIZONTAL.
		dialog.setTitle("提示");
		dialog.setMessage("正在下载数据，请稍等....");
		dialog.setProgress(0); // 设置ProgressDialog 的进度条步骤.
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.show();
	}
	/**
	 * 开始下载
	 */
	public void loadPDF() {
		startProgressDialog();
		// A new handler is created for each download, so the worker thread posts to a handler
		// bound to the main thread, where the dialogs and toasts may be touched.
		mhandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
				case 0:
					if (dialog != null) {
						dialog.cancel();
						dialog.setProgress(0);
					}
					break;
				case 1:
					ToastUtil.toastShort(BillHistoryInfoActivity.this, "文件加载失败！");
					break;

				}
			};
		};
		loadDataThreah ldt = new loadDataThreah();
		ldt.start();

	}

	/**
	 * Worker for loadPDF; it reads urlpath when run() starts, not when the thread is created.
	 */
	class loadDataThreah extends Thread {
		@Override
		public void run() {
			// Message 0 is sent after showPDF either returns or throws, so the dialogs close even
			// on failure; an IOException also sends 1 from inside showPDF.
			try {
				showPDF(urlpath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 完成数据加载后 给handler发送一个消息
			mhandler.sendEmptyMessage(0);
		}
	}

	/**
	 * 下载PDF到文件夹并打開
	 * 
	 * @param urlpath
	 * @throws Exception
	 */
	public void showPDF(String urlpath) throws Exception {
		URL url = new URL(urlpath);
		// The file name is fixed, so each download replaces the previous invoice PDF in the same
		// folder.
		String path = createDir("电子发票.pdf");// 要保存文件的路径
		byte[] buffer = new byte[8192];
		int ava = 0;
		long start = System.currentTimeMillis();
		try {
			HttpURLConnection urlcon = (HttpURLConnection) url.openConnection();
			// Total size comes from the Content-Length header and is held as a double, so the
			// percent below uses floating division.
			double fileLength = (double) urlcon.getContentLength();
			BufferedInputStream bin = new BufferedInputStream(url.openStream());
			BufferedOutputStream bout = new BufferedOutputStream(
					new FileOutputStream(path));// 创建文件
			int read;
			while ((read = bin.read(buffer)) > -1) {
				bout.write(buffer, 0, read);
				ava += read;
				// Percent of the reported length; for example, 50000 of 200000 bytes gives
				// floor(25.0) = 25.
				int percent = (int) Math.floor(ava / fileLength * 100);
				if (dialog != null)
					dialog.setProgress(percent); // 把当前下载的百分比显示在进度条旁
				long elapsed = System.currentTimeMillis() - start;
				// Bytes per millisecond, which approximates kB/s: 50000 bytes after 100 ms gives
				// 500. The guard avoids a division by zero on a read that finishes within the
				// first millisecond.
				long speed = elapsed > 0 ? ava / elapsed : 0;
				System.out.println("Download: " + ava + " byte(s)" + "    avg speed: " + speed + "  (kb/s)");
			}
			bout.flush();
			bout.close();

			// The viewer is started from this worker thread right after the file is closed;
			// getPdfFileIntent adds FLAG_ACTIVITY_NEW_TASK.
			Intent intent = getPdfFileIntent(Uri.parse(path).toString());
			startActivity(intent);

		} catch (IOException e) {
			e.printStackTrace();
			mhandler.sendEmptyMessage(1);
		}
	}

	// 创建目录文件夹
	private String createDir(String filename) {
		// Builds <external storage>/MyMobileDownlod/<filename> and creates the folder on first
		// use; the result is a plain path, not a URI.
		File sdcardDir = Environment.getExternalStorageDirectory();
		String path = sdcardDir.getPath() + "/MyMobileDownlod";
		File path1 = new File(path);
		if (!path1.exists()) { // 若不存在，创建目录
			path1.mkdirs();
		}
		return (path + "/" + filename);
	}

	// 构建用于打开PDF文件的intent
	public Intent getPdfFileIntent(String path) {
		Intent i = new Intent("android.intent.action.VIEW");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(path));
		i.setDataAndType(uri, "application/pdf");
		return i;
	}

	private void getInfo() {
		// With no network, only a toast is shown and no dialog is started.
		if (!CommonUtils.isNetworkAvailable(BillHistoryInfoActivity.this)) {
			ToastUtil.toastShort(BillHistoryInfoActivity.this, "没有连接网络");
		} else {
			startProgressDialog();
			JSONObject param = new JSONObject();
			try {
				// StaticBean.USERID must hold digits; otherwise parseInt throws
				// NumberFormatException, which the JSONException catch does not handle.
				param.put("UserId", Integer.parseInt(StaticBean.USERID));
				param.put("Id", ID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = param.toString();
			nameSpace = "http://tempuri.org/";
			methodName = "GetPropertyElectHistoryDetail";
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Runs off the main thread; the reply comes back through handler, whose
					// messages are processed on the main thread.
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity,
							202, handler);	
				}
			}).start();
		}
	}

	private void parseInfo(String obj) {
		List<BillHisInfoBean> list = new ArrayList<BillHisInfoBean>();
		try {
			JSONObject jsonObj = new JSONObject(obj);
			// A reply without a "List" array throws JSONException and leaves every field unfilled.
			JSONArray jsonArr = jsonObj.getJSONArray("List");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject item = jsonArr.getJSONObject(i);
				BillHisInfoBean car = new BillHisInfoBean();
				car.setPayAmount(item.optDouble("amount"));
				car.setBillNo(item.optString("BillNo"));
				car.setDate(item.optString("Date"));
				car.setSettleType(item.optString("SettleType"));
				list.add(car);
				View view = LayoutInflater.from(BillHistoryInfoActivity.this).inflate(R.layout.jz_item_billhistoryinfo, null);
				TextView tvBillNo = (TextView) view.findViewById(R.id.tvBillNo);
				tvBillNo.setText(car.getBillNo());
				TextView tvAmount = (TextView) view.findViewById(R.id.tvAmount);
				tvAmount.setText(car.getPayAmount()+"" + "元");
				TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
				tvDate.setText(car.getDate());
				TextView tvPayType = (TextView) view.findViewById(R.id.tvPayType);
				tvPayType.setText("缴费方式：" + car.getSettleType());
				TextView tvTaxNo = (TextView) view.findViewById(R.id.tvTaxNo);
				// The invoice code and number come from the top-level object, so every row repeats
				// the same values.
				tvTaxNo.setText("发票代码：" + jsonObj.optString("TaxNo"));
				TextView tvtaxNum = (TextView) view.findViewById(R.id.tvtaxNum);
				tvtaxNum.setText("发票号码：" + jsonObj.optString("TaxNumber"));
				lyInvoiceHisInfo.addView(view);
			}
			tvWtime.setText(jsonObj.optString("TaxDate"));
			tvTaitou.setText(""+jsonObj.optString("TaxName"));
			tvJiner.setText(jsonObj.optString("Amount")+"元");
			tvSTime.setText("开票时间："+jsonObj.optString("TaxDate"));
			tvTaxCode.setText(jsonObj.optString("TaxCode"));
			// Counts the rows built above; for example, three list items give "共 3 条缴费记录".
			tvInfoTital.setText("共 "+list.size()+" 条缴费记录");
			urlpath = jsonObj.optString("TaxUrl");
			// optString yields "" for a missing TaxUrl; in that case the PDF row gets no listener
			// and stays inert.
			if(!urlpath.equals("")){
				lyLookPDF.setOnClickListener(this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void initViewAndSetListener() {
		ibBack = (ImageButton)findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText("发票详情");
		tvWtime = (TextView)findViewById(R.id.tvWtime);
		tvTaitou = (TextView)findViewById(R.id.tvTaitou);
		tvJiner = (TextView)findViewById(R.id.tvJiner);
		tvSTime = (TextView)findViewById(R.id.tvSTime);
		tvTaxCode = (TextView)findViewById(R.id.tvTaxCode);
		tvInfoTital = (TextView)findViewById(R.id.tvInfoTital);
		lyInvoiceHisInfo = (LinearLayout)findViewById(R.id.lyInvoiceHisInfo);
		lyLookPDF = (RelativeLayout)findViewById(R.id.lyLookPDF);
		// Read here because onCreate calls initViewAndSetListener before getInfo, so the request
		// carries this value.
		ID = getIntent().getIntExtra("ID", 0);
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
	/**
	 * 启动进度条
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			// Created lazily; stopProgressDialog nulls the field, so each start after a stop
			// builds a new dialog.
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("正在加载数据...");
		}
		progressDialog.show();
	}

	/**
	 * 关闭进度条
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
