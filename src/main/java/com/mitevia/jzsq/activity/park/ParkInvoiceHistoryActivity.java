/*
 * Shows a paged list of invoice records for the current user, with pull-down to reload from the
 * first page and pull-up to fetch the next one. getInfo sends a JSON body holding the user id and
 * pageIndex to a web service on a background thread, and the reply comes back through the Handler
 * built in onCreate. That Handler closes the progress dialog, then either parses the reply or
 * rolls back the refresh state. parseInfo appends parsed records to carList, which the adapter
 * shares, so the list and the adapter must change together. Tapping a row opens the detail screen
 * with that record's ID and parking-lot name.
 */
package com.mitevia.jzsq.activity.park;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.bean.CarInvoiceBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.LogUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开票历史
 *
 */
public class ParkInvoiceHistoryActivity extends Activity implements View.OnClickListener {
    private static final String tag = ParkInvoiceHistoryActivity.class.getSimpleName();
    private PullToRefreshView pullToRefresh;//刷新控件
    private ImageButton ibBack;// 头部-返回控件
    private TextView tvTitle;// 头部-中间文字
    private TextView Invoice;// 头部-右边控件
    private ListView lvParkRecord;// 停车历史记录
    private ParkInvoiceHistoryAdapter ParkInvoiceHisAdapter;// 停车历史记录-适配器
    /**
     * Backing list shared by reference with the adapter; pull-down clears it and each successful
     * page is appended to it, so a ListView position indexes straight into it.
     */
    private List<CarInvoiceBean> carList = new ArrayList<CarInvoiceBean>();

