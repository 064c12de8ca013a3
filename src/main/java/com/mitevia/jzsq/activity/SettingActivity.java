/*
 * Builds the settings screen: the notice switch, cache cleaning, the version check, logout, and
 * entry points to profile, password, client code and about pages. The switch's state lives in two
 * preference files ("one" and "two") and starts or stops CountService. The version check runs on a
 * worker thread in getValue, which reports each outcome as a numeric code to the UI-thread
 * handler; that handler drives the progress dialog and UpdateManager. Actions that need a login
 * record a target in StaticBean.ACTNUM and open RegisterDialog; onResume acts on that target when
 * StaticBean.RETURNS is true.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.StrictMode.ThreadPolicy;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.SlipButton;
import com.lanvezo.view.SlipButton.OnChangedListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends Activity {
	private ImageButton btnback;
	private SlipButton slipswitch_MSL;
	private TextView tv_msg;
	private Boolean isFirstIn = false;
	private SharedPreferences pref;
	private Boolean isFirstIns = false;
	public SharedPreferences pre;
	/**
	 * Used only in getMsg, to stamp LastNewsTime with the current time as "yyyy-MM-dd HH:mm:ss".
	 */
	private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Static id counter: the notifyMe loop sets it, and the switch's off branch prints it.
	 */
	private static int notifyIndex = 0;
	/**
	 * latestVersion and path are filled from the version-check reply; getUpdateManager and handler
	 * code 1 read path.
	 */
	private static String latestVersion = null;
	/**
	 * Set in findViews from the package info and sent as CurrVer by getUpdate.
	 */
	private static String versionName = null;
	private static String path = null;
	public static final String VERSION = Build.VERSION.RELEASE;
	private UpdateManager mUpdateManager;
	private String enddate = "";
	private String endtime = "";
	private List<HomeBean> listshow;
	private Intent intent = new Intent();
	private TextView txtname;
	private View layCleanCache;
	private View laySoftSuggestion;
	private String nameSpace;
	private String methodName;
	private String replyText = null;
	private String result = null;
	/**
	 * Handler code sent after the cache directory has been deleted.
	 */
	private final int Msg_Clean_Cache = 10;
	private SharedPreferences sharedPref;
	private Handler handler;

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// StrictMode does not exist on Android 2.2 (API 8), so that release skips it. Every other
		// release permits all thread operations here.
		if (!VERSION.equals("2.2")) {
			ThreadPolicy policy = new ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set);
		findViews();
		getView();
		setlistener();
		// Holds the remembered login; logout (handler code 2) clears isrmb, pass and customenum in
		// it.
		sharedPref = this.getSharedPreferences("longinvalue", Context.MODE_PRIVATE);

		// The handler is created after findViews, but the listeners that use it only run on later
		// clicks, so it is set by the time they fire.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					// Sent first by getUpdate so the dialog shows before the worker thread starts.
					case 0:
						startProgressDialog();
						break;
					// Sent by getUpdateManager only when an upgrade is needed and path is
					// non-empty. The third UpdateManager argument is 1 for a mandatory upgrade and
					// 11 otherwise.
					case 1:// 升级
						if (StaticBean.NeedUpgrade) {
							if (StaticBean.IsMandatory) {
								mUpdateManager = new UpdateManager(SettingActivity.this,
										path, 1);
								mUpdateManager.checkUpdateInfo();
							} else {
								mUpdateManager = new UpdateManager(SettingActivity.this,
										path, 11);
								mUpdateManager.checkUpdateInfo();
							}
						}
						break;
					// Logout clears the static session fields and resets the company id to 0. It
					// broadcasts "exit_login", bumps LoginActivity's counters, and wipes the
					// remembered password and all WebView cookies. Only then does it open
					// LoginActivity with CLEAR_TOP and finish this screen.
					case 2:
						StaticBean.EXIT = true;
						StaticBean.LOGINBOO = false;
						StaticBean.USERID = "";
						StaticBean.NAME = "";
						StaticBean.PHONE = "";
						StaticBean.USERNAME = "";
						StaticBean.USERNECHEN = "";
						StaticBean.TITLE = "";
						SharedUtil.setSharedCurrentPropertyCompanyId(getApplicationContext(), 0);
						sendBroadcast(new Intent("exit_login"));
						LoginActivity.login = 1;
						LoginActivity.logins = LoginActivity.logins + 1;
						intent.setClass(SettingActivity.this, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						sharedPref.edit().putBoolean("isrmb", false).putString("pass", null)
								.putString("customenum", null).commit();
						CookieSyncManager.createInstance(getApplicationContext());  //Create a singleton CookieSyncManager within a context
						CookieManager cookieManager = CookieManager.getInstance(); // the singleton CookieManager instance
						cookieManager.removeAllCookie();// Removes all cookies.
						CommonUtils.cleanDeviceInfoWhenLogOff();
						startActivity(intent);
						finish();
						break;
					// Sent for a null reply, an IsSuccess other than "true", or a successful check
					// with NeedUpgrade false, so each of these shows the "latest version" toast.
					case 3:
						Toast.makeText(SettingActivity.this, "此版本为最新版本",
								3000).show();
						stopProgressDialog();
						break;
					// Sent only when the reply has non-empty Ver and versionName; getUpdateManager
					// then picks code 1 or 3.
					case 4:
						getUpdateManager();
						stopProgressDialog();
						break;
					// Codes 5, 8 and 9 show the same error toast and close the dialog. 5 comes
					// from a parse error or an empty version, and 8 from msgData on an empty list.
					case 5:
						Toast.makeText(SettingActivity.this, "检测出错！",
								3000).show();
						stopProgressDialog();
						break;
					case 8:
						Toast.makeText(SettingActivity.this, "检测出错！",
								3000).show();
						stopProgressDialog();
						break;
					case 9:
						Toast.makeText(SettingActivity.this, "检测出错！",
								3000).show();
						stopProgressDialog();
						break;
					// Success is judged by whether savePath still exists after the delete, so any
					// leftover file or directory reports failure.
					case Msg_Clean_Cache:
						File file = new File(CommonUtils.savePath);
						if (file.exists()) {
							ToastUtil.toastShort(SettingActivity.this, "清理缓存失败");
						} else {
							ToastUtil.toastShort(SettingActivity.this, "清理缓存成功");
						}
						break;
					default:
						break;
				}

			}
		};

	}

	/**
	 * 设置监听事件
	 */
	private void setlistener() {
		btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		laySoftSuggestion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this, SoftSuggestionActivity.class));
			}
		});
	}

	public void findViews() {
		// On NameNotFoundException, versionName keeps whatever static value it already had.
		PackageManager pm = this.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(this.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		intent = new Intent();
		txtname = (TextView) findViewById(R.id.txtname);
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setVisibility(View.VISIBLE);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);

		slipswitch_MSL = (SlipButton) findViewById(R.id.main_myslipswitch);
		tv_msg = (TextView) findViewById(R.id.tv_msg);

		laySoftSuggestion = findViewById(R.id.laySoftSuggestion);

		// "one" holds isFirstIn (default false) and "two" holds isFirstIns (default true). On a
		// fresh install isFirstIn is false and isFirstIns is true, so the switch shows on and
		// CountService starts.
		pref = getSharedPreferences("one", Activity.MODE_PRIVATE);
		pre = getSharedPreferences("two", Activity.MODE_PRIVATE);

		isFirstIn = pref.getBoolean("isFirstIn", false);
		isFirstIns = pre.getBoolean("isFirstIns", true);
		// When isFirstIn is true, the switch is forced off and the flag is reset to false, so this
		// branch is taken at most once per true value.
		if (isFirstIn) {
			slipswitch_MSL.setChecked(false);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("isFirstIn", false);
			editor.commit();
		} else {
			if (isFirstIns) {
				slipswitch_MSL.setChecked(true);
				SharedPreferences.Editor editor = pre.edit();
				editor.putBoolean("isFirstIns", true);
				editor.commit();
				Intent intent = new Intent(SettingActivity.this,
						CountService.class);
				startService(intent);
			} else {
				slipswitch_MSL.setChecked(false);
			}

		}

		// Each toggle persists the state to "two" as isFirstIns, so the next findViews restores
		// it, then starts or stops CountService to match.
		slipswitch_MSL.SetOnChangedListener("", new OnChangedListener() {
			@Override
			public void OnChanged(String strName, boolean CheckState) {
				if (CheckState) {
					SharedPreferences.Editor editor = pre.edit();
					editor.putBoolean("isFirstIns", true);
					editor.commit();
					Intent intent = new Intent(SettingActivity.this,
							CountService.class);
					startService(intent);
				} else {
					SharedPreferences.Editor editor = pre.edit();
					editor.putBoolean("isFirstIns", false);
					editor.commit();
					Intent intent = new Intent(SettingActivity.this,
							CountService.class);
					// cancelAll removes every notification this app has posted, not only the ones
					// from notifyMe.
					NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					System.out
							.println(notifyIndex + "-------------------------");
					manager.cancelAll();
					stopService(intent);
				}

			}
		});

		layCleanCache = findViewById(R.id.layCleanCache);
		layCleanCache.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.showInfoNoticeDialog(SettingActivity.this, "您确定要清理缓存吗？");
				// The confirm listener is attached after the dialog is shown. Deletion runs
				// synchronously on the UI thread before code 10 reports the result.
				CommonUtils.tvConfirm.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtils.dismissInfoNoticeDialog();
						CommonUtils.deleteFileOrDirectory(new File(CommonUtils.savePath));
						handler.sendEmptyMessage(Msg_Clean_Cache);
					}
				});
			}
		});
		getView();
	}

	/**
	 * Builds one Notification and posts it five times with ids 0 to 4, each time setting a content
	 * intent that carries one listshow entry. listshow must hold at least five items, or get
	 * throws IndexOutOfBoundsException.
	 */
	@SuppressLint("NewApi")
	private void notifyMe() {
		/** 建置一个NotificationManager物件 */
		NotificationManager manager = (NotificationManager) this
				.getSystemService(Service.NOTIFICATION_SERVICE);
		/** 建置通知物件Notification.Builder */
		Notification.Builder builder1 = new Notification.Builder(
				SettingActivity.this);
		builder1.setSmallIcon(R.drawable.logos); // 设置图示
		builder1.setContentTitle("通知订阅"); // 设置标题
		builder1.setWhen(System.currentTimeMillis()); // 设置建立时间
		builder1.setDefaults(Notification.DEFAULT_ALL); // 设置铃声或震动
		builder1.setAutoCancel(true); // 设置是否允许程式自动清除通知旗标
		Notification notification = builder1.build();// 建立通知
		notifyIndex = 0; // 索引/识别码
		// Distinct ids 0 to 4 keep the five notifications from replacing one another.
		while (notifyIndex < 5) {
			Intent intents = new Intent();
			intents.setClass(SettingActivity.this, Home_Info_Show.class);
			intents.putExtra("title",
					listshow.get(notifyIndex).getHtitle());
			intents.putExtra("date",
					listshow.get(notifyIndex).getHdate());
			intents.putExtra("img",
					listshow.get(notifyIndex).getHimg());
			intents.putExtra("info",
					listshow.get(notifyIndex).getHinfo());
			PendingIntent pendingIntent = PendingIntent.getActivity(
					SettingActivity.this, 0, intents, 0);
			builder1.setContentIntent(pendingIntent);
			manager.notify(notifyIndex, notification); // 传出通知
			notifyIndex++;
		}
	}

	public void getView() {
		txtname.setText(R.string.set);
	}

	@Override
	protected void onResume() {
		// ACTNUM 1, 2 and 3 were set by getPersonal, clickRevisePwd and ClientCode. Each case goes
		// to its page if now logged in and back to RegisterDialog otherwise. The flags are cleared
		// only inside these cases, so any other ACTNUM leaves RETURNS set.
		if (StaticBean.RETURNS) {
			switch (StaticBean.ACTNUM) {
			case 1:
				if (!StaticBean.USERID.equals("") && StaticBean.LOGINBOO) {
					intent.setClass(SettingActivity.this, Personal2.class);
				} else {
					intent.setClass(SettingActivity.this, RegisterDialog.class);
				}
				StaticBean.RETURNS = false;
				StaticBean.ACTNUM = 0;
				startActivity(intent);
				break;
			case 2:
				if (!StaticBean.USERID.equals("") && StaticBean.LOGINBOO) {
					intent.setClass(SettingActivity.this, Revise_Pwd.class);
				} else {
					intent.setClass(SettingActivity.this, RegisterDialog.class);
				}
				StaticBean.RETURNS = false;
				StaticBean.ACTNUM = 0;
				startActivity(intent);
				break;
			case 3:
				if (!StaticBean.USERID.equals("") && StaticBean.LOGINBOO) {
					intent.setClass(SettingActivity.this,
							BindClientCode.class);
				} else {
					intent.setClass(SettingActivity.this, RegisterDialog.class);
				}
				StaticBean.RETURNS = false;
				StaticBean.ACTNUM = 0;
				startActivity(intent);
				break;
			}
		}
		super.onResume();
	}

	/**
	 * 绑定客户号
	 */
	public void ClientCode(View v) {
		// Logged in means a non-empty USERID and LOGINBOO true. Otherwise ACTNUM 3 lets onResume
		// continue to BindClientCode after RegisterDialog.
		if (!StaticBean.USERID.equals("") && StaticBean.LOGINBOO) {
			intent.setClass(SettingActivity.this, BindClientCode.class);
		} else {
			StaticBean.ACTNUM = 3;
			intent.setClass(SettingActivity.this, RegisterDialog.class);
		}
		startActivity(intent);
	}

	/**
	 * 修改个人资料
	 * 
	 * @param v
	 */
	public void getPersonal(View v) {
		if (!StaticBean.USERID.equals("") && StaticBean.LOGINBOO) {
			intent.setClass(SettingActivity.this, Personal2.class);
		} else {
			StaticBean.ACTNUM = 1;
			intent.setClass(SettingActivity.this, RegisterDialog.class);
		}
		startActivity(intent);
	}

	/**
	 * 退出
	 * 
	 * @param v
	 */
	public void clickExit(View v) {
		// Logout itself runs in handler code 2, sent only when the user confirms.
		CommonUtils.showInfoNoticeDialog(SettingActivity.this, "您确定要退出登录吗？");
		CommonUtils.tvConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.dismissInfoNoticeDialog();
				handler.sendEmptyMessage(2);
			}
		});
	}

	/**
	 * 消息
	 * 
	 * @param v
	 */
	public void clickMsg(View v) {

	}

	/**
	 * 更新
	 * 
	 * @param v
	 */
	public void clickUpdate(View v) {
		getUpdate();
	}

	/**
	 * 修改密码
	 */
	public void clickRevisePwd(View v) {
		if (!StaticBean.USERID.equals("") && StaticBean.LOGINBOO) {
			intent.setClass(SettingActivity.this, Revise_Pwd.class);
		} else {
			StaticBean.ACTNUM = 2;
			intent.setClass(SettingActivity.this, RegisterDialog.class);
		}
		startActivity(intent);
	}

	/**
	 * 关于我们
	 * 
	 * @param v
	 */
	public void clickAbout(View v) {
		intent.setClass(SettingActivity.this, AboutActivity.class);
		startActivity(intent);
	}

	public void getUpdate() {
		// Shows the progress dialog via code 0, then checks with num 1 so getValue takes the
		// version branch.
		handler.sendEmptyMessage(0);
		nameSpace = "http://tempuri.org/";
		methodName = "CheckNewVer";
		JSONObject param = new JSONObject();
		try {
			param.put("CurrVer", versionName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String paramStr = param.toString();
		getValue(StaticBean.URL, nameSpace, methodName, paramStr, 1);
	}

	private void getMsg() {
		nameSpace = "http://tempuri.org/";
		// Uses num 3, which takes getValue's news branch (num above 2); LastNewsTime is the
		// current time.
		methodName = "GetNewsAnnList";
		String userid = StaticBean.USERID;
		JSONObject param = new JSONObject();
		try {
			param.put("userid", userid);
			param.put("LastNewsTime", format.format(new Date()) + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String paramStr = param.toString();
		System.out.println(paramStr + "-------------------------------");
		getValue(StaticBean.URL, nameSpace, methodName, paramStr, 3);

	}

	/**
	 * The web call runs on a worker thread, and every outcome goes back through the handler to the
	 * UI thread. num 1 is the version check, and num above 2 reads a news list. A null reply or an
	 * IsSuccess other than "true" both send 3. Parse errors are caught and send 5.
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
							JSONObject item0 = new JSONObject(replyText);
							String suc = item0.optString("IsSuccess");
							result = item0.optString("ErrorMessage");
							if (suc.equals("true")) {
								// A num of 2 matches neither branch, so a successful reply for it
								// sends no message.
								if (num > 2) {
									JSONObject items = new JSONObject(replyText);
									enddate = items.optString("LastNewsTime");
									if (!enddate.equals("")) {
										handler.sendEmptyMessage(90);
									}
									handler.sendEmptyMessage(80);
									msgData(replyText);
								} else if (num == 1) {
									// optString and optBoolean return "" and false for missing
									// keys. For example, {"IsSuccess":"true","Ver":""} sends code
									// 5, while a non-empty Ver with a non-empty versionName sends
									// 4.
									latestVersion = item0.optString("Ver");
									StaticBean.NeedUpgrade = item0
											.optBoolean("NeedUpgrade");
									StaticBean.IsMandatory = item0
											.optBoolean("IsMandatory");
									path = item0.optString("Path");
									if (latestVersion.equals("")
											|| versionName.equals("")) {
										handler.sendEmptyMessage(5);
									} else {
										handler.sendEmptyMessage(4);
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

	/**
	 * Replaces listshow with the parsed list, then sends 7 if it has entries and 8 if it is empty.
	 * A JSONException is only printed.
	 */
	public void msgData(String json) {
		listshow = new ArrayList<HomeBean>();
		try {
			listshow = HomeUtils.getCity(json);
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
	 * 建立获取更新管理器的方法
	 */
	public void getUpdateManager() {
		// NeedUpgrade with a non-empty path sends 1, NeedUpgrade with an empty path sends nothing,
		// and no upgrade sends 3.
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
		// Dismissing here keeps the progress dialog from outliving the activity's window.
		stopProgressDialog();
		super.onDestroy();
	}

	private CustomProgressDialog progressDialog = null;

	private void startProgressDialog() {
		// The dialog is created lazily. stopProgressDialog nulls the field, so the next start
		// builds a fresh one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this,0);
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
