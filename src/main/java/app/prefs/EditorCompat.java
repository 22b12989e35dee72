/*
 * Looks up the apply, getStringSet and putStringSet methods by reflection once, when the class
 * loads. findMethod stores null for any method that is not present. invokeMethod turns a null
 * method or any reflective failure into NoSuchMethodException. applyOrCommit relies on that to
 * fall back to a plain commit.
 */
package app.prefs;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

public abstract class EditorCompat {

	private static final Method applyMethod = findMethod(SharedPreferences.Editor.class, "apply");

	private static final Method getStringSetMethod = findMethod(SharedPreferences.class, "getStringSet", String.class, Set.class);

	private static final Method putStringSetMethod = findMethod(SharedPreferences.Editor.class, "putStringSet", String.class, Set.class);

	/**
	 * An exception thrown inside the invoked method arrives as InvocationTargetException and is
	 * also reported as NoSuchMethodException, so callers cannot tell it apart from a missing
	 * method.
	 */
	private static Object invokeMethod(Method method, Object object, Object... params) throws NoSuchMethodException {
		if (method != null) {
			try {
				return method.invoke(object, params);
			} catch (IllegalAccessException e) {
				throw new NoSuchMethodException(method.getName());
			} catch (IllegalArgumentException e) {
				throw new NoSuchMethodException(method.getName());
			} catch (InvocationTargetException e) {
				throw new NoSuchMethodException(method.getName());
			}
		} else {
			throw new NoSuchMethodException();
		}

	}

	private static Method findMethod(Class cls, String methodName, Class... parameterTypes) {
		try {
			return cls.getMethod(methodName, parameterTypes);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	// 优先使用 apply，不可用时退回 commit
	public static void applyOrCommit(SharedPreferences.Editor editor) {
		try {
			invokeMethod(applyMethod, editor);
		} catch (NoSuchMethodException e) {
			editor.commit();
		}
	}
}
