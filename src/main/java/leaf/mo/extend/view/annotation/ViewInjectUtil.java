/*
 * Walks a target's class chain below the android. and java. packages. For each field marked
 * ViewInject it looks up the view by id under the root, stores it in the field, then binds click
 * and item-click listeners that call the named handler by reflection. Lookup problems are logged,
 * not thrown: a missing view leaves the field null and a missing handler leaves that listener
 * unbound, and injection goes on with the next field.
 */
package leaf.mo.extend.view.annotation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import android.view.View;
import android.widget.AdapterView;

import leaf.mo.utils.ERR;
import leaf.mo.utils.LL;

/**
 * Fills the {@link ViewInject} fields of a target from a root view and wires their handlers.
 */
public final class ViewInjectUtil {

	private ViewInjectUtil() {
	}

	/** Injects the annotated fields of target's class and its superclasses (up to the framework classes). */
	public static void inject(Object target, View root) {
		// Subclass fields are handled before superclass fields, and the loop stops before
		// framework classes such as Activity.
		for (Class<?> c = target.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				ViewInject vi = f.getAnnotation(ViewInject.class);
				if (vi == null) {
					continue;
				}
				View v = root.findViewById(vi.id());
				try {
					f.setAccessible(true);
					// The field is set even when no view matched, so it holds null then.
					f.set(target, v);
				} catch (Exception e) {
					ERR.printStackTrace(e);
					continue;
				}
				if (v == null) {
					LL.e("ViewInject: no view for field " + f.getName());
					continue;
				}
				if (vi.click().length() > 0) {
					setClick(target, v, vi.click());
				}
				if (vi.itemClick().length() > 0 && v instanceof AdapterView) {
					setItemClick(target, (AdapterView<?>) v, vi.itemClick());
				}
			}
		}
	}

	private static boolean isFramework(Class<?> c) {
		String n = c.getName();
		return n.startsWith("android.") || n.startsWith("java.");
	}

	private static Method findMethod(Class<?> owner, String name, Class<?>... types) {
		// Searches declared methods up the class chain, so private and inherited handlers are
		// found; parameter types must match exactly.
		for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(name, types);
				m.setAccessible(true);
				return m;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		LL.e("ViewInject: no method " + name + " on " + owner.getName());
		return null;
	}

	private static void invoke(Method m, Object target, Object... args) {
		try {
			m.invoke(target, args);
		} catch (java.lang.reflect.InvocationTargetException e) {
			Throwable t = e.getCause();
			// Unchecked exceptions from a handler propagate unwrapped into the click dispatch;
			// checked ones are only logged.
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			}
			if (t instanceof Error) {
				throw (Error) t;
			}
			ERR.printStackTrace(t);
		} catch (IllegalAccessException e) {
			ERR.printStackTrace(e);
		}
	}

	private static void setClick(final Object target, View v, String name) {
		// The handler is looked up once, at bind time, not on each click.
		final Method m = findMethod(target.getClass(), name, View.class);
		if (m == null) {
			return;
		}
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				invoke(m, target, view);
			}
		});
	}

	private static void setItemClick(final Object target, AdapterView<?> v, String name) {
		final Method m = findMethod(target.getClass(), name, AdapterView.class, View.class, int.class, long.class);
		if (m == null) {
			return;
		}
		v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				invoke(m, target, parent, view, position, id);
			}
		});
	}
}
