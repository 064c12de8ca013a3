/*
 * Shows the survey questionnaire as the second step and submits the answers. onCreate keeps the
 * personal-info JSON passed by step one, builds the list with a submit footer and requests the
 * questionnaire on a background thread. The Handler hands the reply to parseResearchInfo, which
 * flattens it into researchList as category header rows followed by their question rows, plus
 * mSections and mPositions for the pinned headers. The submit button merges the personal info with
 * the answers read back from researchList and posts it; on success the screen sets result 1 and
 * finishes, which also closes step one.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.adapter.ResearchAdapter;
import com.mitevia.jzsq.bean.ResearchBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.IConstant;
import com.mitevia.jzsq.util.LogUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 满意度调查第二步，填写问卷
 * 
 */
public class SatisfactionResearchActivityTwo extends Activity implements View.OnClickListener{

	private static final String tag = SatisfactionResearchActivityTwo.class
			.getSimpleName();
	private ImageButton ibBack;
	private TextView tvTitle;
	private Handler handler;
	private Button btnSubmit;
	private PinnedHeaderListView mListView;
	/**
	 * The same row objects are handed to ResearchAdapter, and submitResearchInfo reads each row's
	 * answer from them at submit time.
	 */
	private List<ResearchBean> researchList = new ArrayList<ResearchBean>();
	/**
	 * Header titles, in the order they appear in researchList.
	 */
	private List<String> mSections;
	/**
	 * Index in researchList of each header row; one entry per entry in mSections.
	 */
	private List<Integer> mPositions;
	private ResearchAdapter mAdapter;
	private String nameSpace;
	private String methodName;
	private CustomProgressDialog progressDialog;
	/**
	 * Stays 0 until a questionnaire with a non-zero Id is parsed; sent as billId on submit.
	 */
	private int surveyId;
	/**
	 * Step one's JSON string, used as the base object of the submission.
	 */
	private String personalInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_satisfaction_research_two);
		
		personalInfo = getIntent().getStringExtra("personalInfo");

		initViewAndSetListener();

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every reply dismisses the dialog first, whatever its code.
				stopProgressDialog();
				switch (msg.what) {
				case 105:// 得到满意度调查信息
					parseResearchInfo((String)msg.obj);
					break;
				case 100:// 提交问卷成功
					ToastUtil.toastShort(SatisfactionResearchActivityTwo.this, "问卷提交成功");
					// Result code 1 is the value step one checks in onActivityResult to finish
					// itself.
					setResult(1, getIntent());
					finish();
					break;
				case 107:
					// Appending "" turns a null obj into the text "null" instead of throwing.
					ToastUtil.toastShort(SatisfactionResearchActivityTwo.this, msg.obj + "");
					break;
				case 103:
					ToastUtil.toastShort(SatisfactionResearchActivityTwo.this, "请先绑定客户号");
					break;
				default:
					break;
				}
			}
		};
		
		getResearchInfo();
	}
	
	private void submitResearchInfo(){
		if (!CommonUtils.isNetworkAvailable(SatisfactionResearchActivityTwo.this)) {
			ToastUtil.toastShort(SatisfactionResearchActivityTwo.this, "没有连接网络");
		} else {
			startProgressDialog();
			JSONObject param = null;
			try {
				param = new JSONObject(personalInfo);
				// StaticBean.USERID must hold decimal digits here, since it is parsed to an int,
				// while getResearchInfo sends it unparsed.
				param.put("UserId", Integer.parseInt(StaticBean.USERID));
				param.put("billId", surveyId);
				
				JSONArray jsonArray = new JSONArray();
				// Only score and short-answer rows become items, so category header rows add
				// nothing; e.g. header, score "4", text "" gives two items.
				for(int i=0;i<researchList.size();i++){
					JSONObject item = new JSONObject();
					if(researchList.get(i).getResearchTypeId() == IConstant.ResearchTypeId_Score){
						item.put("itemId", researchList.get(i).getId());
						if(TextUtils.isEmpty(researchList.get(i).getResearchAnswer())){
							// An unanswered score is sent as 0; an answer such as "4.5" is parsed
							// to the float 4.5.
							item.put("selResult", 0);
						}else{
							item.put("selResult", Float.parseFloat(researchList.get(i).getResearchAnswer()));
						}
						item.put("txtResult", "");
						jsonArray.put(item);
					}else if(researchList.get(i).getResearchTypeId() == IConstant.ResearchTypeId_ShortAnswer){
						item.put("itemId", researchList.get(i).getId());
						// Short answers always send selResult 0 and carry their text in txtResult,
						// while score items send an empty txtResult.
						item.put("selResult", 0);
						if(TextUtils.isEmpty(researchList.get(i).getResearchAnswer())){
							item.put("txtResult", "");
						}else{
							item.put("txtResult", researchList.get(i).getResearchAnswer());
						}
						jsonArray.put(item);
					}
				}
				param.put("items", jsonArray);	
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = param.toString();
			Log.e(tag, "param=" + param.toString());
			nameSpace = "http://tempuri.org/";
			methodName = "AddAnswerQuestionnaire";
			// The blocking call runs off the UI thread and reports back through handler, whose
			// code-100 branch closes the screen.
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName,
							strEntity, 201, handler);
				}
			}).start();
		}
	}

	private void parseResearchInfo(String obj) {

		LogUtil.e("-----parseResearchInfo------obj=" + obj);

		// Rebuilt on every reply so sections and positions match the new researchList.
		mSections = new ArrayList<String>();
		mPositions = new ArrayList<Integer>();
		
		try {
			// Cleared first so a repeated reply replaces the rows instead of appending duplicates.
			researchList.clear();
			JSONObject jsonObj = new JSONObject(obj);
			// A missing or zero Id only shows a toast; generateTestData still runs, leaving a list
			// with only the submit footer.
			if(jsonObj.optInt("Id") == 0){
				ToastUtil.toastShort(getApplicationContext(), "暂无调查问卷");
			}else{
				surveyId = jsonObj.optInt("Id");
				// If Items or a DetailItems array is missing, the JSONException skips the rest of
				// the parsing, but rows already added stay and the adapter is still built.
				JSONArray jsonArray = jsonObj.getJSONArray("Items");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					ResearchBean research = new ResearchBean();
					research.setResearchCategoryId(item.optInt("TypeId"));
					research.setResearchCategory(item.optString("TypeName"));
					research.setResearchTypeId(IConstant.ResearchTypeId_Category);
					// A type with an empty name adds no header row or section entry; its questions
					// are appended straight after the previous rows.
					if(!TextUtils.isEmpty(research.getResearchCategory())){
						researchList.add(research);
						mSections.add(item.optString("TypeName"));
						// The header's position is the index it was just added at.
						mPositions.add(researchList.size() - 1);
					}
					JSONArray jsonQuestionArr = item.getJSONArray("DetailItems");
					for (int j = 0; j < jsonQuestionArr.length(); j++) {
						JSONObject detailItem = jsonQuestionArr.getJSONObject(j);
						ResearchBean research1 = new ResearchBean();
						research1.setId(detailItem.optInt("ItemsId"));
						research1.setResearchQuestion(detailItem.optString("ItemContent"));
						if(detailItem.optBoolean("IsSelect")){
							research1.setResearchTypeId(IConstant.ResearchTypeId_Score);
						}else{
							research1.setResearchTypeId(IConstant.ResearchTypeId_ShortAnswer);
						}
						researchList.add(research1);
						// The number counts only question rows: category A with two questions
						// gives list sizes 2 and 3 with one section, numbers 1 and 2; category B's
						// first question gives size 5 minus 2 sections, number 3.
						research1.setResearchQuestionNo(researchList.size()-mSections.size());
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.e("-----parseResearchInfo------mPositions=" + mPositions);
		LogUtil.e("-----parseResearchInfo------mSections=" + mSections);
		LogUtil.e("-----parseResearchInfo------researchList=" + researchList);

		// The adapter is built anew after every parse, including empty or failed ones.
		generateTestData();
	}

	private void generateTestData() {
		mAdapter = new ResearchAdapter(this, researchList, mSections, mPositions);
		mListView.setAdapter(mAdapter);
		// The adapter also serves as the scroll listener that drives the pinned header view set
		// next.
		mListView.setOnScrollListener(mAdapter);
		mListView.setPinnedHeaderView(LayoutInflater.from(this).inflate(
				R.layout.jz_item_pinned_header, mListView, false));
	}

	private void getResearchInfo() {
		if (!CommonUtils.isNetworkAvailable(SatisfactionResearchActivityTwo.this)) {
			ToastUtil.toastShort(SatisfactionResearchActivityTwo.this,
					"没有连接网络");
		} else {
			startProgressDialog();
			JSONObject param = new JSONObject();
			try {
				param.put("UserId", StaticBean.USERID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = param.toString();
			Log.e(tag, "param=" + param.toString());
			nameSpace = "http://tempuri.org/";
			methodName = "GetQuestionnaire";
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName,
							strEntity, 202, handler);
				}
			}).start();
		}
	}

	/* 初始化控件并添加点击监听事件 */
	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("满意度调查");

		mListView = (PinnedHeaderListView) findViewById(R.id.friends_display);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// Inflated without a parent and added as a footer here, before generateTestData sets the
		// adapter, which older ListView versions require.
		View layFooter = layoutInflater.inflate(R.layout.jz_button_submit, null);
		btnSubmit = (Button) layFooter.findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitResearchInfo();
			}
		});
		mListView.addFooterView(layFooter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			// Guarded so a failure to hide the keyboard still lets the screen finish.
			try {
				CommonUtils.hideInputMethod(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
			break;
		default:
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
