/*
 * Shows a three-part star rating form (attitude, efficiency, quality) plus an optional comment for
 * a service application or complaint bill. It is used either to submit a new evaluation or to
 * display a stored one read-only. onCreate reads the option and type extras and the matching bean,
 * builds the views, then creates a Handler for the web service outcome. A submit tap goes from
 * onClick to canSubmit to submitServiceEvaluateInfo, which opens a progress dialog and, on a
 * worker thread, sends a JSON body with the stars turned into codes 0–4. The handler closes the
 * dialog on any message and finishes the screen on codes 100 and 107.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mitevia.jzsq.bean.ApplyBean;
import com.mitevia.jzsq.bean.ComplaintBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.IConstant;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价服务Activity
 */

public class EvaluateServerActivity extends Activity implements View.OnClickListener {
    /**
     * Log tag for the request body logged before each submission.
     */
    private static final String tag = EvaluateServerActivity.class.getSimpleName();

    private ImageButton ibBack;
    private TextView tvTitle;
    private TextView tv_rbServiceAttitude;
    private TextView tv_rbServiceEfficient;
    private TextView tv_rbServiceQuality;
    private RatingBar rbServiceAttitude;
    private RatingBar rbServiceEfficient;
    private RatingBar rbServiceQuality;
    private EditText etEvaluateContent;
    private View laySubmit;