    private CustomProgressDialog progressDialog;
    private String nameSpace, methodName;
    /**
     * Zero-based page sent by getInfo; pull-up increments it before the request, and
     * endFailedRefresh decrements it again when a later page fails, so a retry asks for the same
     * page.
     */
    private int pageIndex = 0;// 记录数据的当前页面
    /**
     * Set only by the pull-down listener so that parseInfo and endFailedRefresh know to close the
     * header spinner, after which they reset it to false.
     */
    private boolean isHeaderRefresh = false;// 标识是否执行了下拉刷新操作
    /**
     * Created on the UI thread in onCreate before the first getInfo call, so the worker thread
     * started there always has a handler to pass on.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jz_list_park_invoice_his);
        // Views and listeners must exist before the first request, because parseInfo and
        // endFailedRefresh use lvParkRecord and pullToRefresh.
        initViewAndSetListener();

        //初始化handler
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Closed before the switch, so every reply, whether data or error, ends the
                // loading state.
                stopProgressDialog();
                // Only 103, 105 and 107 are acted on: 105 carries the response string in msg.obj,
                // while 103 and 107 show a toast and end the refresh without touching the list.
                switch (msg.what) {
                    case 103:
                        ToastUtil.toastShort(ParkInvoiceHistoryActivity.this, "没有绑定客户号");
                        endFailedRefresh();
                        break;
                    case 105:
                        parseInfo((String) msg.obj);
                        break;
                    case 107:
                        ToastUtil.toastShort(ParkInvoiceHistoryActivity.this, msg.obj + "");
                        endFailedRefresh();
                        break;
                    default:
                        break;
                }
            }
        };
        //获取开票列表
        getInfo();
    }

    /**
     * Fields read with opt fall back to defaults when absent, but State uses getInt, so a record
     * without it throws JSONException; the loop stops there and the records already parsed are
     * still merged below.
     */
    private void parseInfo(String response) {
        List<CarInvoiceBean> list = new ArrayList<CarInvoiceBean>();
        JSONObject json;
        try {
            json = new JSONObject(response);
            JSONArray jsonArr = json.getJSONArray("ElectList");
            for (int i = 0; i < jsonArr.length(); i++) {
                CarInvoiceBean ci = new CarInvoiceBean();
                JSONObject jsonTemp = jsonArr.getJSONObject(i);
                ci.setCarId(jsonTemp.optInt("ID"));
                ci.setPayAmount(jsonTemp.optDouble("Amount"));
                ci.setPayDate(jsonTemp.optString("CreateTime"));
                ci.setContent(jsonTemp.optString("Content"));//开票内容
                ci.setState(jsonTemp.getInt("State"));
                ci.setCarParkingLot(jsonTemp.optString("ProParkName"));
                ci.setErrorMessage(jsonTemp.optString("ErrorMessage"));//失败原因
                ci.setPayType(jsonTemp.optInt("fromtype"));
                ci.setCardNo(jsonTemp.optString("cardno"));//卡号
                ci.setCarNum(jsonTemp.optString("carno"));//车牌号
                ci.setCarInDate(jsonTemp.optString("intime"));//停车入场时间
                ci.setCarOutDate(jsonTemp.optString("outtime"));//出场时间
                list.add(ci);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // First page: a new adapter is built over carList, replacing any earlier one. For example,
        // after a pull-down cleared carList, the new page becomes the whole list.
        if (pageIndex == 0) {
            if (list != null && list.size() != 0) {
                carList.addAll(list);
                ParkInvoiceHisAdapter = new ParkInvoiceHistoryAdapter(this, carList);
                lvParkRecord.setAdapter(ParkInvoiceHisAdapter);
            } else {
                // With no records the whole refresh view is hidden.
                pullToRefresh.setVisibility(View.GONE);
                ToastUtil.toastShort(getApplicationContext(), "暂无开票历史记录");
            }
            if (isHeaderRefresh) {
                pullToRefresh.onHeaderRefreshComplete();
                isHeaderRefresh = false;
            }
        } else {
            // Later page: rows are appended and the existing adapter is only notified, and the
            // footer spinner is closed whether or not the page had rows.
            if (list != null && list.size() != 0) {
                carList.addAll(list);
                if (ParkInvoiceHisAdapter == null) {
                    ParkInvoiceHisAdapter = new ParkInvoiceHistoryAdapter(this, carList);
                    lvParkRecord.setAdapter(ParkInvoiceHisAdapter);
                } else {
                    ParkInvoiceHisAdapter.notifyDataSetChanged();
                }
            } else {
                ToastUtil.toastShort(ParkInvoiceHistoryActivity.this, "所有数据已加载完毕");
            }
            pullToRefresh.onFooterRefreshComplete();
        }
    }

    /**
     * 获取开票历史
     */
    private void getInfo() {
        // Without a network no request is made, and endFailedRefresh restores spinner and page
        // state; for example, a pull-up that moved pageIndex from 2 to 3 puts it back to 2.
        if (!CommonUtils.isNetworkAvailable(this)) {
            //没有连接网络
            ToastUtil.toastShort(ParkInvoiceHistoryActivity.this, "没有连接网络");
            endFailedRefresh();
        } else {
            startProgressDialog();// 初始化数据，开启进度条
            /**
             * 访问webservice的参数
             */
            JSONObject param = new JSONObject();
            try {
                // Integer.parseInt throws NumberFormatException for a non-numeric id, which is not
                // a JSONException and so is not caught here.
                param.put("UserId", Integer.parseInt(StaticBean.USERID));
                param.put("PageIndex", pageIndex); //页数
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Built before the thread starts and held in a final local so the Runnable can capture
            // it.
            final String strEntity = param.toString();
            nameSpace = "http://tempuri.org/";
            methodName = "GetElectroniceRecords";

            //call by a thread out of the main thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The call runs off the UI thread and is given the handler, and handleMessage
                    // only acts on replies whose what is 103, 105 or 107.
                    WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, handler);
                }
            }).start();
        }
    }

    /**
     * 初始化view,组建事件监听
     */
    private void initViewAndSetListener() {
        LogUtil.e("------initViewAndSetListener------");
        // 返回按钮
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setImageResource(R.drawable.d_topback);
        ibBack.setVisibility(View.VISIBLE);
        ibBack.setBackgroundResource(R.drawable.btn_back_bg);
        ibBack.setOnClickListener(this);

        //开票
        Invoice = (TextView) findViewById(R.id.tvFinish);
        Invoice.setText("开票详情");
        Invoice.setOnClickListener(this);

        // 顶部文本信息
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("开票历史");

        // ListView
        lvParkRecord = (ListView) findViewById(R.id.mListView);
        lvParkRecord.setDividerHeight(CommonUtils.dip2px(getApplicationContext(), 15f));
        lvParkRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ParkInvoiceHistoryActivity.this, ParkInvoiceHisInfoActivity.class);
                //传电子发票的ID
                intent.putExtra("ID", carList.get(position).getCarId());
                //停车场名称
                intent.putExtra("ParkingLot", carList.get(position).getCarParkingLot());
                startActivity(intent);
            }
        });


        // pull-to-refresh
        pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh);
        // 设置PullRefreshListener监听器
        pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // 下拉刷新
                pageIndex = 0;
                isHeaderRefresh = true;
                carList.clear();
                if (ParkInvoiceHisAdapter != null) {
                    ParkInvoiceHisAdapter.notifyDataSetChanged();
                }
                // 重新进行网络请求
                getInfo();

            }

        });

        pullToRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // 上拉刷新
                pageIndex++;
                getInfo();

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                //返回按钮
                finish();
                break;
            case R.id.tvFinish:
                //跳到开票详情界面
                Intent intent = new Intent(this, ParkInvoiceHisInfoActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * Restores the refresh UI after a failed or skipped request. It closes the header spinner if a
     * pull-down started one. For any page past the first, it also undoes the pull-up increment and
     * closes the footer spinner.
     */
    private void endFailedRefresh() {
        if (isHeaderRefresh) {
            pullToRefresh.onHeaderRefreshComplete();
            isHeaderRefresh = false;
        }
        if (pageIndex > 0) {
            pageIndex--;
            pullToRefresh.onFooterRefreshComplete();
        }
    }

    private void startProgressDialog() {
        // Created lazily and discarded in stopProgressDialog, so each request builds a new dialog.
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
