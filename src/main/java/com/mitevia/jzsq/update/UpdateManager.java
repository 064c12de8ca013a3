/*
 * Runs an in-app update. checkUpdateInfo shows a prompt whose confirm button opens a progress
 * dialog and starts a background thread that streams the package at apkUrl to update.apk under
 * CommonUtils.savePath. The thread reports only through mHandler, which moves the bar, dismisses
 * the dialog and launches the installer, or shows a failure toast. mode 1 makes both dialogs
 * impossible to close without updating, and any other value adds cancel buttons. interceptFlag is
 * shared between the main thread and the download thread to stop the copy.
 */
package com.mitevia.jzsq.update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.ToastUtil;

/**
 * 版本更新：提示有新版本，用户确认后下载安装包并打开安装。mode 为 1 时强制更新（不能取消），为 11 时可以稍后再说。
 */
public class UpdateManager {

	/**
	 * Message codes the download thread sends to mHandler; they never leave this class.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = 3;

	private Context mContext;
	private String apkUrl;
	private int mode;
	private String saveFileName;
	private ProgressDialog downloadDialog;
	/**
	 * Percentage from 0 to 100 written by the download thread and read on the main thread when
	 * DOWN_UPDATE arrives; only the latest value matters, so several updates may show the same
	 * number.
	 */
	private int progress;
	/**
	 * Set true by the cancel button on the main thread; the download loop checks it before each
	 * read and, once it is set, stops copying and skips DOWN_OVER so nothing is installed.
	 */
	private boolean interceptFlag = false;

	/**
	 * A Handler built with no looper argument binds to the constructing thread, so the manager
	 * must be created on the main thread for the dialog calls in handleMessage to run there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				downloadDialog.setProgress(progress);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				// The dialog is dismissed first so the installer screen does not open behind a
				// visible progress dialog.
				installApk();
				break;
			case DOWN_ERROR:
				downloadDialog.dismiss();
				ToastUtil.toastShort(mContext, "下载失败，请检查网络后重试");
				break;
			}
		}
	};

	public UpdateManager(Context context, String apkUrl, int mode) {
		this.mContext = context;
		this.apkUrl = apkUrl;
		this.mode = mode;
		// Fixed name, so each download overwrites the package from the previous one.
		this.saveFileName = CommonUtils.savePath + "update.apk";
	}

	/** 弹出更新提示 */
	public void checkUpdateInfo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		// With mode 1 the dialog has no negative button and cannot be cancelled, so "立即更新" is the
		// only way out.
		if (mode == 1) {
			builder.setMessage("发现新版本，需要更新后才能继续使用");
			builder.setCancelable(false);
		} else {
			builder.setMessage("发现新版本，是否更新？");
			builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		builder.create().show();
	}

	private void showDownloadDialog() {
		downloadDialog = new ProgressDialog(mContext);
		downloadDialog.setTitle("正在下载新版本");
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setMax(100);
		// Back key and outside touches never close the progress dialog; for mode other than 1 the
		// cancel button is the only exit.
		downloadDialog.setCancelable(false);
		if (mode != 1) {
			downloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The partial file stays on disk; the thread stops at its next flag check.
					interceptFlag = true;
				}
			});
		}
		downloadDialog.show();
		downloadApk();
	}

	private void downloadApk() {
		// Reset on every start, so a download begun after an earlier cancel is not stopped at
		// once.
		interceptFlag = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					conn.connect();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					File file = new File(saveFileName);
					// Creates the cache folder if it is missing before the file is opened.
					file.getParentFile().mkdirs();
					FileOutputStream fos = new FileOutputStream(file);
					int count = 0;
					byte[] buf = new byte[1024];
					int numread;
					// The flag is tested before each read, so after a cancel at most the read
					// already in progress completes.
					while (!interceptFlag && (numread = is.read(buf)) != -1) {
						fos.write(buf, 0, numread);
						count += numread;
						if (length > 0) {
							// Example: 512000 of 1024000 bytes gives 0.5 * 100 = 50. When the
							// server sends no length, getContentLength is -1, no progress is
							// posted and the bar stays at 0 until the download ends.
							progress = (int) (((float) count / length) * 100);
							mHandler.sendEmptyMessage(DOWN_UPDATE);
						}
					}
					fos.close();
					is.close();
					conn.disconnect();
					// After a cancel no message is sent; the cancel button has already dismissed
					// the dialog.
					if (!interceptFlag) {
						mHandler.sendEmptyMessage(DOWN_OVER);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(DOWN_ERROR);
				}
			}
		}).start();
	}

	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens the saved file with the package-archive MIME type; NEW_TASK lets mContext be a
		// non-activity context.
		intent.setDataAndType(Uri.fromFile(new File(saveFileName)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
