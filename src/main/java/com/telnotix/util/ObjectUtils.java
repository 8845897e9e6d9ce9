/*
 * Only an empty String equals "", so applyValue(0, 1) returns 0.
 */
package com.telnotix.util;

public class ObjectUtils {
	/** Returns the value, or the fallback when the value is null or empty. */
	public static <T> T applyValue(T value, T fallback) {
		return value == null || "".equals(value) ? fallback : value;
	}
}
