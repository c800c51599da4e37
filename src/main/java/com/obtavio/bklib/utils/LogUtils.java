/*
 * Writes debug log lines under the tag bklib; a null text is logged as the word null.
 */
package com.obtavio.bklib.utils;

import android.util.Log;

public class LogUtils {

    public static void d(String text) {
        Log.d("bklib", String.valueOf(text));
    }
}
