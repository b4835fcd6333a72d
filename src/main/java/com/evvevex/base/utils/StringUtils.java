/*
 * Null-or-empty checks for strings; isNullOrEmpty repeats isEmpty and isNotEmpty negates it.
 */
package com.evvevex.base.utils;

/**
 * 字符串判断; nothing here trims.
 */
public class StringUtils {

    private StringUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static boolean isEmpty(String str) {
        // A string of spaces has a length above 0, so it is not empty.
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isNullOrEmpty(String str) {
        return isEmpty(str);
    }
}
