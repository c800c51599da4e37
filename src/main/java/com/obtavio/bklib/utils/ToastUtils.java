/*
 * Shows short toasts. The default, warning and success variants all go through show, so they look
 * identical, and a null context or text is skipped without an error.
 */
package com.obtavio.bklib.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Plain toasts; a null context or text shows nothing.
 */
public class ToastUtils {

    public static void showDef(Context context, String text) {
        show(context, text);
    }

    public static void showWarning(Context context, String text) {
        show(context, text);
    }

    public static void showSuccess(Context context, String text) {
        show(context, text);
    }

    private static void show(Context context, String text) {
        if (context != null && text != null) {
            // The application context keeps the toast from holding the caller's Activity.
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
