/*
 * Records uncaught exceptions to a log file under the app's files directory, then passes them on
 * to the default handler that was installed before. init must be called once with a Context before
 * any crash, because saveCrashInfo uses that Context and init is what installs this singleton.
 */
package com.mitevia.jzsq.activity;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.os.Build;

/**
 * 未捕获异常的记录：把异常堆栈和设备信息写入 crash 目录下的日志文件，再交给系统默认处理。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The file is written before handing off, because the previous handler may end the
		// process.
		saveCrashInfo(ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Throwable ex) {
		// Names change only once per second, so two crashes in the same second share one file name
		// and the later write replaces the earlier file.
		String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA).format(new Date());
		File dir = new File(mContext.getFilesDir(), "crash");
		dir.mkdirs();
		try {
			PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
			writer.println("MODEL=" + Build.MODEL);
			writer.println("RELEASE=" + Build.VERSION.RELEASE);
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
