/*
 * Static helpers shared by the app's screens: login and network checks, the stored default
 * community, notice dialogs, date-time pickers, photo, upload and file handling, list sizing, and
 * door-access data. Much of it works through shared static state: savePath is the cache folder for
 * photos, uploads, attachments and the update package; theLarge holds the pending photo path;
 * tvConfirm and infoNoticeDialog track the one notice dialog shown at a time, so a caller must
 * show a dialog first and only then replace tvConfirm's click listener. Network calls run on new
 * threads and either post their results to the main looper or hand a Handler to WebServiceUtil.
 */
package com.mitevia.jzsq.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanvezo.XFHactivity.R;
import com.mitevia.jzsq.activity.BindClientCode;
import com.mitevia.jzsq.activity.MyPublishInfoActivity;
import com.mitevia.jzsq.activity.PublishBuyInfoActivity;
import com.mitevia.jzsq.activity.park.LockUnlockCarActivity;
import com.mitevia.jzsq.activity.park.PayParkFeeByCarNumActivity;
import com.mitevia.jzsq.activity.park.PayParkFeeByTemporaryCardActivity;
import com.mitevia.jzsq.bean.ADInfo;
import com.mitevia.jzsq.bean.BleInfoBean;
import com.mitevia.jzsq.bean.CarBean;
import com.mitevia.jzsq.bean.IdNameBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * 公用方法：登录状态、网络、默认小区、提示框、日期时间选择、图片和文件处理、门禁数据、设备信息等。
 */
public class CommonUtils {

	/**
	 * Namespace passed with every web service call made from this class.
	 */
	private static final String nameSpace = "http://tempuri.org/";
	/**
	 * SharedPreferences keys for the default community; the id is stored as text and parsed back
	 * when read.
	 */
	private static final String KEY_DEFAULT_COMMUNITY_ID = "defaultCommunityId";
	private static final String KEY_DEFAULT_COMMUNITY_NAME = "defaultCommunityName";

	/** 缓存目录（图片、附件、安装包），以"/"结尾 */
	public static String savePath = Environment.getExternalStorageDirectory().getPath() + "/jzsq/";
	/** 拍照图片的保存路径 */
	public static String theLarge;
	/** 绑定车辆/月卡成功后置为 true，由返回的界面刷新后复位 */
	public static boolean isBindSuccess = false;
	/** 当前提示框的确定按钮，调用者在显示后设置点击事件 */
	public static TextView tvConfirm;
	/**
	 * Only the most recent notice dialog is tracked; showing another replaces this reference
	 * without dismissing the earlier one, so dismissInfoNoticeDialog closes just the latest.
	 */
	private static AlertDialog infoNoticeDialog;

	/**
	 * Must run once before any ImageLoader.getInstance().displayImage call. Loading threads run at
	 * reduced priority, LIFO order loads the newest request first, only one size of each image is
	 * kept in memory, and disk cache file names are MD5 hashes.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	public static boolean isLogin() {
		// All three conditions must hold; for example, LOGINBOO true with USERID "0" still returns
		// false.
		return StaticBean.LOGINBOO && !TextUtils.isEmpty(StaticBean.USERID) && !"0".equals(StaticBean.USERID);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, and that case gives false.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isEmpty(List<?> list) {
		return list == null || list.size() == 0;
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
		// plus 0.5 is 28.0, so 28.
		return (int) (dpValue * scale + 0.5f);
	}

	public static String getAppPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getCurrentVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Falls back to "" when the package cannot be found.
			return "";
		}
	}

	/** 保存在本地的默认小区，没有时编号为0、名称为空 */
	public static IdNameBean getDefaultCommunity(Context context) {
		IdNameBean community = new IdNameBean();
		// The id is read with a default of "0" and parsed with Integer.parseInt, so a stored value
		// that is not a number throws NumberFormatException.
		community.setId(Integer.parseInt(SharedUtil.getSharedPreferences(context, KEY_DEFAULT_COMMUNITY_ID, "0")));
		community.setName(SharedUtil.getSharedPreferences(context, KEY_DEFAULT_COMMUNITY_NAME, ""));
		return community;
	}

	public static int getDefaultCommunityId(Context context) {
		return getDefaultCommunity(context).getId();
	}

