/*
 * Null and emptiness checks. Each isNotEmpty overload treats null the same as an empty string, map
 * or array, so callers need no separate null test.
 */
package com.velridex.android.base.util;

import java.util.Map;

public class NullUtils {

	public static boolean isNull(Object obj) {
		return obj == null;
	}

	public static boolean isNotNull(Object obj) {
		return obj != null;
	}

	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}

	public static boolean isNotEmpty(Map<?, ?> map) {
		return map != null && !map.isEmpty();
	}

	public static boolean isNotEmpty(Object[] array) {
		return array != null && array.length > 0;
	}
}
