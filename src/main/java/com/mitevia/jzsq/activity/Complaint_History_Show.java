/*
 * Loads the user's complaint, suggestion or praise history from the GetComplaintList web service,
 * lists it, and lets finished items open an evaluation screen. onCreate reads the extras in
 * findViews, builds the Handler and then calls getData. getData posts what=0 to show the spinner
 * and starts a worker thread in getValue. That thread stores the parsed list in complist or a
 * message in result, then posts 1 (bind the list), 2 (toast the result) or 3 (empty). The handler
 * reads those fields on the main thread. A successful evaluation comes back with request code 303
 * and runs the same query again.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.bean.Accessory;
import com.mitevia.jzsq.bean.ComplaintBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.util.IConstant;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.AccessoriesView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投诉/建议/表扬历史：按起止日期（extra "ymd"、"endymd"）和类别（extra "type"）查询并列出，已完成的可评价。
 */
public class Complaint_History_Show extends Activity {
	private Handler handlers;
	private String nameSpace;
	private String methodName;
	private String replyText = null;
	/**
	 * Written by the worker thread before it posts what=2, and read by the handler to build the
	 * toast.
	 */
	private String result = null;
	private String ymd = null;
	private String endymd = null;
	private String type = null;
	private Intent intent;
	private ListView complaint;
	private List<ComplaintBean> complist;
	private TextView txttitle;
	private ImageButton btnback;
	private CustomProgressDialog progressDialog;
	private ComplaintAdapter adapter;

	class ClickBack implements View.OnClickListener {
		public void onClick(View v) {
			Complaint_History_Show.this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.complaint_history_show);
		findViews();
		// This must be assigned before getData runs, because getData sends what=0 through it at
		// once.
		handlers = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					startProgressDialog();
					break;
				case 1:
					stopProgressDialog();
					adapter = new ComplaintAdapter(complist);
					complaint.setAdapter(adapter);
					break;
				case 2:
					stopProgressDialog();
					Toast.makeText(Complaint_History_Show.this, "" + result, Toast.LENGTH_LONG).show();
					break;
				case 3:
					stopProgressDialog();
					Toast.makeText(Complaint_History_Show.this, "没有相关的投诉建议信息！", Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
		getData();
	}

	public void findViews() {
		intent = getIntent();
		ymd = intent.getStringExtra("ymd");
		endymd = intent.getStringExtra("endymd");
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView) findViewById(R.id.txtname);
		type = intent.getStringExtra("type");
		// With no type extra the default title is used. Otherwise "查询" is removed, so "投诉历史查询"
		// becomes "投诉历史".
		txttitle.setText(type == null ? "投诉/建议历史" : type.replace("查询", ""));
		complaint = (ListView) findViewById(R.id.complaint);
	}

