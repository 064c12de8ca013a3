package com.mitevia.jzsq.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Binder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.mitevia.jzsq.backend.BackEnd;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Host stand-in: plays the part of Android's activity manager that Robolectric leaves out. It
 * creates each activity the app starts (with results handed back and finish honoured), creates
 * started services, lets background threads and the main looper settle after each step, plays
 * user actions and prints what the screen shows.
 */
public class AppDriver {

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Intent> requests = new ArrayList<>();
	private final List<Service> services = new ArrayList<>();
	private final java.util.Set<Activity> stopped = new java.util.HashSet<>();
	private Toast lastToast;
	public boolean echo;
	private Class<? extends Activity> launcher;
	/** The back end whose texts the `sms` line reads, as a resident reads them off the phone. */
	public BackEnd backEnd;

	/** Starts the app from its launcher activity. */
	public static AppDriver launch(Class<? extends Activity> launcher, boolean echo) {
		// spinners pick as on a device (Robolectric's own shortcut would report each pick twice)
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		AppProcess.fresh();
		AppDriver d = new AppDriver();
		d.echo = echo;
		d.launcher = launcher;
		// Every service that offers a local binder is created and its binder taken here, at
		// launch, before the app binds to it. On Android a bound service is created, and onBind
		// called, only when the app first calls bindService.
		d.offerBoundServices();
		d.start(new Intent(RuntimeEnvironment.getApplication(), launcher));
		return d;
	}

