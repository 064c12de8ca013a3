/*
 * On the first fresh() call it snapshots every static non-final field of the classes under
 * com/mitevia and com/lanvezo; each call then restores them from fresh copies of collections and
 * arrays and clears EventBus's default instance.
 */
package com.mitevia.jzsq.host;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.stream.Stream;

/**
 * Host stand-in for a new app process. Robolectric keeps one class loader for the tests of a class,
 * so the app's static state (the login in StaticBean, singletons, the EventBus bound to an earlier
 * main looper) would outlive a test. Each launch puts every static field of the app's classes back
 * to the value it had when the classes were first loaded, as a fresh process would have it.
 */
final class AppProcess {

	private static Map<Field, Object> initial;

	private AppProcess() {
	}

	static void fresh() {
		try {
			if (initial == null) {
				initial = snapshot();
			}
			for (Map.Entry<Field, Object> e : initial.entrySet()) {
				e.getKey().set(null, copy(e.getValue()));
			}
			Field bus = EventBus.class.getDeclaredField("defaultInstance");
			bus.setAccessible(true);
			bus.set(null, null);
		} catch (ReflectiveOperationException | URISyntaxException | java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<Field, Object> snapshot() throws ReflectiveOperationException, URISyntaxException, java.io.IOException {
		Map<Field, Object> values = new HashMap<>();
		Path root = new File(AppProcess.class.getClassLoader().getResource("com/mitevia/jzsq/activity/PolyApplication.class").toURI())
				.toPath().getParent().getParent().getParent().getParent().getParent();
		List<String> names = new ArrayList<>();
		for (String pkg : new String[] {"com/mitevia", "com/lanvezo"}) {
			try (Stream<Path> files = Files.walk(root.resolve(pkg))) {
				files.filter(p -> p.toString().endsWith(".class")).forEach(p -> names.add(
						root.relativize(p).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "")));
			}
		}
		for (String name : names) {
			Class<?> cls = Class.forName(name, true, AppProcess.class.getClassLoader());
			for (Field f : cls.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
					f.setAccessible(true);
					values.put(f, copy(f.get(null)));
				}
			}
		}
		return values;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static Object copy(Object value) {
		if (value instanceof Stack) {
			Stack s = new Stack();
			s.addAll((Collection) value);
			return s;
		}
		if (value instanceof List) {
			return new ArrayList((List) value);
		}
		if (value instanceof Map) {
			return new HashMap((Map) value);
		}
		if (value instanceof int[]) {
			return ((int[]) value).clone();
		}
		if (value instanceof Object[]) {
			return ((Object[]) value).clone();
		}
		return value;
	}
}