	public void getData() {
		handlers.sendEmptyMessage(0);
		nameSpace = "http://tempuri.org/";
		methodName = "GetComplaintList";
		JSONObject param = new JSONObject();
		// ymd and endymd go in as the raw extra strings. A missing extra leaves StartDate or
		// EndDate out of the request, because JSONObject.put with a null value removes the key.
		try {
			param.put("userid", StaticBean.USERID);
			param.put("StartDate", ymd);
			param.put("EndDate", endymd);
			// 投诉/建议/表扬各查各的, "投诉/建议历史查询"查全部
			param.put("TypeID", "投诉历史查询".equals(type) ? 1 : "建议历史查询".equals(type) ? 2 : "表扬历史查询".equals(type) ? 3 : 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getValue(StaticBean.URL, nameSpace, methodName, param.toString());
	}

	public void getValue(final String url, final String namespace,
			final String method, final String params) {
		new Thread(new Runnable() {
			public void run() {
				try {
					replyText = WebServiceUtil.CallWebService(url, namespace, method, params);
					Log.e("replyText", "replyText=" + replyText);
					JSONObject item = new JSONObject(replyText);
					result = item.optString("ErrorMessage");
					// Only the exact string "true" counts as success. Any other IsSuccess value
					// posts 2 with the ErrorMessage text, which is empty when that key is absent.
					if (item.optString("IsSuccess").equals("true")) {
						complist = SQTUtil.getComplaintList(replyText);
						if (complist.size() > 0) {
							handlers.sendEmptyMessage(1);
						} else {
							handlers.sendEmptyMessage(3);
						}
					} else {
						handlers.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = "网络通信异常";
					handlers.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		// Dismisses a spinner that is still showing so it is not left on the finished activity.
		stopProgressDialog();
		super.onDestroy();
	}

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes the next startProgressDialog, for example on a reload after
			// an evaluation, create a new dialog.
			progressDialog = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 评价成功后按同样的日期重新加载
		if (resultCode == RESULT_OK && requestCode == 303) {
			// 303 is the request code that the evaluate button in getView passes to
			// startActivityForResult.
			getData();
		}
	}

	/**
	 * Adapter over the list from one query. A reload builds a new adapter instead of updating this
	 * one.
	 */
	class ComplaintAdapter extends BaseAdapter {
		private List<ComplaintBean> list = new ArrayList<ComplaintBean>();

		ComplaintAdapter(List<ComplaintBean> data) {
			list = data;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ComplaintBean comp = list.get(position);
			// Each row is inflated anew and bound from the bean at that position.
			View view = LayoutInflater.from(Complaint_History_Show.this).inflate(
					R.layout.complaint_history_show_item, null);
			TextView billno = (TextView) view.findViewById(R.id.tv_billno);
			TextView type = (TextView) view.findViewById(R.id.txtfutype);
			TextView date = (TextView) view.findViewById(R.id.txtfudate);
			TextView info = (TextView) view.findViewById(R.id.txtfuinfo);
			TextView state = (TextView) view.findViewById(R.id.txtfustate);
			TextView qkinfo = (TextView) view.findViewById(R.id.txtqkinfo);
			TextView tv_line = (TextView) view.findViewById(R.id.tv_line);
			AccessoriesView accessoriesView = (AccessoriesView) view.findViewById(R.id.accessories);
			View layEvaluate = view.findViewById(R.id.layEvaluate);
			List<Accessory> accessories = comp.getAccessories();
			// The divider and the attachments view are shown only for a non-empty attachment list;
			// otherwise they keep the visibility set in the layout.
			if (accessories != null && accessories.size() > 0) {
				tv_line.setVisibility(View.VISIBLE);
				accessoriesView.setVisibility(View.VISIBLE);
				try {
					accessoriesView.bind(accessories);
				} catch (Exception e) {
				}
			}
			billno.setText(comp.getBillNo());
			type.setText(comp.getComplaintType());
			date.setText(DateUtil.getCommonDate(comp.getSubmitDate()));
			// Surrounding whitespace and every CR or LF are removed, so the description shows as
			// one run of text.
			info.setText(comp.getDescription().trim().replaceAll("\r|\n", ""));
			state.setText(comp.getState());
			qkinfo.setText(comp.getResult());
			// Only rows whose state is exactly "已完成" show the evaluate area; all other rows hide
			// it.
			if ("已完成".equals(comp.getState())) {
				final Button btnWaitEvaluate = (Button) view.findViewById(R.id.btnWaitEvaluate);
				layEvaluate.setVisibility(View.VISIBLE);
				// A non-empty formatted evaluation time means an evaluation exists, so the button
				// label changes to view mode.
				if (!TextUtils.isEmpty(DateUtil.getCommonDate(comp.getEvaluateTime()))) {
					btnWaitEvaluate.setText("查看评价");
				}
				btnWaitEvaluate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent evaluate = new Intent(Complaint_History_Show.this, EvaluateServerActivity.class);
						evaluate.putExtra("EvaluateBean", (Serializable) comp);
						// The button's current label is passed on, so the next screen receives
						// either the layout's default text or "查看评价".
						evaluate.putExtra("evaluate_option", btnWaitEvaluate.getText().toString());
						evaluate.putExtra("EvaluateType", IConstant.EvaluateType_Compaint);
						startActivityForResult(evaluate, 303);
					}
				});
			} else {
				layEvaluate.setVisibility(View.GONE);
			}
			return view;
		}
	}
}