	/**
	 * Services the app binds to hand out a local binder (a public nested Binder class): they are
	 * created so that bindService connects to them, as Android would.
	 */
	@SuppressWarnings("unchecked")
	private void offerBoundServices() {
		Application app = RuntimeEnvironment.getApplication();
		try {
			for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
					PackageManager.GET_SERVICES).services) {
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(info.name);
				for (Class<?> inner : cls.getClasses()) {
					if (Binder.class.isAssignableFrom(inner)) {
						Intent intent = new Intent(app, cls);
						Service service = Robolectric.buildService(cls, intent).create().get();
						services.add(service);
						shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
								new ComponentName(app, cls), service.onBind(intent));
					}
				}
			}
		} catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts an activity by intent, as Android would for any component. */
	public void start(Intent intent) {
		open(intent, null);
		settle();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent, Intent request) {
		Activity current = top();
		if (current != null && !current.isFinishing()) {
			stack.get(stack.size() - 1).pause();
		}
		Class<? extends Activity> cls;
		ComponentName component = intent.getComponent();
		if (component == null) { // an implicit intent: the activity Android resolves it to
			ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
			component = new ComponentName(info.packageName, info.name);
			intent = new Intent(intent).setComponent(component);
		}
		try {
			cls = (Class<? extends Activity>) Class.forName(component.getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("no activity " + component, e);
		}
		// An activity already in the task that is singleTask, or asked for with CLEAR_TOP, clears
		// what stands above it; singleTask (or CLEAR_TOP with SINGLE_TOP) keeps the instance and
		// hands it the new intent, plain CLEAR_TOP makes a new one.
		boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
		boolean keep = launchMode(intent) == ActivityInfo.LAUNCH_SINGLE_TASK
				|| clearTop && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
		for (int i = stack.size() - 1; (clearTop || keep) && i >= 0; i--) {
			if (stack.get(i).get().getClass() == cls) {
				while (stack.size() > i + 1) {
					destroy(stack.remove(stack.size() - 1));
					requests.remove(requests.size() - 1);
				}
				ActivityController<? extends Activity> existing = stack.get(i);
				if (keep) {
					existing.newIntent(intent);
					if (stopped.remove(existing.get())) {
						existing.restart();
					}
					existing.resume();
					focus(existing);
					return;
				}
				destroy(stack.remove(i));
				requests.remove(i);
				break;
			}
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		stack.add(c);
		requests.add(request);
		c.setup();
		loadPages(c.get().getWindow().getDecorView());
		focus(c);
		if (current != null && !current.isFinishing() && stack.contains(controllerOf(current))) {
			controllerOf(current).stop();
			stopped.add(current);
		}
	}

	/**
	 * As on a device, the top activity's window has focus and its first focusable view takes it
	 * when the window has none (Android's default focus).
	 */
	private static void focus(ActivityController<? extends Activity> c) {
		c.windowFocusChanged(true);
		View decor = c.get().getWindow().getDecorView();
		if (decor.findFocus() == null) {
			decor.restoreDefaultFocus();
		}
		shadowOf(c.get()).setCurrentFocus(decor.findFocus()); // Robolectric keeps its own
	}

	/**
	 * Web pages load as in a browser: each web view's client hears every load start and finish (a
	 * page asked for while the screen was created finishes now).
	 */
	private static void loadPages(View v) {
		if (v instanceof WebView) {
			org.robolectric.shadows.ShadowWebView web = shadowOf((WebView) v);
			web.performSuccessfulPageLoadClientCallbacks();
			if (web.getLastLoadedUrl() != null && web.getWebViewClient() != null) {
				web.getWebViewClient().onPageFinished((WebView) v, web.getLastLoadedUrl());
			}
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			loadPages(((ViewGroup) v).getChildAt(i));
		}
	}

	/** Lets this many milliseconds pass, for the app's threads and its timers alike, then settles. */
	public void waitFor(long ms) {
		sleep(ms);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		settle();
	}

	/** Ends the app's process and starts its launcher again; the preferences are kept. */
	public void restart() {
		end();
		AppProcess.fresh();
		offerBoundServices();
		start(new Intent(RuntimeEnvironment.getApplication(), launcher));
	}

	/** Ends the app's process: its activities and services go, as when Android kills it. */
	private void end() {
		// Unlike a process that Android kills, where none of the app's callbacks run, here every
		// activity left is paused, stopped and destroyed, and every service gets onDestroy.
		while (!stack.isEmpty()) {
			destroy(stack.remove(stack.size() - 1));
		}
		requests.clear();
		requestersByIntent.clear();
		for (Service s : services) {
			s.onDestroy();
		}
		services.clear();
	}

	private static int launchMode(Intent intent) {
		try {
			return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
		} catch (PackageManager.NameNotFoundException e) {
			return ActivityInfo.LAUNCH_MULTIPLE;
		}
	}

	private ActivityController<? extends Activity> controllerOf(Activity a) {
		for (ActivityController<? extends Activity> c : stack) {
			if (c.get() == a) {
				return c;
			}
		}
		return null;
	}

	private void destroy(ActivityController<? extends Activity> c) {
		try {
			Activity a = c.get();
			if (stopped.remove(a)) {
				c.destroy();
			} else if (!a.isDestroyed()) {
				c.pause().stop().destroy();
			}
		} catch (RuntimeException e) {
			System.out.println("! destroy " + c.get().getClass().getSimpleName() + ": " + e);
		}
	}

	/**
	 * Runs the main looper and waits for the app's own threads until nothing is left to do. Delayed
	 * main-thread tasks due within two simulated seconds of the start run too (the app's short delays), but
	 * repeating timers further out stay queued.
	 */
	public void settle() {
		Application app = RuntimeEnvironment.getApplication();
		long deadline = System.currentTimeMillis() + 30000;
		long end = SystemClock.uptimeMillis() + 2000; // the step's two seconds, however the app moves the clock
		while (System.currentTimeMillis() < deadline) {
			if (ShadowProcess.wasKilled(android.os.Process.myPid())) { // the app killed its own process
				ShadowProcess.clearKilledProcesses();
				end();
			}
			showTopTask();
			shadowOf(Looper.getMainLooper()).idle();
			boolean changed = false;
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() == null && app.getPackageManager().resolveActivity(next, 0) == null) {
				// An intent meant for another app is only recorded here. On Android the other
				// app's screen would come up and the top activity would be paused and stopped;
				// here it stays resumed.
				outside.add(next);
				changed = true;
			} else if (next != null) {
				Activity requester = top();
				open(next, next);
				requestersByIntent.add(new Object[] {next, requester});
				changed = true;
			}
			Intent service = shadowOf(app).getNextStartedService();
			if (service != null) {
				startService(service);
				changed = true;
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				Activity a = stack.get(i).get();
				if (a.isFinishing() && !a.isDestroyed()) {
					finish(i);
					changed = true;
				}
			}
			if (changed) {
				continue;
			}
			if (appThreadsBusy()) {
				sleep(20);
				continue;
			}
			long due = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
			long wait = due - SystemClock.uptimeMillis();
			if (wait < 0 || due > end) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait));
		}
	}

	private final List<Object[]> requestersByIntent = new ArrayList<>();

	/** Intents without a component that the app handed to other apps (the dialler...), in order. */
	public final List<Intent> outside = new ArrayList<>();

	/** The running task that ActivityManager.getRunningTasks reports: its top is the top activity. */
	private void showTopTask() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// Only topActivity is filled in here, unlike Android, whose RunningTaskInfo also gives the
		// task's base activity and its number of activities.
		task.topActivity = top() == null ? null : top().getComponentName();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(top() == null ? new ArrayList<>() : java.util.Collections.singletonList(task));
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		try {
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			for (Service s : services) {
				if (s.getClass() == cls) {
					// Android passes a start id that rises with each start of the service. Here
					// the start id is the number of services held, a new service's first start
					// always gets 1, and the flags are always 0.
					s.onStartCommand(intent, 0, services.size());
					return;
				}
			}
			Service s = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
			services.add(s);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private void finish(int index) {
		ActivityController<? extends Activity> c = stack.remove(index);
		Intent request = requests.remove(index);
		Activity done = c.get();
		boolean wasTop = index == stack.size();
		int code = shadowOf(done).getResultCode();
		Intent data = shadowOf(done).getResultIntent();
		destroy(c);
		Activity requester = null;
		for (Object[] r : requestersByIntent) {
			if (r[0] == request) {
				requester = (Activity) r[1];
			}
		}
		if (wasTop && !stack.isEmpty()) {
			ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
			if (!back.get().isFinishing()) {
				back.restart();
				stopped.remove(back.get());
				if (request != null && requester != null && controllerOf(requester) != null) {
					try {
						shadowOf(requester).receiveResult(request, code, data);
					} catch (RuntimeException e) {
						// started without a request code: no result is owed
					}
				}
				back.resume();
				focus(back);
			}
		}
	}

	/**
	 * Whether a thread of the app (or of the libraries it calls) is still at work. Threads asleep
	 * by choice (Thread.sleep, an idle timer or pool waiting for work) count as idle; a thread
	 * blocked in anything else (a network call, a lock) is at work.
	 */
	private static boolean appThreadsBusy() {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			Thread t = e.getKey();
			if (t == Thread.currentThread()) {
				continue;
			}
			if (!t.isAlive()) {
				return true; // it ended while being looked at: a thread it started may not be listed yet
			}
			StackTraceElement[] frames = e.getValue();
			if (t.getName().startsWith("Thread-") && java.util.Arrays.stream(frames).allMatch(f -> f.getClassName().startsWith("java.lang.Thread"))) {
				return true; // an app thread starting or ending: a thread it started may not be listed yet
			}
			boolean app = false;
			boolean resting = false;
			for (StackTraceElement f : e.getValue()) {
				String n = f.getClassName();
				if (n.startsWith("com.mitevia.") || n.startsWith("com.lanvezo.") || n.startsWith("org.ksoap2")
						|| n.startsWith("com.nostra13.")) {
					app = true;
				}
				if (n.equals("java.lang.Thread") && f.getMethodName().startsWith("sleep")
						|| n.equals("java.util.TimerThread") || n.equals("java.util.concurrent.ThreadPoolExecutor")
								&& f.getMethodName().equals("getTask")) {
					resting = true;
				}
			}
			if (app && !(resting && t.getState() != Thread.State.RUNNABLE)) {
				return true;
			}
		}
		return false;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// ---- user actions ----

	/**
	 * Taps the view with this id name, or else the visible view showing exactly this text (or the
	 * image of this drawable name).
	 */
	public void tap(String what) {
		View v = find(what);
		if (v == null) {
			throw new IllegalStateException("nothing to tap: " + what);
		}
		View row = v;
		while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		if (!v.isClickable() && row.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) row.getParent();
			int pos = list.getPositionForView(row);
			list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		} else {
			View target = v;
			while (!target.hasOnClickListeners() && target.getParent() instanceof View
					&& !(target.getParent() instanceof AdapterView)) {
				target = (View) target.getParent();
			}
			if (!target.hasOnClickListeners()) {
				View inner = clickableIn(v);
				target = inner != null ? inner : v;
			}
			target.performClick();
		}
		settle();
	}

	private static View clickableIn(View v) {
		if (v.isShown() && v.hasOnClickListeners()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = clickableIn(g.getChildAt(i));
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	public void type(String id, String text) {
		View v = find(id);
		if (!(v instanceof EditText)) {
			throw new IllegalStateException("no text field " + id);
		}
		((EditText) v).setText(text);
		settle();
	}

	/** Clicks item `pos` of a list, grid or spinner, first bringing the row into view. */
	public void item(String id, int pos) {
		View v = find(id);
		if (v instanceof Spinner) {
			((Spinner) v).setSelection(pos);
		} else if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			if (pos >= list.getCount()) {
				throw new IllegalStateException("no row " + pos + " in " + id);
			}
			View child = row(list, pos);
			list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
		} else {
			throw new IllegalStateException("no list " + id);
		}
		settle();
	}

	/** Brings row `pos` of a list into view and returns it. */
	private View row(AdapterView<?> list, int pos) {
		list.setSelection(pos);
		settle();
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	/** Gives a rating bar n stars as a touch on the middle of its n-th star would (0: left of the first). */
	public void rate(String id, int n) {
		RatingBar bar = (RatingBar) find(id);
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (n - 0.5f) / bar.getNumStars();
		press(bar, x, bar.getHeight() / 2f);
		settle();
	}

	/** A finger's press and release on the middle of the view (for views that listen to touches). */
	public void touch(String what) {
		View v = find(what);
		press(v, v.getWidth() / 2f, v.getHeight() / 2f);
		settle();
	}

	/** A finger down and up at this point of the view. */
	private static void press(View v, float x, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
	}

	private static void touch(View v, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Sets the date of the open date picker (month 1-12), as its wheels would. */
	public void date(int year, int month, int day) {
		((DatePicker) shown(DatePicker.class)).updateDate(year, month - 1, day);
		settle();
	}

	/** Sets the time of the open time picker. */
	public void time(int hour, int minute) {
		TimePicker picker = (TimePicker) shown(TimePicker.class);
		picker.setHour(hour);
		picker.setMinute(minute);
		settle();
	}

	/** Presses the keys of the shown custom keyboard: the key labelled with all of `chars`, or one key a character. */
	public void key(String chars) {
		List<String> labels = new ArrayList<>();
		chars.codePoints().forEach(c -> labels.add(new String(Character.toChars(c))));
		for (String label : keyOf(chars) != null ? java.util.Collections.singletonList(chars) : labels) {
			Keyboard.Key key = keyOf(label);
			if (key == null) {
				throw new IllegalStateException("no key " + label);
			}
			KeyboardView keyboard = (KeyboardView) shown(KeyboardView.class);
			float x = keyboard.getPaddingLeft() + key.x + key.width / 2f;
			float y = keyboard.getPaddingTop() + key.y + key.height / 2f;
			press(keyboard, x, y);
			settle();
		}
	}

	/** The key with this label on the shown custom keyboard, or null. */
	private Keyboard.Key keyOf(String label) {
		Keyboard keys = ((KeyboardView) shown(KeyboardView.class)).getKeyboard();
		for (Keyboard.Key k : keys == null ? new ArrayList<Keyboard.Key>() : keys.getKeys()) {
			if (label.equals(String.valueOf(k.label))) {
				return k;
			}
		}
		return null;
	}

	/** A long press on the view with this id name or text. */
	public void longTap(String what) {
		View v = find(what);
		while (!v.isLongClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performLongClick();
		settle();
	}

	/**
	 * Pulls a pull-to-refresh list: "up" past its end (the next page), "down" past its top (the
	 * first page), after scrolling its list to that end as a finger would.
	 */
	public void pull(String id, String direction) {
		ViewGroup pull = (ViewGroup) find(id);
		boolean up = direction.equals("up");
		for (int i = 0; i < pull.getChildCount(); i++) {
			if (pull.getChildAt(i) instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) pull.getChildAt(i);
				row(list, up ? list.getCount() - 1 : 0);
			}
		}
		float x = pull.getWidth() / 2f;
		float far = pull.getResources().getDisplayMetrics().heightPixels;
		touch(pull, MotionEvent.ACTION_DOWN, x, up ? far : 0);
		touch(pull, MotionEvent.ACTION_MOVE, x, up ? 0 : far);
		touch(pull, MotionEvent.ACTION_UP, x, up ? 0 : far);
		settle();
	}

	/** Follows a link of the page in this web view, as a tap on it would: the page's client may take it. */
	public void link(String id, String url) {
		WebView page = (WebView) find(id);
		WebViewClient client = shadowOf(page).getWebViewClient();
		if (client == null || !client.shouldOverrideUrlLoading(page, url)) {
			page.loadUrl(url);
		}
		settle();
	}

	/** Starts an activity of the manifest by intent (class name, or its end after a dot), as the system would. */
	public void open(String activity) {
		Application app = RuntimeEnvironment.getApplication();
		try {
			for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
				if (info.name.equals(activity) || info.name.endsWith("." + activity)) {
					start(new Intent().setClassName(app, info.name));
					return;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalStateException("no activity " + activity);
	}

	/** The first shown view of this kind, in the dialog, popup or screen. */
	private View shown(Class<?> kind) {
		for (View root : roots()) {
			View v = findShown(root, kind::isInstance);
			if (v != null) {
				return v;
			}
		}
		throw new IllegalStateException("no " + kind.getSimpleName());
	}


	/**
	 * Presses the phone's back key: down and up go to the top focusable window of the shown screen
	 * (a focusable popup, a dialog, the screen), as on a device, where a screen below hides its
	 * dialogs with it.
	 */
	public void back() {
		PopupWindow p = openPopup();
		Dialog d = openDialog();
		View window = p != null && p.isFocusable() ? p.getContentView().getRootView()
				: d != null ? d.getWindow().getDecorView() : top() != null ? top().getWindow().getDecorView() : null;
		for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
			long now = SystemClock.uptimeMillis();
			if (window != null) {
				window.dispatchKeyEvent(new KeyEvent(now, now, action, KeyEvent.KEYCODE_BACK, 0));
			}
		}
		settle();
	}

	/**
	 * Plays one action line: tap X, type ID TEXT, item ID N, back, sms ID PHONE, restart, wait MS, touch X, rate ID N,
	 * date Y M D, time H M, key CHARS, longtap X, pull ID up|down, link ID URL, open ACTIVITY, scan TEXT, push URL; a line
	 * ending in "in LIST-ID N" acts inside row N of that list.
	 */
	public void play(String line) {
		java.util.regex.Matcher in = java.util.regex.Pattern.compile("(.+)\\s+in\\s+(\\S+)\\s+(\\d+)").matcher(line.trim());
		View list = in.matches() ? find(in.group(2)) : null;
		if (list instanceof AdapterView) {
			inRow = row((AdapterView<?>) list, Integer.parseInt(in.group(3)));
			try {
				play(in.group(1));
			} finally {
				inRow = null;
			}
			return;
		}
		String[] w = line.trim().split("\\s+", 3);
		switch (w[0]) {
		case "tap":
			tap(line.trim().substring(4).trim());
			break;
		case "type":
			type(w[1], w.length > 2 ? w[2] : "");
			break;
		case "item":
			item(w[1], Integer.parseInt(w[2]));
			break;
		case "back":
			back();
			break;
		case "sms":
			type(w[1], backEnd.getLastSmsCode(w[2]));
			break;
		case "restart":
			restart();
			break;
		case "touch":
			touch(line.trim().substring(6).trim());
			break;
		case "wait":
			waitFor(Long.parseLong(w[1]));
			break;
		case "rate":
			rate(w[1], Integer.parseInt(w[2]));
			break;
		case "date":
			String[] d = w[2].split("\\s+");
			date(Integer.parseInt(w[1]), Integer.parseInt(d[0]), Integer.parseInt(d[1]));
			break;
		case "time":
			time(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
			break;
		case "key":
			key(w[1]);
			break;
		case "longtap":
			longTap(line.trim().substring(8).trim());
			break;
		case "pull":
			pull(w[1], w[2]);
			break;
		case "link":
			link(w[1], w[2]);
			break;
		case "open":
			open(w[1]);
			break;
		case "scan":
			Devices.scan(line.trim().substring(4).trim());
			break;
		case "push":
			Devices.push(w[1]);
			settle();
			break;
		default:
			throw new IllegalArgumentException("unknown action: " + line);
		}
	}

	// ---- what the screen shows ----

	/** The last open dialog of the top activity. */
	public Dialog openDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (showingOnTop(shown.get(i))) {
				return shown.get(i);
			}
		}
		return null;
	}

	private boolean showingOnTop(Dialog d) {
		return d.isShowing() && onTop(d.getContext());
	}

	public PopupWindow openPopup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p != null && p.isShowing() && onTop(p.getContentView().getContext()) ? p : null;
	}

	/**
	 * Whether a window made with this context is the top activity's (or one of an activity hosted in
	 * its window, such as a tab's), or no activity's.
	 */
	private boolean onTop(Context c) {
		while (c instanceof ContextWrapper && !(c instanceof Activity)) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		if (!(c instanceof Activity)) {
			return true;
		}
		for (Object v = ((Activity) c).getWindow().getDecorView(); v instanceof View; v = ((View) v).getParent()) {
			if (top() != null && v == top().getWindow().getDecorView()) {
				return true;
			}
		}
		return false;
	}

	/** The row a line ending in "in LIST-ID N" acts in. */
	private View inRow;

	private List<View> roots() {
		List<View> roots = new ArrayList<>();
		if (inRow != null) {
			roots.add(inRow);
			return roots;
		}
		Dialog d = openDialog();
		if (d != null) {
			roots.add(d.getWindow().getDecorView());
		}
		PopupWindow p = openPopup();
		if (p != null) {
			roots.add(p.getContentView());
		}
		if (top() != null) {
			roots.add(top().getWindow().getDecorView());
		}
		return roots;
	}

	public View find(String what) {
		Activity a = top();
		if (a == null) {
			throw new IllegalStateException("the app is closed (restart starts it again)");
		}
		int id = a.getResources().getIdentifier(what, "id", a.getPackageName());
		for (View root : roots()) {
			View v = id != 0 ? findShown(root, view -> view.getId() == id) : null;
			if (v != null) {
				return v;
			}
			v = findText(root, what, true);
			if (v == null) {
				v = findText(root, what, false);
			}
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** The first shown view in this tree that the test accepts, or null. */
	private static View findShown(View v, java.util.function.Predicate<View> test) {
		if (!v.isShown()) {
			return null;
		}
		if (test.test(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = findShown(g.getChildAt(i), test);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** A shown TextView with exactly this text; with clickable, only one that takes taps. */
	private static View findText(View v, String text, boolean clickable) {
		if (!v.isShown()) {
			return null;
		}
		boolean shows = v instanceof TextView ? text.equals(String.valueOf(((TextView) v).getText()).trim())
				: text.equals(imageName(v));
		if (shows && (!clickable || v.isClickable())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = findText(g.getChildAt(i), text, clickable);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** All visible texts, one "id: text" a line, dialog and popup first. */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		sb.append("== ").append(top() == null ? "(no activity)" : top().getClass().getName()).append('\n');
		Dialog d = openDialog();
		PopupWindow p = openPopup();
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (showingOnTop(shown.get(i)) && shown.lastIndexOf(shown.get(i)) == i) {
				sb.append("  [dialog]\n");
				texts(shown.get(i).getWindow().getDecorView(), sb);
			}
		}
		if (p != null) {
			sb.append("  [popup]\n");
			texts(p.getContentView(), sb);
		}
		if (top() != null) {
			if (d != null || p != null) {
				sb.append("  [screen]\n");
			}
			texts(top().getWindow().getDecorView(), sb);
		}
		for (; outsideShown < outside.size(); outsideShown++) {
			sb.append("  [outside] ").append(outside.get(outsideShown).toUri(0)).append('\n');
		}
		Toast t = ShadowToast.getLatestToast();
		if (t != null && t != lastToast) {
			sb.append("  [toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		lastToast = t;
		return sb.toString();
	}

	private int outsideShown;

	private void texts(View v, StringBuilder sb) {
		if (v == null || !v.isShown()) {
			return;
		}
		String state = v instanceof Checkable ? ((Checkable) v).isChecked() ? " [on]" : " [off]" : "";
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			if (text.length() > 0 || v instanceof EditText || v instanceof Checkable
					|| v.getId() != View.NO_ID && v.hasOnClickListeners()) {
				sb.append("  ").append(idName(v)).append(": ").append(text.toString().replace('\n', ' ')).append(state).append('\n');
			}
		} else if (imageName(v) != null) {
			sb.append("  ").append(idName(v)).append(": [image ").append(imageName(v)).append("]\n");
		} else if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
			Bitmap b = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
			sb.append("  ").append(idName(v)).append(": [bitmap ").append(b.getWidth()).append('x').append(b.getHeight()).append("]\n");
		} else if (v instanceof WebView && ((WebView) v).getUrl() != null) {
			sb.append("  ").append(idName(v)).append(": [web ").append(((WebView) v).getUrl()).append("]\n");
		} else if (v instanceof AdapterView && v.getId() != View.NO_ID) {
			sb.append("  ").append(idName(v)).append(" [list]\n");
		} else if (v instanceof Checkable) {
			sb.append("  ").append(idName(v)).append(":").append(state).append('\n');
		} else if (v.getId() != View.NO_ID && v.hasOnClickListeners()) {
			sb.append("  ").append(idName(v)).append(" [button]\n");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), sb);
			}
		}
	}

	/** The name of the drawable resource an ImageView shows, or null. */
	private static String imageName(View v) {
		if (!(v instanceof ImageView) || ((ImageView) v).getDrawable() == null) {
			return null;
		}
		int res = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
		return res <= 0 ? null : v.getResources().getResourceEntryName(res);
	}

	private static String idName(View v) {
		if (v.getId() == View.NO_ID) {
			return "-";
		}
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return "#" + v.getId();
		}
	}

	public String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
