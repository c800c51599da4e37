/*
 * Debounces clicks app-wide through one static timestamp: a call within 800 ms of the last
 * accepted one returns true and is not recorded.
 */
package com.obtavio.imagepicker.tools;

public class DoubleUtils {
    private static long lastClickTime;
    private static final long TIME = 800; // 这里设置800毫秒内不能连续点击两次

    public static boolean isFastDoubleClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < TIME) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }
}
