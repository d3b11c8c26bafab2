/*
 * Null or zero-length text counts as empty.
 */
package com.chaoxing.core.util;

/**
 * Stand-in for an outside library's class: the member the app calls.
 */
public class StringUtil {

    public static boolean isEmpty(String text) {
	return text == null || text.length() == 0;
    }
}