	public static void setDefaultCommunityInfo(Context context, IdNameBean community) {
		SharedUtil.saveSharedPreferences(context, KEY_DEFAULT_COMMUNITY_ID, String.valueOf(community.getId()));
		SharedUtil.saveSharedPreferences(context, KEY_DEFAULT_COMMUNITY_NAME, community.getName());
		// Also updates StaticBean.NowCommunityName, so the in-memory name matches what was just
		// stored.
		StaticBean.NowCommunityName = community.getName();
	}

	/** 保留两位小数，如 12.5 → "12.50" */
	public static String getRemainTwoDecimal(double value) {
		// BigDecimal.valueOf goes through the double's shortest decimal text, so 2.675 becomes
		// "2.675" and rounds half-up to "2.68".
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** 整数不显示小数，否则保留两位小数 */
	public static String getDifferentShowForDecimal(Double value) {
		// Whole numbers drop the decimals: 3.0 gives "3", while 3.456 goes to getRemainTwoDecimal
		// and gives "3.46".
		if (value == Math.floor(value)) {
			return String.valueOf(value.longValue());
		}
		return getRemainTwoDecimal(value);
	}

	/** 汉字的拼音首字母（GB2312一级汉字），其他字符原样返回 */
	public static String getChinesePinYin(char c) {
		int[] secPosValue = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722,
				3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
		String[] firstLetter = { "a", "b", "c", "d", "e", "f", "g", "h", "j", "k", "l", "m", "n", "o", "p", "q",
				"r", "s", "t", "w", "x", "y", "z" };
		try {
			// Characters that encode to a single byte, such as ASCII letters and digits, are
			// returned unchanged.
			byte[] bytes = String.valueOf(c).getBytes("GB2312");
			if (bytes.length < 2) {
				return String.valueOf(c);
			}
			// Each of the two bytes minus 160 gives a zone and a position, combined as zone * 100
			// + position; the loop then finds the range in secPosValue holding that value and
			// returns the matching letter. A character outside every range falls through and is
			// returned unchanged.
			int value = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
			// firstLetter has one entry fewer than secPosValue, so secPosValue[i + 1] always stays
			// inside its array.
			for (int i = 0; i < firstLetter.length; i++) {
				if (value >= secPosValue[i] && value < secPosValue[i + 1]) {
					return firstLetter[i];
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return String.valueOf(c);
	}

	// ---------------------------------------------------------------- 提示框

	private static void showNoticeDialog(Context context, String msg, String cancelText, String confirmText) {
		// Every notice variant shares this layout; the message, the optional cancel button and the
		// confirm button are filled from the arguments.
		View view = LayoutInflater.from(context).inflate(R.layout.jz_dialog_info_notice, null);
		TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
		tvMessage.setText(msg);
		TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
		// A null cancelText hides the cancel button, which is how the confirm-only variants are
		// made.
		if (cancelText == null) {
			tvCancel.setVisibility(View.GONE);
		} else {
			tvCancel.setText(cancelText);
			tvCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissInfoNoticeDialog();
				}
			});
		}
		// Stored in the static field before the dialog is shown, so a caller can replace the
		// default dismiss-only listener after this method returns.
		tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
		tvConfirm.setText(confirmText);
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissInfoNoticeDialog();
			}
		});
		infoNoticeDialog = new AlertDialog.Builder(context).setView(view).create();
		// The back key does not close the dialog; only its buttons do.
		infoNoticeDialog.setCancelable(false);
		infoNoticeDialog.show();
	}

	/** 有"取消"和"确定"的提示框 */
	public static void showInfoNoticeDialog(Context context, String msg) {
		showNoticeDialog(context, msg, "取消", "确定");
	}

	public static void showInfoNoticeDialog(Context context, String msg, String confirmText) {
		showNoticeDialog(context, msg, "取消", confirmText);
	}

	/**
	 * The argument order (cancelText, context, msg) is what tells this overload apart from the
	 * (context, msg, confirmText) one.
	 */
	public static void showInfoNoticeDialog(String cancelText, Context context, String msg) {
		showNoticeDialog(context, msg, cancelText, "确定");
	}

	/** 只有"确定"的提示框 */
	public static void showConfirmInfoNoticeDialog(Context context, String msg) {
		showNoticeDialog(context, msg, null, "确定");
	}

	public static void showDeleteCarDialog(Context context, String msg) {
		showNoticeDialog(context, msg, "取消", "删除");
	}

	public static void dismissInfoNoticeDialog() {
		// The null check makes repeated calls harmless, and clearing the reference stops a later
		// call from dismissing a dialog twice.
		if (infoNoticeDialog != null) {
			infoNoticeDialog.dismiss();
			infoNoticeDialog = null;
		}
	}

	/** 未绑定客户号：确定后前往绑定 */
	public static void showNotBindClientCodeDialog(final Activity activity) {
		showNoticeDialog(activity, "您还没有绑定客户号，是否前往绑定？", "取消", "去绑定");
		// Replaces the default listener set in showNoticeDialog, so it must run after that call.
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissInfoNoticeDialog();
				Intent intent = new Intent(activity, BindClientCode.class);
				// The "param" extra is read by BindClientCode; this path always sends 1.
				intent.putExtra("param", 1);
				activity.startActivity(intent);
			}
		});
	}

	public static void showNotOpenDoorDialog(Activity activity, String msg) {
		showNoticeDialog(activity, msg, null, "确定");
	}

	/** 没有网络：确定后打开网络设置 */
	public static void showNotConnectNetworkDialog(final Activity activity) {
		showNoticeDialog(activity, "没有连接网络，请检查网络设置", "取消", "设置");
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissInfoNoticeDialog();
				// Opens the system wireless settings screen after closing the notice.
				activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		});
	}

	/** 底部的号码列表，点选后拨号 */
	public static void showListDialogBottom(final Activity activity, final String[] listContent) {
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setItems(listContent, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Uses the dialer, so the chosen number is shown for the user to call
						// rather than called at once.
						turnToDialPhone(activity, listContent[which]);
					}
				}).setNegativeButton("取消", null).create();
		// Setting the window gravity before show places the list at the bottom of the screen.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	/** 我的车牌号单选：选中后显示车牌，tag 为车辆的 dependId，再交给所在界面处理 */
	public static void showDialogSingleChoiceListCarNum(final Activity activity, final List<IdNameBean> list,
			final TextView tvCarNum) {
		String[] items = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			items[i] = list.get(i).getName();
		}
		new AlertDialog.Builder(activity).setTitle("请选择车牌号")
				.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						IdNameBean car = list.get(which);
						tvCarNum.setText(car.getName());
						// The plate is shown as text and the car's dependId goes into the view
						// tag; only LockUnlockCarActivity and PayParkFeeByCarNumActivity get a
						// follow-up call, while any other activity just gets the text and tag.
						tvCarNum.setTag(car.getDependId());
						if (activity instanceof LockUnlockCarActivity) {
							((LockUnlockCarActivity) activity).switchToLockOrUnlock();
						} else if (activity instanceof PayParkFeeByCarNumActivity) {
							((PayParkFeeByCarNumActivity) activity).getParkFeeByCarNum(car.getName());
						}
					}
				}).show();
	}

	/** 临时卡单选：卡号/车牌/停车场 */
	public static void showDialogSingleChoiceListCardNum(final Activity activity, List<CarBean> list) {
		String[] items = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			CarBean car = list.get(i);
			// Each row reads "card/plate/lot", for example "A01/plate/lot name".
			items[i] = car.getCardNo() + "/" + car.getCarNum() + "/" + car.getCarParkingLot();
		}
		// The click casts the activity to PayParkFeeByTemporaryCardActivity, so only that screen
		// may call this method; it receives the chosen index, which matches the position in list.
		new AlertDialog.Builder(activity).setTitle("请选择停车卡")
				.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						((PayParkFeeByTemporaryCardActivity) activity).getParkFeeByCardNum(which);
					}
				}).show();
	}

	/** 标题栏下弹出：发布二手物品 / 发布求购信息 */
	public static void showPublishInfoDialog(final Activity activity, View anchor) {
		View view = LayoutInflater.from(activity).inflate(R.layout.util_popup_publish_info, null);
		// The window is focusable, and the background drawable together with outside-touchable
		// lets a touch outside it close the window.
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
		view.findViewById(R.id.tvMyPublish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				activity.startActivity(new Intent(activity, MyPublishInfoActivity.class));
			}
		});
		view.findViewById(R.id.tvPublishBuy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				activity.startActivity(new Intent(activity, PublishBuyInfoActivity.class));
			}
		});
		popupWindow.showAsDropDown(anchor);
	}

	// ---------------------------------------------------------------- 电话、输入法

	public static void turnToCallPhone(Activity activity, String phone) {
		// ACTION_CALL places the call at once, which needs the CALL_PHONE permission;
		// turnToDialPhone only opens the dialer.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		activity.startActivity(intent);
	}

	public static void turnToDialPhone(Activity activity, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		activity.startActivity(intent);
	}

	public static void hideInputMethod(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the decor view's window token, so the keyboard is hidden whichever view holds
		// focus.
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}

	// ---------------------------------------------------------------- 日期时间

	/** 先选日期再选时间，写入 "yyyy-MM-dd HH:mm" */
	public static void showPreDateTimeDialog(TextView textView, Context context) {
		showDateTimeDialog(context, textView, null);
	}

	public static void showBorrowOrReturnDateTimeDialog(Context context, TextView textView, String title) {
		showDateTimeDialog(context, textView, title);
	}

	/**
	 * The time dialog opens only after a date is set, so cancelling the date dialog leaves the
	 * text unchanged. Both dialogs start at the current date and time, and the time dialog uses
	 * the 24-hour clock.
	 */
	private static void showDateTimeDialog(final Context context, final TextView textView, final String title) {
		final Calendar calendar = Calendar.getInstance();
		DatePickerDialog dateDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, final int year, final int month, final int day) {
				TimePickerDialog timeDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						// DatePicker months start at 0, hence month + 1: picking March gives month
						// 2, written as "03".
						textView.setText(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", year, month + 1,
								day, hour, minute));
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
				if (title != null) {
					timeDialog.setTitle(title);
				}
				timeDialog.show();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		if (title != null) {
			dateDialog.setTitle(title);
		}
		dateDialog.show();
	}

	/** "yyyy-MM-dd HH:mm" 是否早于当前这一分钟 */
	public static boolean isBeforeCurrentTime(String time) throws ParseException {
		// Formatting now and parsing it back drops the seconds, so a time in the current minute is
		// not before now: at 10:15:40 the input "… 10:15" gives false and "… 10:14" gives true.
		// Text in another pattern throws ParseException.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		Date date = format.parse(time);
		Date now = format.parse(format.format(new Date()));
		return date.before(now);
	}

	// ---------------------------------------------------------------- 拍照、图片

	/** 选择拍照（请求码2，照片存到 theLarge）或从相册选择（请求码1） */
	public static void showdialog(Context context, final Activity activity) {
		new AlertDialog.Builder(context).setTitle("上传图片")
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is "拍照"; any other item opens the gallery.
						if (which == 0) {
							File dir = new File(savePath);
							dir.mkdirs();
							// The path is kept in the static theLarge because the camera writes
							// the photo to the EXTRA_OUTPUT location, so the caller handling
							// request code 2 reads the file from theLarge.
							theLarge = savePath + "IMG_" + System.currentTimeMillis() + ".jpg";
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(theLarge)));
							activity.startActivityForResult(intent, 2);
						} else {
							Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							intent.setType("image/*");
							activity.startActivityForResult(intent, 1);
						}
					}
				}).show();
	}

	/**
	 * Takes the picked image's URI from the result intent and goes on as the Uri overload.
	 */
	public static String getUploadTempFile(Context context, Intent data) {
		return getUploadTempFile(context, data.getData());
	}

	/** 把选中的图片缩小（长边不超过1280）后存为上传用的临时文件，返回路径；不是图片时返回"" */
	public static String getUploadTempFile(Context context, Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode reads the image size without loading pixels; the stream is then
			// opened again, because the first decode has consumed it.
			options.inJustDecodeBounds = true;
			InputStream is = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(is, null, options);
			is.close();
			int scale = 1;
			// Doubles the sample size until both sides fit 1280: 4000 by 3000 becomes 2000 by 1500
			// at 2 and 1000 by 750 at 4, so the scale is 4.
			while (options.outWidth / scale > 1280 || options.outHeight / scale > 1280) {
				scale *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			is = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();
			// A null bitmap means the content could not be decoded as an image, and that gives "".
			if (bitmap == null) {
				return "";
			}
			new File(savePath).mkdirs();
			// A timestamp in the file name keeps each upload from overwriting earlier ones.
			File file = new File(savePath, "upload_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream fos = new FileOutputStream(file);
			// Re-encoded as JPEG at quality 80 whatever the source format was.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.close();
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 文件内容的Base64文本，读不到时为"" */
	public static String getBase64(String path) {
		try {
			FileInputStream fis = new FileInputStream(path);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = fis.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			fis.close();
			// Base64.DEFAULT inserts line breaks into the output text.
			return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		// The sample size is the smaller ratio: an 800 by 600 image at 200 by 200 gives min(4, 3)
		// = 3. An image smaller than the target gives 0, which is raised to 1.
		int be = Math.min(options.outWidth / width, options.outHeight / height);
		options.inJustDecodeBounds = false;
		options.inSampleSize = be <= 0 ? 1 : be;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		if (bitmap == null) {
			return null;
		}
		// extractThumbnail centre-crops to exactly width by height and recycles the intermediate
		// bitmap.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// Draws an opaque rounded rectangle, then SRC_IN keeps the source pixels only where that
		// shape is, so the corners come out transparent.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** 二维码图片 */
	public static Bitmap createImage(Context context, String text, int width, int height) {
		try {
			// UTF-8 lets Chinese text be encoded, and margin 1 keeps a one-module border around
			// the code.
			Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Row-major index y * width + x; set modules are black and all others white.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			// Returns null when encoding fails, so callers must check before using the bitmap.
			return null;
		}
	}

	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/** 保存到缓存目录 savePath 下 */
	public static boolean saveBitmap2File(Bitmap bitmap, String name) throws IOException {
		new File(savePath).mkdirs();
		FileOutputStream fos = new FileOutputStream(new File(savePath, name));
		// Returns the compress result; an IOException is thrown when the file cannot be opened.
		boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		fos.flush();
		fos.close();
		return saved;
	}

	/** 图片地址中的文件名 */
	public static String formatImageName(String url) {
		// Everything after the last "/"; a string with no "/" gives -1 + 1 = 0, so the whole
		// string is returned.
		return url.substring(url.lastIndexOf("/") + 1);
	}

	/** 用系统的图片查看打开本地图片 */
	public static void openPicture(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		context.startActivity(intent);
	}

	/** 全屏左右滑动查看图片，从 position 开始，点一下关闭 */
	public static void turnToShowPictureActivity(Activity activity, final List<ADInfo> adList, int position) {
		// A full-screen dialog stands in for a separate viewer screen, and any image tap dismisses
		// it.
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ViewPager viewPager = new ViewPager(activity);
		final List<ImageView> views = new ArrayList<ImageView>();
		for (ADInfo info : adList) {
			ImageView imageView = new ImageView(activity);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance().displayImage(info.getUrl(), imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			views.add(imageView);
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself, so matching is by identity.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Selected before the dialog is shown, so the pager opens on the tapped image.
		viewPager.setCurrentItem(position);
		dialog.setContentView(viewPager);
		dialog.show();
	}

	/** 取原图地址列表（GetPictureUrlListByID，按屏幕宽度），结果以 105 发给 handler */
	public static void showOriginalPicture(Activity activity, List<ADInfo> adList, int accessoryId, int clickPos,
			final Handler handler) {
		// Sends the accessory id and the screen width in pixels as targetSize.
		JSONObject param = new JSONObject();
		try {
			param.put("ID", accessoryId);
			param.put("targetSize", activity.getResources().getDisplayMetrics().widthPixels);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String se = param.toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread; the request code 202 and the handler are handed to
				// WebServiceUtil, which decides what the handler receives.
				WebServiceUtil.getServiceResponse(nameSpace, "GetPictureUrlListByID", se, 202, handler);
			}
		}).start();
	}

	// ---------------------------------------------------------------- 文件

	/** 按扩展名用系统中能打开的程序打开文件 */
	public static void openDownload(String path, Context context, String fileType) {
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType.replace(".", "").toLowerCase(Locale.ENGLISH));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), mimeType == null ? "*/*" : mimeType);
		try {
			context.startActivity(intent);
		} catch (android.content.ActivityNotFoundException e) {
			ToastUtil.toastShort(context, "没有可以打开此文件的程序");
		}
	}

	/** 把Base64的附件内容存到缓存目录（文件名 name.type）后打开 */
	public static void downLoadByBase64(String data, String name, String type, Context context) throws IOException {
		new File(savePath).mkdirs();
		// Named name.type in the cache folder; an existing file with that name is overwritten.
		String path = savePath + name + "." + type;
		FileOutputStream fos = new FileOutputStream(path);
		fos.write(Base64.decode(data, Base64.DEFAULT));
		fos.close();
		// Passes "." + type because openDownload strips the dots itself.
		openDownload(path, context, "." + type);
	}

	public static void deleteFileOrDirectory(File file) {
		// Children are deleted first, because a directory that still has entries cannot be
		// deleted; a null listFiles result is skipped.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File child : files) {
					deleteFileOrDirectory(child);
				}
			}
		}
		file.delete();
	}

	// ---------------------------------------------------------------- 列表高度

	/** 按全部行的高度设置列表高度（放在ScrollView里时用） */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) measures each row with no size limit, and the dividers between rows
			// are added after the loop.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	public static void setGridViewHeightBasedOnChildren(Context context, GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		// A column count of 0 or less falls back to 1; rows round up, so 7 items in 3 columns give
		// (7 + 2) / 3 = 3 rows.
		int columns = gridView.getNumColumns() > 0 ? gridView.getNumColumns() : 1;
		int rows = (adapter.getCount() + columns - 1) / columns;
		int totalHeight = 0;
		for (int i = 0; i < rows; i++) {
			// Only the first item of each row is measured, so every cell in a row is taken to be
			// that item's height.
			View item = adapter.getView(i * columns, null, gridView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// Adds a 10dp gap between rows: 3 rows get 2 gaps, and 0 rows get none.
		params.height = totalHeight + dip2px(context, 10) * Math.max(rows - 1, 0);
		gridView.setLayoutParams(params);
	}

	// ---------------------------------------------------------------- 用户设备与门禁数据

	/** 上传当前用户的推送注册号（设备信息），在后台执行 */
	public static void setUserDeviceInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject param = new JSONObject();
					param.put("UserId", StaticBean.USERID);
					// ChannelId is filled by MyReceiver's registration broadcast, so calling this
					// before that broadcast arrives sends no usable id.
					param.put("RegistrationId", StaticBean.ChannelId);
					param.put("DeviceType", 3);
					String result = WebServiceUtil.CallWebService(StaticBean.URL, nameSpace, "SetUserDeviceInfo",
							param.toString());
					// The result is only logged; no caller is told whether the upload worked.
					LogUtil.d("SetUserDeviceInfo result=" + result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/** 退出登录时清掉本机保存的门禁钥匙和门禁列表 */
	public static void cleanDeviceInfoWhenLogOff() {
		// Resets the door key, client code and signalling fields to "" and drops the door list.
		StaticBean.EKey = "";
		StaticBean.ClientCode = "";
		StaticBean.SignalingServer = "";
		StaticBean.SignalingIce = "";
		StaticBean.SignalingUserName = "";
		StaticBean.SignalingPassword = "";
		StaticBean.DoorMacInfoList = null;
		// Cleared rather than replaced, so code holding this same list object sees it empty.
		StaticBean.bleInfoList.clear();
	}

	/** 重新取当前客户号，再刷新门禁列表 */
	public static void getClientCode() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject param = new JSONObject();
					param.put("userid", StaticBean.USERID);
					String result = WebServiceUtil.CallWebService(StaticBean.URL, nameSpace, "GetUserClientCode",
							param.toString());
					JSONObject item = new JSONObject(result);
					// IsSuccess is compared as the text "true"; only then is the client code
					// stored and the door list refresh started on its own thread.
					if ("true".equals(item.optString("IsSuccess"))) {
						StaticBean.ClientCode = item.optString("ClientCode");
						getBluetoothAddress();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/** 取当前用户（默认客户号）可开的蓝牙门列表，填入 StaticBean.DoorMacInfoList 和 bleInfoList */
	public static void getBluetoothAddress() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject param = new JSONObject();
					param.put("UserId", StaticBean.USERID);
					String result = WebServiceUtil.CallWebService(StaticBean.URL, nameSpace, "GetDoorMacInfoList",
							param.toString());
					JSONObject item = new JSONObject(result);
					if (!"true".equals(item.optString("IsSuccess"))) {
						LogUtil.e("GetDoorMacInfoList " + item.optString("ErrorMessage"));
						return;
					}
					// A missing DoorMacInfoList counts as empty, so a successful reply with no
					// doors clears both stored lists.
					final JSONArray array = item.optJSONArray("DoorMacInfoList") == null ? new JSONArray()
							: item.optJSONArray("DoorMacInfoList");
					final List<BleInfoBean> list = new ArrayList<BleInfoBean>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject door = array.getJSONObject(i);
						BleInfoBean bean = new BleInfoBean();
						bean.setDoorModel(door.optInt("DoorModel"));
						bean.setMacAddress(door.optString("MacAddress"));
						bean.setDoorNumber(door.optString("DoorNumber"));
						list.add(bean);
					}
					// Parsing happens on the background thread, while the shared StaticBean lists
					// are swapped together on the main thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							StaticBean.DoorMacInfoList = array;
							StaticBean.bleInfoList.clear();
							StaticBean.bleInfoList.addAll(list);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
