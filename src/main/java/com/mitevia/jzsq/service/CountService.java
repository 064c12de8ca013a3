/*
 * A background service that polls a web service for news and announcements and posts one
 * notification for each item returned. onCreate works out the user id from the "userids"
 * preferences and fetches once. It then starts a thread that calls getMsg every five minutes until
 * onDestroy sets threadDisable. getMsg sends the user id and the last received time (kept in the
 * "enddate" preferences) through getValue, whose worker thread saves the server's new LastNewsTime
 * and hands the reply to msgData, which parses it into listshow and calls notifyMe.
 */
package com.mitevia.jzsq.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.mitevia.jzsq.activity.ServiceInfo;
import com.mitevia.jzsq.bean.HomeBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.HomeUtils;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CountService extends Service {
	int count;
	/**
	 * When other code sets this before the service is created, onCreate saves it as the remembered
	 * user id.
	 */
	public static String USERID = "";
	public SharedPreferences pre;
	public String userid = "";
	public SharedPreferences pres;
	/**
	 * msgData replaces this on every successful poll, and notifyMe reads it by index to fill each
	 * notification's extras.
	 */
	public static  List<HomeBean> listshow;
	/**
	 * Message 1 cancels the notification whose id is the static num, and does nothing while num is
	 * 100 or more.
	 */
	public static Handler handler;
	private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	private String nameSpace;
	private String methodName;
	private String enddate = "";
	private String replyText = null;
	private String result = null;
	/**
	 * Set by onDestroy, which ends the polling loop after its current sleep.
	 */
	boolean threadDisable;
	int one = 0;
	/**
	 * Notifications are posted with ids 0 up to the list size minus one, so the default of 100
	 * keeps the handler from cancelling any of them.
	 */
	public static int num = 100;

	@Override
	public void onCreate() {
		super.onCreate();

		pre = getSharedPreferences("userids", MODE_PRIVATE);
		pres = getSharedPreferences("enddate", MODE_PRIVATE);

		// Saving a non-empty USERID together with isrmb means later creations of the service still
		// find the id after USERID is cleared.
		if (!USERID.equals("")) {
			pre.edit().putBoolean("isrmb", true).putString("userid", USERID)
					.commit();
		}
		if (pre.getBoolean("isrmb", false)) {
			userid = pre.getString("userid", null);
		} else {
			userid = "";
		}
		// one starts at 0 in each new instance, so this first fetch runs on every onCreate.
		if (one == 0) {
			getMsg();
			one++;
		}

		// Poll for new messages every five minutes until the service is destroyed
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (!threadDisable) {
					try {
						// The loop sleeps before it polls, because onCreate has already fetched
						// once.
						Thread.sleep(5 * 60 * 1000);
					} catch (InterruptedException e) {
					}
					
					getMsg();
				}
			}
		}).start();

		// The handler is built on the thread running onCreate, so its messages are handled on that
		// thread's looper.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if(num <100){
					getCancel(num);
					}
					break;

				default:
					break;
				}
			}
		};

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		threadDisable = true;
	}

	public IBinder onBind(Intent intent) {

		return null;
	}

	public int getCount() {
		return count;
	}

	@SuppressLint("NewApi")
	private void notifyMe() {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);



			Notification.Builder builder1 = new Notification.Builder(
					CountService.this);
			builder1.setSmallIcon(R.drawable.logos);
			builder1.setContentTitle("订阅社区资讯");

			builder1.setWhen(System.currentTimeMillis());
			builder1.setDefaults(Notification.DEFAULT_ALL);
			builder1.setAutoCancel(true);

			// Each item uses its own id and request code i, so later items don't replace earlier
			// ones. The builder is shared, so all the notifications have the same title and differ
			// only in their content intent.
			for(int i =0 ;i<listshow.size();i++){
				  Intent intents=new Intent();
				  intents.setClass(CountService.this,ServiceInfo.class);
				  intents.putExtra("i", i);
				  intents.putExtra("title", listshow.get(i).getHtitle());
				  intents.putExtra("date", listshow.get(i).getHdate());
				  intents.putExtra("img", listshow.get(i).getHimg());
				  intents.putExtra("info", listshow.get(i).getHinfo());
				    PendingIntent pendingIntent = PendingIntent.getActivity(CountService.this,
							i, intents, i);
					builder1.setContentIntent(pendingIntent);	
					Notification notification = builder1.build();
					manager.notify(i, notification);
			}

	}
	
	public void getCancel(int num) {

		NotificationManager manager = (NotificationManager) 
				getSystemService(NOTIFICATION_SERVICE); 
				manager.cancel(num); 
	}

	public void getMsg() {
		System.out.println(""
				+ format.format(new Date()));
		
		// isrmb in the "enddate" preferences shows that a server time has been stored; without it,
		// the current time is sent.
		if (pres.getBoolean("isrmb", false)) {
			enddate = pres.getString("enddate", null);
			
		} else {
			enddate = format.format(new Date()) + "";

		}

		if (userid != null && !userid.equals("")) {

			// If the stored time is empty, the current time is sent as LastNewsTime.
			if (enddate.equals("")) {

				nameSpace = "http://tempuri.org/";
				methodName = "GetNewsAnnList";
				JSONObject param = new JSONObject();
				try {
					param.put("userid", userid);
					param.put("LastNewsTime", format.format(new Date()) + "");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String se = param.toString();
				System.out.println("现在时间："+format.format(new Date())); 
				getValue(StaticBean.URL, nameSpace, methodName, se, 3);

			} else {
				// A stored time like "/Date(millis+zone)/" is converted to a readable date
				if (enddate.indexOf("(") > 0 || enddate.indexOf("+") > 0) {
					int start = enddate.indexOf("(") + 1;
					int end = enddate.indexOf("+");
					// Example: for "/Date(1400000000000+0800)/", start is just after "(" and end
					// is at "+", so timeText is 1400000000000. Without "+", end falls back to a
					// "-" after the first digit, then to ")", then to the end of the string.
					if (end < 0) end = enddate.indexOf("-", start + 1);
					if (end < 0) end = enddate.indexOf(")", start);
					if (end < 0) end = enddate.length();
					String timeText = enddate.substring(start, end);
					long millis = Long.parseLong(timeText);

					Date d = new Date();
					d.setTime(millis);

					SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String s = DF.format(d);
					enddate = s + "";
					System.out.println("上次接收时间："+enddate); 

				} else {
					// Stored text with neither "(" nor "+" past its first character is replaced by
					// the current time.
					enddate = format.format(new Date()) + "";
				}

				nameSpace = "http://tempuri.org/";
				methodName = "GetNewsAnnList";
				JSONObject param = new JSONObject();
				try {
					param.put("userid", userid);
					param.put("LastNewsTime", enddate);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String se = param.toString();
				getValue(StaticBean.URL, nameSpace, methodName, se, 3);
			}
		}
	}

	/**
	 * The call runs on a new thread and writes the shared fields replyText, result and enddate from
	 * there. The response is handled only when num > 2, and getMsg always passes 3.
	 */
	public void getValue(final String urls, final String nameSpaces,
			final String methodNames, final String paramss, final int num) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					replyText = WebServiceUtil.CallWebService(urls, nameSpaces,
							methodNames, paramss);

					if (replyText != null) {
						try {
							JSONObject item = new JSONObject(replyText); 
							String suc = item.optString("IsSuccess");
							result = item.optString("ErrorMessage");
							if (suc.equals("true")) {
								if (num > 2) {
									JSONObject items = new JSONObject(replyText); 
									// The server's LastNewsTime becomes the start time for the
									// next poll. An empty value leaves the previously stored time
									// in place.
									enddate = items.optString("LastNewsTime");
									if (!enddate.equals("")) {
										pres.edit().putBoolean("isrmb", true)
												.putString("enddate", enddate)
												.commit();
									}
									// Reading the preferences again makes enddate match what the
									// next getMsg will load.
									if (pres.getBoolean("isrmb", false)) {

										enddate = pres.getString("enddate",
												null);
									
									} else {
										enddate = format.format(new Date())
												+ "";
									}

									// msgData, and therefore notifyMe, runs on this worker thread
									// rather than the main thread.
									msgData(replyText);

								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}


				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	public void msgData(String data) {

		// listshow is replaced by an empty list first, so if parsing throws, it stays empty
		// instead of keeping the previous items.
		listshow = new ArrayList<HomeBean>();
		listshow.clear();

		try {

			listshow = HomeUtils.getCity(data);
			if (listshow.size() > 0) {
				notifyMe();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	class ServiceBinder extends Binder {
		public CountService getService() {
			return CountService.this;
		}
	}

}
