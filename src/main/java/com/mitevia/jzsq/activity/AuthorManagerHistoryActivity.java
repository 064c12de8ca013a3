/*
 * Shows the signed-in user's visitor authorization history as a paged list fetched from a
 * web-service method. Pull-down and pull-up gestures set pageIndex and call
 * getSomeVisitorPassHistory, which builds the JSON request and hands it to getValue. getValue
 * calls the service on a worker thread and posts the outcome to the main-thread handler. The
 * handler passes successful replies to parseVisitorPassInfo, which replaces the list on page 0 and
 * appends on later pages. pageIndex and isHeaderRefresh are the shared state that tells the
 * handler and parser which refresh animation to end. Tapping a row opens AuthorManagerQRActivity
 * with that row's QR text, password and visit time.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.adapter.AuthorManagerHistoryAdapter;
import com.mitevia.jzsq.bean.AuthorManagerBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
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
 * 历史授权管理记录列表
 */
public class AuthorManagerHistoryActivity extends Activity implements
        View.OnClickListener {
    private static final String tag = "AuthorManagerHistoryActivity";
    private ImageButton ibBack;
    private TextView tvTitle;
    private ListView listview;
    private ImageView ivNoData;
    private View view_line;
    private Handler handler;
    /**
     * Backing list shared with the adapter. Page 0 replies clear it and later pages append to it,
     * so the position in the row-click handler indexes into it directly.
     */
    private List<AuthorManagerBean> authorManagerList = new ArrayList<AuthorManagerBean>();
    private String replyText, nameSpace, methodName;


    private AuthorManagerBean visitorPass;
    private CustomProgressDialog progressDialog;
    private AuthorManagerHistoryAdapter adapter;
    /**
     * Zero-based page to request. Footer pulls raise it before the request, and a failed footer
     * load lowers it again.
     */
    private int pageIndex = 0;//当前页码
    private PullToRefreshView pullToRefresh;
    /**
     * Set only by the header pull. Decides whether a reply or a failure ends the header animation
     * or the footer animation.
     */
    private boolean isHeaderRefresh = false;//是否正在下拉刷新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_authormanager_history);
        initViewAndSetListener();
        // Runs on the main thread. Every message dismisses the loading dialog first. 105 carries
        // the whole raw response string, and 107 carries the server's ErrorMessage text or a failure note.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                stopProgressDialog();
                switch (msg.what) {
                    //解析
                    case 105:
                        parseVisitorPassInfo((String) msg.obj);
                        break;
                    case 107:
                        ToastUtil.toastShort(AuthorManagerHistoryActivity.this, msg.obj + "");
                        // A failed header refresh only ends the header animation and keeps the old
                        // rows. A failed footer load steps pageIndex back: if page 2 fails it
                        // returns to 1, so the next pull asks for page 2 again.
                        if (isHeaderRefresh) {
                            pullToRefresh.onHeaderRefreshComplete();
                            isHeaderRefresh = false;
                        } else if (pageIndex > 0) {
                            pageIndex--;
                            pullToRefresh.onFooterRefreshComplete();
                        }
                        break;
                    case 103:
                        ToastUtil.toastShort(AuthorManagerHistoryActivity.this, "没有绑定客户号");
                    default:
                        break;
                }
            }
        };
        // Loads page 0 once views and handler exist. The handler must be assigned before this call
        // because the worker thread posts through it.
        getSomeVisitorPassHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViewAndSetListener() {
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setImageResource(R.drawable.d_topback);
        ibBack.setVisibility(View.VISIBLE);
        ibBack.setBackgroundResource(R.drawable.btn_back_bg);
        ibBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("授权管理记录");
        listview = (ListView) findViewById(R.id.lvRealList);
        ivNoData = (ImageView) findViewById(R.id.ivNoData);
        view_line = findViewById(R.id.view_line);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(AuthorManagerHistoryActivity.this, AuthorManagerQRActivity.class);
                // These three extras are the keys AuthorManagerQRActivity.initData reads. The
                // values come from optString, so a missing JSON field arrives as an empty string
                // rather than null.
                intent.putExtra("passInfo", authorManagerList.get(position).getQRCode().toString());
                intent.putExtra("password", authorManagerList.get(position).getVisitPwd().toString());
                intent.putExtra("time", authorManagerList.get(position).getVisitTime().toString());
                startActivity(intent);
            }
        });

        pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Back to page 0, so parseVisitorPassInfo treats the reply as a first page,
                // empties the list and builds a new adapter.
                pageIndex = 0;
                //设置标志位为true,表示正在刷新
                isHeaderRefresh = true;
                getSomeVisitorPassHistory();
            }
        });

        //设置上拉加载
        pullToRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Raised before the request so the body carries the next page. With pages 0 and 1
                // shown, this pull requests page 2.
                pageIndex++;
                getSomeVisitorPassHistory();
            }
        });
    }

    //解析返回的json实体
    private void parseVisitorPassInfo(String obj) {
        // The catch sits outside the loop, so items parsed before a malformed entry are kept. A
        // parse failure therefore yields a partial or empty page rather than an error.
        List<AuthorManagerBean> visitorPassList = new ArrayList<AuthorManagerBean>();
        if (obj != null) {
            try {
                JSONObject objects = new JSONObject(obj);
                JSONArray jsonArray = objects.getJSONArray("Items");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jList = jsonArray.getJSONObject(i);
                    AuthorManagerBean beans = new AuthorManagerBean();
                    beans.setID(jList.optInt("ID"));
                    beans.setVisitTime(jList.optString("VisitTime"));
                    beans.setOwnerName(jList.optString("OwnerName"));
                    beans.setHouseName(jList.optString("HouseName"));
                    beans.setVisitName(jList.optString("VisitName"));
                    beans.setVisitPhone(jList.optString("VisitPhone"));
                    beans.setVisitPersonID(jList.optString("VisitPersonID"));
                    beans.setCommunityName(jList.optString("CommunityName"));
                    beans.setVisitPwd(jList.optString("VisitPwd"));
                    beans.setVisitReason(jList.optString("VisitReason"));
                    beans.setQRCode(jList.optString("QRCode"));
                    visitorPassList.add(beans);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        Log.e(tag, "visitorPassList=" + authorManagerList.toString());
        if (pageIndex == 0) {
            // The old adapter is cleared and notified first so it does not draw stale rows while
            // the list is empty. A fresh adapter is then built over the same list object.
            authorManagerList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // An empty first page hides the pull view and its divider and shows the no-data image
            // in their place.
            if (visitorPassList == null || visitorPassList.size() == 0) {
                pullToRefresh.setVisibility(View.GONE);
                ivNoData.setVisibility(View.VISIBLE);
                view_line.setVisibility(View.GONE);
                ivNoData.setImageResource(R.drawable.jz_no_visitor_pass);
            } else {
                authorManagerList.addAll(visitorPassList);
                adapter = new AuthorManagerHistoryAdapter(this, authorManagerList);
                listview.setAdapter(adapter);
            }
            //结束下拉刷新
            if (isHeaderRefresh) {
                pullToRefresh.onHeaderRefreshComplete();
                isHeaderRefresh = false;
            }
        } else {
            // An empty later page is reported as all data loaded. In both branches the footer
            // animation is ended.
            if (visitorPassList == null || visitorPassList.size() == 0) {
                ToastUtil.toastShort(this, "所有数据已加载完毕");
            } else {
                authorManagerList.addAll(visitorPassList);
                adapter.notifyDataSetChanged();
            }
            pullToRefresh.onFooterRefreshComplete();
        }

    }

    //获取历史临时授权记录
    private void getSomeVisitorPassHistory() {
        // Without a network only a toast is shown. No dialog opens and no message reaches the
        // handler.
        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtil.toastShort(this, "没有连接网络");
        } else {
            startProgressDialog();
            nameSpace = "http://tempuri.org/";//命名空间
            methodName = "GetVisitorAuthorizeList";//方法名
            //参数
            JSONObject passInfo = new JSONObject();
            try {
                passInfo.put("UserId", StaticBean.USERID);// 客户id
                passInfo.put("pageIndex", pageIndex);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String strEntity = passInfo.toString();
            System.out.println(strEntity
                    + "-----------------------------");
            getValue(StaticBean.URL, nameSpace, methodName, strEntity);
        }
    }

    // 调用接口获取返回的json实体
    private void getValue(final String url, final String nameSpace,
                          final String methodName, final String passInfo) {
        // The web-service call runs off the main thread, and results return only through the
        // handler. A failed call or a null or unparsable reply posts 107.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    replyText = WebServiceUtil.CallWebService(
                            url, nameSpace, methodName, passInfo);
                    Log.e(tag, "replyText=" + replyText);
                    // replyText is a field written on this worker thread, and the same string is
                    // sent as the 105 payload and parsed again by the handler. optString turns a
                    // JSON boolean true into "true", so both the boolean and the string pass the
                    // IsSuccess check. A missing IsSuccess gives an empty string and posts 107
                    // with ErrorMessage, which may itself be empty.
                    if (replyText != null) {
                        try {
                            JSONObject jResponse = new JSONObject(replyText);
                            String IsSuccess = jResponse.optString("IsSuccess");
                            String ErrorMessage = jResponse.optString("ErrorMessage");
                            //返回总记录数
                            String Total = jResponse.optString("Total");
                            Log.e(tag, "Total=" + Total);

                            if (IsSuccess.equals("true")) {
                                handler.obtainMessage(105, replyText).sendToTarget();
                            } else {
                                handler.obtainMessage(107, ErrorMessage).sendToTarget();
                            }
                            // Returning here keeps the generic failure message below from being
                            // posted after a result was already sent.
                            return;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.obtainMessage(107, "加载数据失败").sendToTarget();
            }
        }).start();
    }

    private void startProgressDialog() {
        // stopProgressDialog drops the dialog after every reply, so each request's call here
        // builds a new one.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this,
                    0);
            progressDialog.setMessage("正在加载数据...");
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        // The null check lets the handler call this for every message, even when no dialog is
        // showing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                this.finish();
                break;
            default:
                break;
        }
    }


}