    /**
     * Filled only for EvaluateType_Service_Apply and null otherwise, so code that reads it first
     * checks EvaluateType.
     */
    private ApplyBean apply;
    /**
     * Filled only for EvaluateType_Compaint and null otherwise; submit reads it for every type
     * other than EvaluateType_Service_Apply.
     */
    private ComplaintBean complaint;
    /**
     * Value of the evaluate_option extra. When it equals the view option string,
     * initViewAndSetListener locks the form and onClick skips hiding the keyboard.
     */
    private String EvaluateOption;
    /**
     * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
     * submission gets a new dialog.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Created in onCreate on the main thread, so handleMessage runs on the UI thread even though
     * the request is sent from a worker thread.
     */
    private Handler handler;
    /**
     * nameSpace and methodName are written on the worker thread just before the request and read
     * only by that call.
     */
    private String nameSpace;
    private String methodName;
    /**
     * Bill kind from the EvaluateType extra, -1 when absent; it picks the bean, the BillNo source
     * and the web method name.
     */
    private int EvaluateType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_evaluateserver);

        // Null when the extra is missing; each comparison puts the literal first, so null simply
        // means edit mode.
        EvaluateOption = getIntent().getStringExtra("evaluate_option");
        // EvaluateType_Service_Apply carries an ApplyBean and EvaluateType_Compaint a ComplaintBean under the same extra key. Any other
        // type leaves both beans null.
        EvaluateType = getIntent().getIntExtra("EvaluateType", -1);
        if(EvaluateType == IConstant.EvaluateType_Service_Apply) {
            apply = (ApplyBean)getIntent().getSerializableExtra("EvaluateBean");
        } else if(EvaluateType == IConstant.EvaluateType_Compaint) {
            complaint = (ComplaintBean)getIntent().getSerializableExtra("EvaluateBean");
        }

        // Runs after the beans are read because view mode fills the form from them.
        initViewAndSetListener();

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Dismissed before the switch, so the dialog closes for every message code,
                // including codes not handled below.
                stopProgressDialog();
                switch (msg.what) {
                    case 100: // 评价服务成功
                        ToastUtil.toastShort(EvaluateServerActivity.this, "评价成功");
                        // Only this branch sets RESULT_OK; code 107 finishes with the default
                        // result.
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case 107:
                        // String concatenation turns a null msg.obj into the text "null" rather
                        // than throwing.
                        ToastUtil.toastShort(EvaluateServerActivity.this, msg.obj + "");
                        finish();
                        break;
                }
            }
        };

    }

    /**
     * Turns a star count into the code sent to the server: 5 → 0, 4 → 1, 3 → 2, 2 → 3, and
     * anything else → 4. That includes 1 and any value that is not exactly 2 to 5, such as 3.5.
     * The float comparisons are exact, so the mapping is one-to-one only for whole stars.
     */
    private int scoreTranslateEvaluate(float score) {
        int evaluate;
        if(score == 5) {
            evaluate = 0;
        } else if(score == 4) {
            evaluate = 1;
        } else if(score == 3) {
            evaluate = 2;
        } else if(score == 2) {
            evaluate = 3;
        } else {
            evaluate = 4;
        }
        return evaluate;
    }

    /**
     * Shared by all three bars; it dispatches on the bar id to refresh the label beside that bar.
     * It also fires for programmatic setRating calls, so labels are filled when view mode loads
     * stored values.
     */
    RatingBar.OnRatingBarChangeListener onRatingBarChangeListenerImpl = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar v, float arg1, boolean arg2) {
            switch (v.getId()) {
                case R.id.rbServiceAttitude:
                    tv_rbServiceAttitude.setText(getScoreResult(arg1));
                    break;
                case R.id.rbServiceEfficient:
                    tv_rbServiceEfficient.setText(getScoreResult(arg1));
                    break;
                case R.id.rbServiceQuality:
                    tv_rbServiceQuality.setText(getScoreResult(arg1));
                    break;
            }
        }
    };

    /**
     * Label on the same scale as scoreTranslateEvaluate: 5 very good, 4 good, 3 average, 2 poor. A
     * 1, a 0 and any fractional value all fall to very poor.
     */
    private String getScoreResult(float score) {
        String result;
        if(score == 5) {
            result = "非常好";
        } else if(score == 4) {
            result = "好";
        } else if(score == 3) {
            result = "一般";
        } else if(score == 2) {
            result = "差";
        } else {
            result = "非常差";
        }
        return result;
    }

    /**
     * Inverse of scoreTranslateEvaluate, used to show stored codes: 0 → 5 stars, 1 → 4, 2 → 3, 3 →
     * 2, and any other code → 1 star. Example: a stored attitude code of 2 shows three stars, and
     * sending it back would give 2 again.
     */
    private float evaluateTranslateScore(int evaluate) {
        float score;
        if(evaluate == 0) {
            score = 5;
        } else if(evaluate == 1) {
            score = 4;
        } else if(evaluate == 2) {
            score = 3;
        } else if(evaluate == 3) {
            score = 2;
        } else {
            score = 1;
        }
        return score;
    }

    private void initViewAndSetListener() {
        ibBack = (ImageButton) findViewById(R.id.top_img_back);
        ibBack.setImageResource(R.drawable.d_topback);
        ibBack.setVisibility(View.VISIBLE);
        ibBack.setBackgroundResource(R.drawable.btn_back_bg);
        ibBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.txtname);
        tvTitle.setText("服务评价");

        tv_rbServiceAttitude = (TextView) findViewById(R.id.tv_rbServiceAttitude);
        tv_rbServiceEfficient = (TextView) findViewById(R.id.tv_rbServiceEfficient);
        tv_rbServiceQuality = (TextView) findViewById(R.id.tv_rbServiceQuality);
        rbServiceAttitude = (RatingBar) findViewById(R.id.rbServiceAttitude);
        rbServiceEfficient = (RatingBar) findViewById(R.id.rbServiceEfficient);
        rbServiceQuality = (RatingBar) findViewById(R.id.rbServiceQuality);
        etEvaluateContent = (EditText) findViewById(R.id.etEvaluateContent);

        laySubmit = findViewById(R.id.laySubmit);
        laySubmit.setOnClickListener(this);

        // Listeners are attached before the view-mode setRating calls below, so those calls also
        // fill the text labels.
        rbServiceAttitude.setOnRatingBarChangeListener(onRatingBarChangeListenerImpl);
        rbServiceEfficient.setOnRatingBarChangeListener(onRatingBarChangeListenerImpl);
        rbServiceQuality.setOnRatingBarChangeListener(onRatingBarChangeListenerImpl);

        // In view mode a type that matches neither known constant leaves the bars at their layout
        // defaults, but the form is still locked.
        if("查看评价".equals(EvaluateOption)) {
            if(EvaluateType == IConstant.EvaluateType_Service_Apply) {
                rbServiceAttitude.setRating(evaluateTranslateScore(apply.getServiceAttitude()));
                rbServiceEfficient.setRating(evaluateTranslateScore(apply.getServiceEfficient()));
                rbServiceQuality.setRating(evaluateTranslateScore(apply.getServiceQuality()));
                etEvaluateContent.setText(apply.getEvaluateContent());
            } else if (EvaluateType == IConstant.EvaluateType_Compaint) {
                rbServiceAttitude.setRating(evaluateTranslateScore(complaint.getServiceAttitude()));
                rbServiceEfficient.setRating(evaluateTranslateScore(complaint.getServiceEfficient()));
                rbServiceQuality.setRating(evaluateTranslateScore(complaint.getServiceQuality()));
                etEvaluateContent.setText(complaint.getEvaluateContent());
            }
            // An empty stored comment is replaced by a single space, so the field is never blank
            // in view mode.
            if(TextUtils.isEmpty(etEvaluateContent.getText().toString().trim())) {
                etEvaluateContent.setText(" ");
            }
            // Indicator mode makes the bars display-only, so the stored ratings can't be changed.
            rbServiceAttitude.setIsIndicator(true);
            rbServiceEfficient.setIsIndicator(true);
            rbServiceQuality.setIsIndicator(true);
            // Height switches to WRAP_CONTENT so the read-only text takes only the space its
            // content needs.
            etEvaluateContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            etEvaluateContent.setFocusable(false);
            // Hiding the submit area is what stops a stored evaluation from being sent again,
            // since laySubmit clicks can no longer reach onClick.
            laySubmit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_img_back: // 返回
                // The keyboard is hidden only in edit mode; in view mode the comment field can't
                // take focus.
                if(!"查看评价".equals(EvaluateOption)) {
                    CommonUtils.hideInputMethod(this); // 隐藏输入法
                }
                finish();
                break;
            case R.id.laySubmit: // 提交评价
                // Validation runs on the UI thread before any network work; a failed check shows a
                // toast and leaves the form as it is.
                if (canSubmit()) {
                    submitServiceEvaluateInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rejects the form if any bar is at 0 stars, or if the trimmed comment is longer than 100
     * characters. An empty comment passes because submit puts in default text. Example: 101
     * characters fail and 100 pass; leading and trailing spaces are not counted.
     */
    private boolean canSubmit() {
        if(rbServiceAttitude.getRating() == 0 || rbServiceEfficient.getRating() == 0 || rbServiceQuality.getRating() == 0) {
            ToastUtil.toastShort(this, "评分不能为0");
            return false;
        }

        String evaluateContent = etEvaluateContent.getText().toString().trim();
        if(!TextUtils.isEmpty(evaluateContent)) {
            if(evaluateContent.length() > 100) {
                ToastUtil.toastShort(this, "评价内容不能超过100字");
                return false;
            }
        }

        return true;
    }

    private void submitServiceEvaluateInfo() {
        // With no network only a toast appears and no dialog opens, so the handler never runs for
        // that tap.
        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtil.toastShort(this, "没有连接网络");
        } else {
            startProgressDialog();
            // The request is built and sent off the UI thread; its result comes back only through
            // handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject param = new JSONObject();
                    try {
                        // An empty StaticBean.USERID sends UserID 0; otherwise the string is
                        // parsed as an integer.
                        int userid = 0;
                        if (!TextUtils.isEmpty(StaticBean.USERID))
                            userid = Integer.valueOf(StaticBean.USERID);
                        param.put("UserID", userid);
                        // Every type other than EvaluateType_Service_Apply takes the bill number from complaint.
                        if(EvaluateType == IConstant.EvaluateType_Service_Apply) {
                            param.put("BillNo", apply.getBillno());
                        } else {
                            param.put("BillNo", complaint.getBillNo());
                        }
                        // Each bar's stars become a 0–4 code; for example, 4 attitude stars send
                        // ServiceAttribute 1.
                        param.put("ServiceAttribute", scoreTranslateEvaluate(rbServiceAttitude.getRating())); // 态度
                        param.put("ServiceOnTime", scoreTranslateEvaluate(rbServiceEfficient.getRating())); // 效率
                        param.put("ServiceSatify", scoreTranslateEvaluate(rbServiceQuality.getRating())); // 质量
                        String evaluateContent = etEvaluateContent.getText().toString().trim();
                        // An empty trimmed comment is replaced by a fixed default sentence, so
                        // VisitorExp is never empty.
                        if (TextUtils.isEmpty(evaluateContent)) {
                            evaluateContent = "该服务申请单没有填写评价";
                        }
                        param.put("VisitorExp", evaluateContent); // 其他意见或建议
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String strEntity = param.toString();
                    Log.e(tag, "param=" + strEntity.toString());

                    nameSpace = "http://tempuri.org/";
                    // The method follows the bill kind: EvaluateType_Service_Apply uses RequestCallBack, anything else
                    // uses ProtestCallBack.
                    if(EvaluateType == IConstant.EvaluateType_Service_Apply) {
                        methodName = "RequestCallBack";
                    } else {
                        methodName = "ProtestCallBack";
                    }

                    // The web method name, the JSON text, 201 and handler are passed to
                    // WebServiceUtil; handleMessage acts on codes 100 and 107.
                    WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity,
                            201, handler);
                }
            }).start();
        }
    }

    /**
     * Reuses the existing dialog if the field is still set; otherwise it creates one with the
     * submitting message.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this, 0);
            progressDialog.setMessage("正在提交数据...");
        }
        progressDialog.show();
    }

    /**
     * Does nothing when the field is null. Clearing the field makes the next start create a new
     * dialog.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
