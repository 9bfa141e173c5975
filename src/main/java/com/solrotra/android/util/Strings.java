/*
 * Treats a string as empty only when it is null or has length 0, so whitespace-only strings count
 * as non-empty.
 */
package com.solrotra.android.util;

public class Strings {
  public static boolean isNullOrEmpty(String item) {
    return item == null || item.length() == 0;
  }
}
