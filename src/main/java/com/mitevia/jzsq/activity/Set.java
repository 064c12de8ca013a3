/*
 * The settings screen wires a push-message switch backed by preferences and a background service,
 * a cache-clearing action, logout, an update check, and navigation to account screens that depends
 * on the login state. The update check runs from getUpdate to getValue, whose worker thread calls
 * the web service, parses the JSON reply into static fields and StaticBean flags, and posts
 * numbered messages to the handler built in onCreate, which does all UI work on the main thread.
 * When the user is not logged in, an account action opens RegisterDialog and records a pending
 * action code in StaticBean.ACTNUM. onResume replays that action once StaticBean.RETURNS is set.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.bean.HomeBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.service.CountService;
import com.mitevia.jzsq.update.UpdateManager;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.HomeUtils;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.SlipButton;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Set extends Activity {
	private TextView txtname;
	private TextView txttop1;
	private ImageButton btnback;
	private Intent intent;
	private Handler handler;
	private List<HomeBean> listshow;
	/**
	 * Used only by getMsg to stamp LastNewsTime with the current time in this pattern.
	 */
	private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SharedPreferences pref;
	private SharedPreferences sharedPref;
	public SharedPreferences pre;
	/**
	 * Read only by the log line printed when the push switch is turned off.
	 */
	private static int i = 0;
	private Boolean isFirstIn = false;
	private Boolean isFirstIns = false;
	private String methodName;
	private String nameSpace;
	private String enddate = "";
	private String endtime = "";
	private String replyText = null;
	/**
	 * ver and path come from the update reply, and ve holds the installed versionName read in
	 * findViews; all three are static, so they outlive a single instance.
	 */
	private static String ver = null;
	private static String ve = null;
	private static String path = null;
	private String result = null;
	public static final String VERSION = Build.VERSION.RELEASE;
	private SlipButton slipswitch_MSL;
	private TextView tv_msg;
	private UpdateManager mUpdateManager;
	private View laySoftSuggestion;	//帮助与建议
	private View layCleanCache;
	private CustomProgressDialog progressDialog;
	/**
	 * Message code for the cache-clearing result, kept apart from the codes 0 to 9 that the update
	 * flow uses.
	 */
	private final int Msg_Clean_Cache=10;
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relaxes the thread policy so disk and network work on the main thread is not flagged;
		// the comparison is exact, so a release string such as "2.2.1" also takes this branch.
		if (!VERSION.equals("2.2")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder() .permitAll() .build();
			StrictMode.setThreadPolicy(policy);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set);
		// findViews must run before getView because getView writes to txtname, which findViews
		// looks up.
		findViews();
		getView();
		setlistener();
		// 记忆登录验证信息--------
		sharedPref = getSharedPreferences("longinvalue", MODE_PRIVATE);
		// The handler is created on the main thread, so messages posted from getValue's worker
		// thread run their UI work here; a code with no case below is ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					startProgressDialog();
					break;
				case 1:
					// Mode 1 is passed to UpdateManager for a mandatory upgrade and 11 for an
					// optional one, along with the download path from the reply.
					if (StaticBean.NeedUpgrade) {
						if (StaticBean.IsMandatory) {
							mUpdateManager = new UpdateManager(Set.this, path,1);
							mUpdateManager.checkUpdateInfo();
						} else {
							mUpdateManager = new UpdateManager(Set.this, path,11);
							mUpdateManager.checkUpdateInfo();
						}
					}
					break;
				case 2:
					// Logout clears device info, tells the home screen to drop personal ads,
					// updates the LoginActivity counters, wipes the remembered login and cookies,
					// and returns to LoginActivity with CLEAR_TOP so the activities above it are
					// removed.
					CommonUtils.cleanDeviceInfoWhenLogOff();
					// 发送广播，在首页清除个人广告信息
					sendBroadcast(new Intent("change_ad_picture"));
					LoginActivity.login = 1;
					LoginActivity.logins++;
					intent.setClass(Set.this, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// commit writes synchronously, so the cleared password and customer number are
					// stored before the login screen starts.
					sharedPref.edit().putBoolean("isrmb", false).putString("pass", null).putString("customenum", null).commit();
					// On older platforms CookieSyncManager has to be created before CookieManager
					// is used.
					CookieSyncManager.createInstance(getApplicationContext());
					CookieManager.getInstance().removeAllCookie();
					startActivity(intent);
					finish();
					break;
				case 3:
					Toast.makeText(Set.this, "此版本为最新版本", 3000).show();
					// stopProgressDialog() is called here to dismiss the version-check progress
					// dialog.
					stopProgressDialog();
					break;
				case 4:
					// getUpdateManager then posts 1 to start the download dialog or 3 for "latest
					// version"; the progress dialog is dismissed here either way.
					getUpdateManager();
					stopProgressDialog();
					break;
				case 5:
					Toast.makeText(Set.this, "检测出错！", 3000).show();
					stopProgressDialog();
					break;
				case 8:
					Toast.makeText(Set.this, "检测出错！", 3000).show();
					stopProgressDialog();
					break;
				case 9:
					Toast.makeText(Set.this, "检测出错！", 3000).show();
					stopProgressDialog();
					break;
				case Msg_Clean_Cache:
					// Success is judged by whether savePath still exists after the delete: if it
					// is still there, the failure toast is shown.
					if(new File(CommonUtils.savePath).exists())
					{
						ToastUtil.toastShort(Set.this, "清理缓存失败");
					}
					else
					{
						ToastUtil.toastShort(Set.this, "清理缓存成功");
					}
					break;
				}
			}
		};
	}

	/**
	 * Back closes this screen, and the suggestion row opens SoftSuggestionActivity.
	 */
	private void setlistener() {
		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		laySoftSuggestion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Set.this, SoftSuggestionActivity.class));
			}
		});
	}

	/**
	 * If the package lookup fails, ve keeps its earlier value, which is null on the first
	 * creation, and getUpdate then sends that as CurrVer.
	 */
	public void findViews() {
		PackageManager pm = this.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			ve = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 用于页面跳转的类的声明
		intent = new Intent();
		// 标题栏文字--------
		txtname = (TextView) findViewById(R.id.txtname);
		// 返回按钮区域声明--------
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setVisibility(View.VISIBLE);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		// 信息推送的控制开关区域声明--------
		slipswitch_MSL = (SlipButton) findViewById(R.id.main_myslipswitch);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		laySoftSuggestion = findViewById(R.id.laySoftSuggestion);

		pref = getSharedPreferences("one", Activity.MODE_PRIVATE);
		pre = getSharedPreferences("two", Activity.MODE_PRIVATE);
		// "one"/isFirstIn defaults to false and "two"/isFirstIns defaults to true, so on a fresh
		// install the else branch runs, the switch shows on, and CountService starts.
		isFirstIn = pref.getBoolean("isFirstIn", false);
		isFirstIns = pre.getBoolean("isFirstIns", true);
		// A true isFirstIn forces the switch off once and is then reset to false, so later
		// creations fall through to the isFirstIns check.
		if (isFirstIn) {

			slipswitch_MSL.setChecked(false);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("isFirstIn", false);
			editor.commit();
		} else {

			if (isFirstIns) {
				slipswitch_MSL.setChecked(true);
				SharedPreferences.Editor editor = pre.edit();
				// Writing the default back makes the key exist in "two" from now on.
				editor.putBoolean("isFirstIns", true);
				editor.commit();
				Intent intent = new Intent(this, CountService.class);// 创建意图对象
				startService(intent);
			} else {
				slipswitch_MSL.setChecked(false);
			}

		}

		// Each toggle persists the choice to isFirstIns, which the next findViews reads; switching
		// on starts CountService, and switching off cancels all of this app's notifications and
		// then stops the service.
		slipswitch_MSL.SetOnChangedListener("", new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(String strName, boolean CheckState) {
				if (CheckState) {
					SharedPreferences.Editor editor = pre.edit();
					editor.putBoolean("isFirstIns", true);
					editor.commit();
					Intent intent = new Intent(Set.this, CountService.class);// 创建意图对象
					startService(intent);
				} else {
					SharedPreferences.Editor editor = pre.edit();
					editor.putBoolean("isFirstIns", false);
					editor.commit();
					Intent intent = new Intent(Set.this, CountService.class);// 创建意图对象

					NotificationManager manager = (NotificationManager) Set.this.getSystemService(Context.NOTIFICATION_SERVICE);
					System.out.println(i + "-------------------------");
					manager.cancelAll();
					stopService(intent);
				}
			}
		});
		layCleanCache = findViewById(R.id.layCleanCache);
		layCleanCache.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deletion runs on the main thread inside the confirm callback, and message 10
				// then reports the result through the handler.
				AlertDialog.Builder builder = new AlertDialog.Builder(Set.this);
				builder.setTitle("您确定要清除缓存吗？").setPositiveButton("确定",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CommonUtils.deleteFileOrDirectory(new File(CommonUtils.savePath));
						handler.sendEmptyMessage(Msg_Clean_Cache);
					}
				}).setNegativeButton("取消", null).show();
				
			}
		}); 
		// This sets the title as well; onCreate calls getView again right after findViews.
		getView();
	}

	@SuppressLint("NewApi")
	private void notifyMe() {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// 创建Builder
		Notification.Builder builder1 = new Notification.Builder(this);
		builder1.setSmallIcon(R.drawable.logos);
		builder1.setContentTitle("通知订阅");
		builder1.setWhen(System.currentTimeMillis());
		builder1.setDefaults(Notification.DEFAULT_ALL);
		builder1.setAutoCancel(true);
		Notification notification = builder1.build();
		for (int i = 0; i < listshow.size(); i++) {
			Intent intents = new Intent();
			intents.setClass(this, ServiceInfo.class);
			intents.putExtra("i", i);
			intents.putExtra("title", listshow.get(i).getHtitle());
			intents.putExtra("date", listshow.get(i).getHdate());
			intents.putExtra("img", listshow.get(i).getHimg());
			intents.putExtra("info", listshow.get(i).getHinfo());

			PendingIntent pendingIntent = PendingIntent.getActivity(this, i, intents, i);

			builder1.setContentIntent(pendingIntent);

			manager.notify(i, notification);
		}

	}

	/**
	 * Only sets the title text, so txtname must already be found.
	 */
	public void getView() {
		// 设置标题栏--------
		txtname.setText(R.string.set);
	}

	/**
	 * Replays the action saved in ACTNUM by ClientCode, getPersonal or clickRevisePwd after a
	 * return from RegisterDialog: 1 opens Personal2, 2 opens Revise_Pwd, 3 opens BindClientCode.
	 * If the user is still logged out, RegisterDialog opens again.
	 */
	@Override
	protected void onResume() {
		// {1=个人信息，2=修改密码，3=终端编号},0表示无操作
		if (StaticBean.RETURNS) {
			switch (StaticBean.ACTNUM) {
			case 1:
				if (StaticBean.USERID.equals("") || !StaticBean.LOGINBOO) {
					intent.setClass(Set.this, RegisterDialog.class);
				} else {
					intent.setClass(Set.this, Personal2.class);
				}
				// Both flags are cleared before startActivity, so one pending action is replayed
				// only once.
				StaticBean.RETURNS = false;
				StaticBean.ACTNUM = 0;
				startActivity(intent);
				break;
			case 2:
				if (StaticBean.USERID.equals("") || !StaticBean.LOGINBOO) {
					intent.setClass(Set.this, RegisterDialog.class);
				} else {
					intent.setClass(Set.this, Revise_Pwd.class);
				}
				StaticBean.RETURNS = false;
				StaticBean.ACTNUM = 0;
				startActivity(intent);
				break;
			case 3:
				if (StaticBean.USERID.equals("") || !StaticBean.LOGINBOO) {
					intent.setClass(Set.this, RegisterDialog.class);
				} else {
					intent.setClass(Set.this, BindClientCode.class);
				}
				StaticBean.RETURNS = false;
				StaticBean.ACTNUM = 0;
				startActivity(intent);
				break;
			default:
				break;
			}
		}
		super.onResume();
	}

	/**
	 * The user counts as logged out when USERID is empty or LOGINBOO is false; in that case ACTNUM
	 * 3 is saved so onResume can forward to BindClientCode after login.
	 */
	public void ClientCode(View v) {
		if (StaticBean.USERID.equals("") || !StaticBean.LOGINBOO) {
			intent.setClass(Set.this, RegisterDialog.class);
			StaticBean.ACTNUM = 3;
		} else {
			intent.setClass(Set.this, BindClientCode.class);
		}
		startActivity(intent);
	}

	/**
	 * Same guard as ClientCode, but it records ACTNUM 1 so the user is sent on to Personal2.
	 */
	public void getPersonal(View v) {
		if (StaticBean.USERID.equals("") || !StaticBean.LOGINBOO) {
			intent.setClass(Set.this, RegisterDialog.class);
			StaticBean.ACTNUM = 1;
		} else {
			intent.setClass(Set.this, Personal2.class);
		}
		startActivity(intent);
	}

	/**
	 * Logout work runs only after confirmation, through handler message 2.
	 */
	public void clickExit(View v) {
		new AlertDialog.Builder(Set.this).setTitle("您确定要退出登录吗？").setIcon(android.R.drawable.ic_dialog_info). setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				handler.sendEmptyMessage(2);
			}
		}).setNegativeButton("取消", null).show();
	}

	public void clickMsg(View v) {
	}

	public void clickUpdate(View v) {
		getUpdate();
	}

	/**
	 * Same guard, recording ACTNUM 2 so the user is sent on to Revise_Pwd.
	 */
	public void clickRevisePwd(View v) {
		if (StaticBean.USERID.equals("") || !StaticBean.LOGINBOO) {
			intent.setClass(Set.this, RegisterDialog.class);
			StaticBean.ACTNUM = 2;
		} else {
			intent.setClass(Set.this, Revise_Pwd.class);
		}
		startActivity(intent);
	}

	public void clickAbout(View v) {
		intent.setClass(Set.this, AboutActivity.class);
		startActivity(intent);
	}

	/**
	 * Message 0 is queued before the worker thread starts, so the progress dialog is shown before
	 * any result message is handled.
	 */
	public void getUpdate() {
		handler.sendEmptyMessage(0);
		nameSpace = "http://tempuri.org/";
		methodName = "CheckNewVer";
		JSONObject param = new JSONObject();
		try {
			param.put("CurrVer", ve);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String se = param.toString();
		// The request body is {"CurrVer": ve}, and num 1 selects the version branch in getValue.
		getValue(StaticBean.URL, nameSpace, methodName, se, 1);

	}

	/**
	 * ===============================消息接口===============================
	 */
	public void getMsg() {
		// num 3 lands in getValue's message branch, which accepts any num above 2.
		nameSpace = "http://tempuri.org/";
		methodName = "GetNewsAnnList";
		String userid = StaticBean.USERID;

		JSONObject param = new JSONObject();
		try {
			param.put("userid", userid);
			param.put("LastNewsTime", format.format(new Date()) + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String se = param.toString();
		System.out.println(se + "-------------------------------");
		getValue(StaticBean.URL, nameSpace, methodName, se, 3);

	}

	/**
	 * 公用数据接口
	 * 
	 * @param urls
	 * @param nameSpaces
	 * @param methodNames
	 * @param paramss
	 * @param num
	 */
	public void getValue(final String urls, final String nameSpaces, final String methodNames, final String paramss, final int num) {
		// 网络连接线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// An exception thrown by the call itself reaches the outer catch, which only
					// prints it and posts no message.
					replyText = WebServiceUtil.CallWebService(urls, nameSpaces, methodNames, paramss);
					// A null reply posts 3, and a reply that fails to parse ends in the inner
					// catch and posts 5.
					if (replyText != null) {
						try {
							JSONObject item = new JSONObject(replyText);
							// 获取接口获取的状态值，true为成功获取到数据
							String suc = item.optString("IsSuccess");
							result = item.optString("ErrorMessage");// 接口返回的描述
							// optString returns "" for a missing key, so a reply without IsSuccess
							// is treated like a failure and posts 3.
							if (suc.equals("true")) {
								if (num > 2) {// 消息接口
									JSONObject items = new JSONObject(replyText);
									enddate = items.optString("LastNewsTime");
									if (!enddate.equals("")) {
										handler.sendEmptyMessage(90);
									}
									handler.sendEmptyMessage(80);
									msgData(replyText);
								} else if (num == 1) {
									// 版本升级---------
									
									ver = item.optString("Ver");
									StaticBean.NeedUpgrade = item.optBoolean("NeedUpgrade");
									StaticBean.IsMandatory = item.optBoolean("IsMandatory");
									path = item.optString("Path");
									// Example: Ver "2.0" with ve "1.0" posts 4; the handler then
									// calls getUpdateManager, which posts 1 if NeedUpgrade is true
									// and path is non-empty. An empty Ver posts 5 instead.
									if (!ver.equals("") && !ve.equals("")) {
										handler.sendEmptyMessage(4);
									} else {
										handler.sendEmptyMessage(5);
									}
								}

							} else {
								handler.sendEmptyMessage(3);
							}
						} catch (Exception e) {
							System.out.println(e + "-e----------------------------");
							e.printStackTrace();
							handler.sendEmptyMessage(5);
						}
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	// 判断是否有推送的消息------------
	public void msgData(String str) {
		// HomeUtils.getCity parses the reply; a non-empty list posts 7 and an empty one posts 8.
		// On a JSONException, listshow stays the empty list created here.
		listshow = new ArrayList<HomeBean>();
		// 获取结果集的内容
		try {
			listshow = HomeUtils.getCity(str);
			if (listshow.size() > 0) {
				handler.sendEmptyMessage(7);
			} else {
				handler.sendEmptyMessage(8);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the main thread from case 4. When an upgrade is needed but path is empty, nothing is
	 * posted.
	 */
	public void getUpdateManager() {
		if (StaticBean.NeedUpgrade) {
			if (!path.equals("")) {
				handler.sendEmptyMessage(1);
			}
		} else {
			handler.sendEmptyMessage(3);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog window from outliving the activity it is attached to.
		stopProgressDialog();
		super.onDestroy();
	}

	/**
	 * An existing dialog is reused; stopProgressDialog sets the field to null, so the next call
	 * creates a fresh dialog.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("检测版本...");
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
