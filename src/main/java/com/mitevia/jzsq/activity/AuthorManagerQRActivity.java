/*
 * Shows one visitor authorization as a QR image, with its password and visit time taken from the
 * intent extras AuthorManagerHistoryActivity puts, and lets the user share that card. Each share
 * button first renders the card layout to a bitmap and saves it as QRCode_Share.jpg under
 * CommonUtils.savePath. It then passes that file to WeChat or QQ. The Tencent and WeChat API
 * objects are created in onCreate, before any click can use them. QQ results come back through
 * onActivityResult to qqShareListener.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.util.FileUtil;
import com.mitevia.jzsq.util.LogUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.lanvezo.XFHactivity.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;

/**
 * 二维码显示界面
 */
public class AuthorManagerQRActivity extends Activity implements View.OnClickListener {
    private ImageButton btnback;
    private TextView txttitle;
    private TextView tvPassCode,//密码
            tvTime;//到访时间

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI wxApi;
    private TextView tvWebChatShare, tvQQShare;//分享qq和微信二维码
    private ImageView ivQRCode;
    private LinearLayout layQRCodeBackground;
    Tencent mTencent;  //QQ分享

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authormanagerqr);
        //分享
        mTencent = Tencent.createInstance(getString(R.string.QQsheraAppKey), getApplicationContext());
        // The WeChat API object is registered with the same app key it was created with, before
        // any share request is sent.
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.WXsheraAppKey));
        wxApi.registerApp(getString(R.string.WXsheraAppKey));
        initView();
        initData();
    }


    /**
     * 微信分享
     *
     * @param flag 0：分享到对话 1：分享到朋友圈
     */
    private void wechatShare(int flag, String imgName) {
        WXMediaMessage msg = new WXMediaMessage();
        // imgName: 本地的图片名称，含后缀名
        String localImgUrl = CommonUtils.savePath + imgName;
        Bitmap outBitmap = BitmapFactory.decodeFile(localImgUrl);//根据图片路径decode出bitmap对象
        WXImageObject imgObj = new WXImageObject(outBitmap);
        msg.mediaObject = imgObj;
        //设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(outBitmap, 48, 64, true);
        outBitmap.recycle();
        msg.thumbData = CommonUtils.Bitmap2Bytes(thumbBmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        //场景值：0为分享到微信聊天页面，1为分享到朋友圈
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    //qq分享监听
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            LogUtil.e("-----分享取消------");
            ToastUtil.toastShort(AuthorManagerQRActivity.this, "分享取消");
        }

        public void onComplete(Object response) {
            LogUtil.e("-----分享成功------");
            ToastUtil.toastShort(AuthorManagerQRActivity.this, "分享成功");
        }

        @Override
        public void onError(UiError e) {
            LogUtil.e("-----没安装QQ或分享失败------");
            ToastUtil.toastShort(AuthorManagerQRActivity.this, "没安装QQ或分享失败");
        }
    };

    /**
     * qq分享
     */
    private void share2QQ(String name) {
        final Bundle params = new Bundle();
        String imgUrl = CommonUtils.savePath + name;
        System.out.println("imgUrl=" + imgUrl);
        // Points QQ at the file the click handler has just saved, so that path must be written
        // before this call.
        params.putString("imageLocalUrl", imgUrl);
        //5：纯图片分享
        params.putInt("req_type", 5);
        mTencent.shareToQQ(this, params, qqShareListener);
    }


    private void initView() {
        btnback = (ImageButton) findViewById(R.id.top_img_back);
        btnback.setImageResource(R.drawable.d_topback);
        btnback.setVisibility(View.VISIBLE);
        btnback.setBackgroundResource(R.drawable.btn_back_bg);
        btnback.setOnClickListener(this);

        txttitle = (TextView) findViewById(R.id.txtname);
        txttitle.setText("授权管理");
        tvPassCode = (TextView) findViewById(R.id.tvPassCode);
        ivQRCode = (ImageView) findViewById(R.id.ivQRCode);
        tvTime = (TextView) findViewById(R.id.tvVisitTime);
        layQRCodeBackground = (LinearLayout) findViewById(R.id.layQRCodeBackground);
        tvWebChatShare = (TextView) findViewById(R.id.tvWebChatShare);
        tvWebChatShare.setOnClickListener(this);
        tvQQShare = (TextView) findViewById(R.id.tvQQShare);
        tvQQShare.setOnClickListener(this);
    }

    private void initData() {
        String strQR = getIntent().getStringExtra("passInfo");
        String strPassWord = getIntent().getStringExtra("password");
        String time = getIntent().getStringExtra("time");
        tvPassCode.setText(strPassWord);
        // The QR content is rendered at 250 by 250 pixels.
        ivQRCode.setImageBitmap(CommonUtils.createImage(this, strQR, 250, 250));
        // Only the first ten characters of the formatted time are shown. A formatted string
        // shorter than ten characters would make substring throw.
        tvTime.setText("到访时间:" + DateUtil.getCommonDate(time).substring(0, 10));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_img_back:
                this.finish();
                break;
            case R.id.tvWebChatShare:
                try {
                    // Both share paths overwrite the same file name, so each share sends the card
                    // as it is currently rendered. The WeChat install check comes only after the
                    // file is saved. An IOException from saving is logged with no toast.
                    if (CommonUtils.saveBitmap2File(FileUtil.getViewBitmap(layQRCodeBackground), "QRCode_Share.jpg")) {
                        if (wxApi.isWXAppInstalled()) {
                            wechatShare(0, "QRCode_Share.jpg");
                        } else {
                            ToastUtil.toastShort(this, "没有安装微信");
                        }
                    } else {
                        ToastUtil.toastShort(this, "获取屏幕截图失败");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tvQQShare:
                try {
                    if (CommonUtils.saveBitmap2File(FileUtil.getViewBitmap(layQRCodeBackground), "QRCode_Share.jpg")) {
                        // This path has no install check. A QQ failure is reported through the
                        // listener's onError toast.
                        share2QQ("QRCode_Share.jpg");
                    } else {
                        ToastUtil.toastShort(this, "获取屏幕截图失败");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }


    /**
     * QQ分享结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every activity result, together with qqShareListener, to the Tencent SDK, which
        // reports the QQ share outcome through that listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
    }
}
