/*
 * Rejects calls arriving under 800 ms after the last accepted one; one static timestamp, shared by
 * every caller, records accepted calls only.
 */
package com.obtavio.waterpicture;

public class DoubleUtils {
    private static long lastClickTime;
    private static final long TIME = 800;

    /**
     * 判断是否快速点击
     */
    public static boolean isFastDoubleClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < TIME) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }
}
