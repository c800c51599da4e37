/*
 * Scales a length from a 750-pixel-wide design to the screen width. For example, on a
 * 1080-pixel-wide screen 100 design px becomes 100 × 1080 / 750 = 144 px.
 */
package com.obtavio.bklib.utils;

import android.content.Context;
import android.content.res.Resources;

import com.obtavio.bklib.BKApplication;

/**
 * Design pixels (a 750 px wide design) to screen pixels, by screen width.
 */
public class PxTransUtils {
    private static final float DESIGN_WIDTH = 750f;

    public static float auto2px(float px) {
        // Uses the width cached in BKApplication once it is positive, otherwise the system display
        // width.
        int width = BKApplication.mScreenWidth > 0 ? BKApplication.mScreenWidth
                : Resources.getSystem().getDisplayMetrics().widthPixels;
        return px * width / DESIGN_WIDTH;
    }

    public static float auto2px(Context context, float px) {
        return px * context.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
    }
}
