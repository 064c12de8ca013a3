/*
 * Sets up process-wide services once when the app starts: it stores the application context for
 * the static getContext, then prepares the image loader and the map SDK. It installs CrashHandler
 * only when StaticBean.URL equals the one service address literal checked below. Last, it sets a
 * default uncaught-exception handler that writes the stack trace to error.log on external storage
 * and kills the process.
 */
package com.mitevia.jzsq.activity;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.baidu.mapapi.SDKInitializer;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.lang.Thread.UncaughtExceptionHandler;

public class PolyApplication extends Application {

	/**
	 * Holds the application context rather than an activity's, so keeping it in a static field
	 * does not pin any screen in memory.
	 */
	private static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();

		CommonUtils.initImageLoader(getApplicationContext());
		if ("http://test.vendor.example/websrv/service.asmx".equals(StaticBean.URL)) {
			CrashHandler crashHandler = CrashHandler.getInstance();
			crashHandler.init(getApplicationContext());
		}
		SDKInitializer.initialize(this);
		// Set last in onCreate, so this becomes the thread default handler after crashHandler.init
		// has run.
		Thread.setDefaultUncaughtExceptionHandler(new GlobarCatchException());
	}

	public static Context getContext() {
		return mContext;
	}
	
	class GlobarCatchException implements UncaughtExceptionHandler {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			File errLog = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/error.log");
			try {
				// PrintWriter creates or truncates error.log, so each crash replaces the previous
				// log.
				PrintWriter writer = new PrintWriter(errLog);
				ex.printStackTrace(writer);
				writer.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			ex.printStackTrace();
			// Ends the process after logging, so the app never keeps running after an uncaught
			// exception.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
