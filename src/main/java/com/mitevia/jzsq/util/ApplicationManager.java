/*
 * Keeps a static stack of activities so the app can close all of them and end its process.
 * pushActivity drops finishing entries before adding the new one, popAllActivity finishes what
 * remains, and AppExit does both steps and then kills the process.
 */
package com.mitevia.jzsq.util;

import java.util.Iterator;
import java.util.Stack;

import android.app.Activity;
import android.content.Context;

/**
 * 记录打开过的界面，退出应用时一起关闭并结束进程。
 */
public class ApplicationManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();

	public static void pushActivity(Activity activity) {
		// Pruning on each push removes finishing activities, so the stack does not hold on to
		// screens that are already closing.
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		activityStack.add(activity);
	}

	public static void popAllActivity() {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public static void AppExit(Context context) {
		popAllActivity();
		// Kills the app's own process; no code after this call runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
