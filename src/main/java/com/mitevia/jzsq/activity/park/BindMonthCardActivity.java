/*
 * Looks up month cards by a card number or plate number the user types, and binds the tapped card
 * to the current user. A search click runs getInfo, whose worker thread sends the request with the
 * handler. Code 105 in the handler feeds parseInfo, which refills two parallel lists. The list
 * view shows the text list, and the click listener indexes the bean list at the same position. A
 * tap runs bindMonthCard, and code 100 sets CommonUtils.isBindSuccess and closes the page.
 */
package com.mitevia.jzsq.activity.park;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.bean.CarBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定月卡：按月卡号或车牌号查询月卡，点选一张绑定，成功后置CommonUtils.isBindSuccess并关闭。
 */
public class BindMonthCardActivity extends Activity implements View.OnClickListener {

	private ImageButton ibBack;
	private TextView tvTitle;
	private EditText etCardNum;
	private View laySearch;
	private ListView mListView;
	private Handler handler;
	private CustomProgressDialog progressDialog;
	private String nameSpace;
	private String methodName;
	/**
	 * Kept in step with cardNameList: entry i of both lists describes the same card, so one list
	 * position can index either list.
	 */
	private List<CarBean> cardList = new ArrayList<CarBean>();
	private List<String> cardNameList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_bind_month_card);
		initViewAndSetListener();
		// Every handled message first dismisses the progress dialog, whatever its code, so the
		// dialog opened for a request closes when any reply arrives.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
				case 100: // 绑定成功
					CommonUtils.isBindSuccess = true;
					ToastUtil.toastShort(BindMonthCardActivity.this, "月卡绑定成功");
					finish();
					break;
				case 105: // 查询到的月卡
					parseInfo((String) msg.obj);
					// An empty list hides the list view and reports that no card was found. This
					// includes a list left empty because parsing failed.
					if (cardList.size() > 0) {
						mListView.setAdapter(new ArrayAdapter<String>(BindMonthCardActivity.this,
								android.R.layout.simple_list_item_1, cardNameList));
						mListView.setVisibility(View.VISIBLE);
					} else {
						mListView.setVisibility(View.GONE);
						ToastUtil.toastShort(BindMonthCardActivity.this, "未查到此月卡信息");
					}
					break;
				case 103:
					ToastUtil.toastShort(BindMonthCardActivity.this, "没有绑定客户号");
					break;
				case 107:
					ToastUtil.toastShort(BindMonthCardActivity.this, msg.obj + "");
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
		tvTitle.setText("绑定月卡");
		etCardNum = (EditText) findViewById(R.id.etCardNum);
		laySearch = findViewById(R.id.laySearch);
		laySearch.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.mListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes cardList directly. This works only because the adapter was
				// built from cardNameList in the same order.
				bindMonthCard(cardList.get(position).getCarId());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.laySearch:
			// The trimmed text is checked, so input made only of spaces is rejected before any
			// request is sent.
			if (TextUtils.isEmpty(etCardNum.getText().toString().trim())) {
				ToastUtil.toastShort(getApplicationContext(), "请输入月卡号或车牌号");
			} else {
				getInfo(etCardNum.getText().toString().trim());
			}
			break;
		case R.id.ibBack:
			finish();
			break;
		default:
			break;
		}
	}

	// 解析查询到的月卡
	private void parseInfo(String msg) {
		// Both lists are cleared first so a new search never mixes with earlier results. If
		// parsing throws, nothing is added and both lists stay empty.
		cardList.clear();
		cardNameList.clear();
		try {
			cardList.addAll(SQTUtil.getMonthCardListByCarNumOrCardNo(msg));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		for (CarBean card : cardList) {
			// Each row is three lines. For example, card A01, plate X123 and lot P1 give the card
			// line, plate line and parking-lot line, each ending in those values.
			cardNameList.add("卡号：" + card.getCardNo() + "\n车牌号：" + card.getCarNum()
					+ "\n停车场：" + card.getCarParkingLot());
		}
	}

	// 按月卡号或车牌号查询月卡
	private void getInfo(String keyWord) {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialog();
			JSONObject param = new JSONObject();
			try {
				param.put("UserId", Integer.parseInt(StaticBean.USERID));
				param.put("KeyWord", keyWord);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = param.toString();
			// The worker thread reads nameSpace and methodName from these fields when it runs, not
			// from locals, so they are set just before it starts.
			nameSpace = "http://tempuri.org/";
			methodName = "GetMonthCardByCarNumOrCardNo";
			new Thread(new Runnable() {
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, handler);
				}
			}).start();
		}
	}

	// 绑定月卡
	private void bindMonthCard(int monthCardId) {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialog();
			JSONObject param = new JSONObject();
			try {
				// The user id is sent as a number, and ID is the card id taken from the tapped
				// bean.
				param.put("UserId", Integer.parseInt(StaticBean.USERID));
				param.put("ID", monthCardId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = param.toString();
			nameSpace = "http://tempuri.org/";
			methodName = "BindMonthCard";
			new Thread(new Runnable() {
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 201, handler);
				}
			}).start();
		}
	}

	private void startProgressDialog() {
		// The dialog is created lazily and set to null when dismissed, so the next request after a
		// reply gets a fresh one. A second start before a reply re-shows the same instance.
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
