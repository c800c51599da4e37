/*
 * Builds a loading dialog in code: a centred vertical layout holding a spinner and an optional
 * white message, in the library's shade dialog style.
 */
package com.obtavio.bklib.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtavio.bklib.R;

public class DialogUtils {

    public static Dialog showLoading(Activity activity) {
        // An empty message adds no text, so only the spinner shows.
        return showLoading(activity, "");
    }

    /** Shows and returns a loading dialog: a spinner and, when given, the message. */
    public static Dialog showLoading(Activity activity, String msg) {
        Dialog dialog = new Dialog(activity, R.style.bklib_CommonLoadingShadeDialog);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(activity));
        if (!TextUtils.isEmpty(msg)) {
            TextView text = new TextView(activity);
            text.setText(msg);
            text.setTextColor(Color.WHITE);
            layout.addView(text);
        }
        dialog.setContentView(layout);
        // Touches outside do not dismiss it; the caller keeps the returned dialog to dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is still returned when the activity is finishing, just not shown.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}
