/*
 * Shows one announcement from the shared CountService.listshow list, chosen by the int extra "i".
 * Each onResume calls getData, which copies the title, body, date and image of that entry into
 * fields and queues message 1, then message 2, on the Handler built in onCreate. Message 1 shows a
 * loading dialog. Message 2 cancels the related notification, renders the HTML body in a WebView,
 * formats the date, loads the image through Universal Image Loader, clears the fields and
 * dismisses the dialog. Because the Handler runs on the main looper, both messages are handled in
 * order after getData returns.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.jzsq.service.CountService;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvezo.XFHactivity.R;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ServiceInfo extends ParentActivity {
	public static final String VERSION = Build.VERSION.RELEASE;
	private ImageButton btnback, btnmenu;
	private TextView txttitle;
	private TextView txtleft;
	private TextView txtname;
	private WebView txtinfo;
	private Intent intent;
	private Handler handler;
	private ImageView homeimg;
	private TextView txtdate;
	private CustomProgressDialog progressDialog = null;
	private String title = null;
	private String info = null;
	private String img = null;
	private String date = null;
	public enum TextSize {
		/**
		 * Values are percentages from 50 to 200; FONT_SIZES keeps the middle three.
		 */
		SMALLEST(50), SMALLER(75), NORMAL(100), LARGER(150), LARGEST(200);
		int value;
		TextSize(int v) {
			value = v;
		}
	};
	/**
	 * Index of the shown entry, also used as the id of the notification to cancel; it is reset to
	 * 0 after each display.
	 */
	private int i = 0;
	public static final TextSize[] FONT_SIZES = { TextSize.SMALLER,
			TextSize.NORMAL, TextSize.LARGER };

	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		if (!VERSION.equals("2.2")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_info_show);
		findViews();
		handler = new Handler() {
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 1:

					startProgressDialog();
					break;

				case 2:

					NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

					System.out.println(i + "-------------------------");
					// A non-negative index cancels only the notification with that id; otherwise
					// every notification of this app is cancelled.
					if (i >= 0) {
						manager.cancel(i);
					} else {
						manager.cancelAll();
					}

					txtname.setText(title + "");
					// For a non-empty body the WebView departs from the settings made in
					// findViews: overview mode and zoom controls go off, network images are
					// blocked, and JavaScript is turned off.
					if (!info.equals("")) {

						WebSettings webSettings = txtinfo.getSettings();
						webSettings.setLoadWithOverviewMode(false);
						webSettings.setBlockNetworkImage(true);
						webSettings.setBuiltInZoomControls(false);
						txtinfo.getSettings().setBuiltInZoomControls(false);
						txtinfo.loadDataWithBaseURL(null, info, "text/html",
								"utf-8", null);
						txtinfo.getSettings().setJavaScriptEnabled(false);

					}
					String showDate = date + "";
					// Handles dates in the form "/Date(millis+zone)/". With
					// "/Date(1400000000000+0800)/", the text between "(" and "+" is 1400000000000,
					// which is parsed as epoch milliseconds and shown as yyyy-MM-dd HH:mm:ss in
					// the device time zone. Anything else, including a null date printed as
					// "null", is shown as is.
					if (showDate.indexOf("(") > 0
							&& showDate.indexOf("+") > 0) {
						String timeText = showDate.substring(
								showDate.indexOf("(") + 1,
								showDate.indexOf("+"));
						long timeMillis = Long.parseLong(timeText);
						Date d = new Date();
						d.setTime(timeMillis);
						SimpleDateFormat DF = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						txtdate.setText("" + DF.format(d));
					} else {
						txtdate.setText(date + "");
					}
					if(!img.equals("")){
						
						
						homeimg.setVisibility(View.VISIBLE);
						// UIL图片加载
						ImageLoader.getInstance().displayImage(img, homeimg);
						 
						
					}
					// 初始化为0，防止信息重复显示
					title = "";
					i=0;
					System.out.println("iiiiiii="+i);
					info = "";
					date = "";
					img = "";
					// 关闭加载对话框
					stopProgressDialog();

					break;
				}
			}
		};
	}

	@Override
	protected void onResume() {
		getData();
		super.onResume();
	}

	public void findViews() {

		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());

		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("公告详情");
		txtname = (TextView) findViewById(R.id.homeinfotitle);
		txtinfo = (WebView) findViewById(R.id.homeinfo);
		txtinfo.getSettings().setJavaScriptEnabled(true);
		txtinfo.getSettings().setBuiltInZoomControls(true); // 设置显示缩放按钮
		txtinfo.getSettings().setUseWideViewPort(true); // 支持viewport
		txtinfo.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕大小
		txtinfo.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); // 滚动条风格
		homeimg = (ImageView) findViewById(R.id.homeinfoimg);
		txtdate = (TextView) findViewById(R.id.homeinfodate);
	}

	// 获取intent数据，设置控件text值，显示信息
	public void getData() {
		// This is queued before the data is read but handled only after this method returns, so
		// the dialog appears just before message 2 fills the views.
		handler.sendEmptyMessage(1);
		int num = getIntent().getIntExtra("i", -1);
		i = num;
		title = CountService.listshow.get(num).getHtitle();
		System.out.println("iiiiiii="+i);
		info = CountService.listshow.get(num).getHinfo();
		date = CountService.listshow.get(num).getHdate();
		img = CountService.listshow.get(num).getHimg();

		handler.sendEmptyMessage(2);
		System.out.println(title
				+ "////////////////////////////////////////////////////");
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

			}
		}, 500);

	}

	class ClickBack implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			finish();
		}
	}

	@Override
	protected void onDestroy() {
		stopProgressDialog();
		super.onDestroy();
	}

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("加载中...");
		}

		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Fetches an image for Html by opening the source URL on the calling thread. Any exception,
	 * such as a malformed URL or a read error, returns null; on success the bounds are set to the
	 * image's own pixel size.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			URL url;
			try {

				url = new URL(source);

				drawable = Drawable.createFromStream(url.openStream(), ""); // 获取网路图片

			} catch (Exception e) {

				return drawable;

			}

			int w = drawable.getIntrinsicWidth();

			int h = drawable.getIntrinsicHeight();

			drawable.setBounds(0, 0, w * 1, h * 1);

			return drawable;

		}

	};
}
