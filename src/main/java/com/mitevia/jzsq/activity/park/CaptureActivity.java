/*
 * Hands a scanned code back to the activity that started this page. A decoded string stored
 * through the static setDecodeResult is used once in onCreate and returned under the extra
 * "bar_code". With nothing stored, the page shows a toast and finishes without result data.
 */
package com.mitevia.jzsq.activity.park;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.util.ToastUtil;
import com.lanvezo.XFHactivity.R;

/**
 * 扫一扫：相机解码出的临时卡号经 setDecodeResult 交给本页，本页以RESULT_CANCELED和extra "bar_code"返回；
 * 没有解码结果（没有相机）时提示并返回，不带数据。
 */
public class CaptureActivity extends Activity implements View.OnClickListener {
	/**
	 * Static, so it outlives page instances. onCreate clears it before use, so a later launch
	 * without a new result takes the no-camera path.
	 */
	private static String decodeResult;
	private ImageButton ibBack;
	private TextView tvTitle;

	public static void setDecodeResult(String result) {
		decodeResult = result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_activity_capture);
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("扫一扫");
		if (decodeResult != null) {
			String result = decodeResult;
			decodeResult = null;
			handleDecode(result);
		} else {
			ToastUtil.toastShort(this, "无法打开相机");
			finish();
		}
	}

	private void handleDecode(String result) {
		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("bar_code", result);
		resultIntent.putExtras(bundle);
		// The result code is RESULT_CANCELED even when data is attached, so a caller has to look
		// for the bar_code extra rather than test for RESULT_OK.
		setResult(RESULT_CANCELED, resultIntent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		default:
			break;
		}
	}
}
