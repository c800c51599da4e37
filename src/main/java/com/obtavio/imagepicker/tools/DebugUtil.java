/*
 * Thin wrappers around android.util.Log that write every message under the single TAG, and only
 * when DEBUG is true. The one-argument methods log the text as given. The two-argument ones join
 * tag and message with a space, so error("Crop", "failed") would log "Crop failed" at error level.
 * Both debug and log write at debug level.
 */
package com.obtavio.imagepicker.tools;

import android.util.Log;

/**
 * <p>
 * 此类主要执行输出描述信息
 * 把log打印开关 DEBUG 的常量值设为 false 的时候，debug()，i()等方法里面不执行打印
 */

public class DebugUtil {

    /** Debug */
    public static final boolean DEBUG = false;
    /** TAG */
    public static  final String TAG = "com.obtavio.imagepicker";

    /** debug
     * 打印 debug 级别日志，使用 TAG 统一格式
     * */
    public static void debug(String s) {

        // DEBUG is a compile-time constant set to false, so every method here is a no-op, although
        // the caller still evaluates the arguments it passes.
        if (DEBUG) {
            Log.d(TAG, s);
        }
    }

    /** i */
    public static void i(String s) {

        if (DEBUG) {
            Log.i(TAG, s);
        }
    }

    /** v */
    public static void v(String s) {

        if (DEBUG) {
            Log.v(TAG, s);
        }
    }

    /** error */
    public static void error(String s) {

        if (DEBUG) {
            Log.e(TAG, s);
        }
    }

    /** log */
    public static void log(String s) {

        if (DEBUG) {
            Log.d(TAG, s);
        }
    }

    /** debug */
    public static void debug(String tag, String s) {

        // The concatenation sits inside the check, so it costs nothing while DEBUG is false.
        if (DEBUG) {
            Log.d(TAG, tag + " " + s);
        }
    }

    /** i */
    public static void i(String tag, String s) {

        if (DEBUG) {
            Log.i(TAG, tag + " " + s);
        }
    }

    /** v */
    public static void v(String tag, String s) {

        if (DEBUG) {
            Log.v(TAG, tag + " " + s);
        }
    }

    /** error */
    public static void error(String tag, String s) {
        if (DEBUG) {
            Log.e(TAG, tag + " " + s);
        }
    }

    /** log */
    public static void log(String tag, String s) {
        if (DEBUG) {
            Log.d(TAG, tag + " " + s);
        }
    }
}
