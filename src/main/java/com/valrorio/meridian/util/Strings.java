/*
 * Null-safe emptiness check: true when the string is null or has zero length.
 */
package com.valrorio.meridian.util;

public final class Strings {
    private Strings() {}

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
