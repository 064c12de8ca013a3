/*
 * Shows the user's current client code from the GetUserClientCode web service, and opens the
 * client-code list when the change label is tapped. The constructor registers a receiver on the
 * hosting context and starts the first fetch. Each fetch runs on a worker thread and passes its
 * text to a main-thread Handler, which is the only code that writes the label. Because
 * registration happens in the constructor, every inflated instance registers its own receiver on
 * the context.
 */
package com.lanvezo.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.jzsq.activity.YJClientCodeList;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前客户号栏: 显示从服务器取的当前客户号, 点"切换"进入切换客户号。它在所在界面上注册
 * "finishchange"/"finishbind"广播, 客户号变了就重新取, 并把isRoomChangeSuccess置为false,
 * 直到界面重新取到房间; 界面在onDestroy里注销getMyBroadCast1()。
 */
public class ChangCCodeView extends LinearLayout {

	/**
	 * This class only ever sets the flag to false, on each broadcast; setting it true is left to
	 * code outside this view.
	 */
	public boolean isRoomChangeSuccess = false;
	private Context mContext;
	private TextView tv_ccode;
	private MyBroadCast myBroadCast1;

	public ChangCCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.view_chang_ccode, this, true);
		tv_ccode = (TextView) findViewById(R.id.tv_ccode);
		findViewById(R.id.tv_change).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, YJClientCodeList.class));
			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction("finishchange");
		filter.addAction("finishbind");
		myBroadCast1 = new MyBroadCast();
		// The receiver is registered on mContext, not on the view, so it stays registered after
		// the view detaches, until the receiver from getMyBroadCast1 is unregistered.
		mContext.registerReceiver(myBroadCast1, filter);
		getCurrentCode();
	}

	public TextView getTv_ccode() {
		return tv_ccode;
	}

	public BroadcastReceiver getMyBroadCast1() {
		return myBroadCast1;
	}

	/**
	 * Only a non-null reply whose IsSuccess is the string "true" updates the label; any exception
	 * is printed and the old text stays.
	 */
	private void getCurrentCode() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject param = new JSONObject();
					try {
						param.put("userid", StaticBean.USERID);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String replyText = WebServiceUtil.CallWebService(StaticBean.URL, "http://tempuri.org/",
							"GetUserClientCode", param.toString());
					if (replyText != null) {
						JSONObject item = new JSONObject(replyText);
						if (item.optString("IsSuccess").equals("true")) {
							Message msg = handler.obtainMessage();
							msg.obj = item.optString("ClientCodeToShow");
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that builds the view, which is the
	 * UI thread when inflated, so setText never runs on the worker.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			tv_ccode.setText((String) msg.obj);
		}
	};

	private class MyBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			isRoomChangeSuccess = false;
			getCurrentCode();
		}
	}
}
