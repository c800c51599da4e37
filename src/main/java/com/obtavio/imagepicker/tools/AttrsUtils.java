/*
 * Reads one theme attribute through a one-element TypedArray and returns it as a color, a boolean
 * or a Drawable. Each of the three methods follows the same order: wrap the attribute id in an
 * array, obtain the styled attributes, read index 0, then recycle the array before returning.
 */
package com.obtavio.imagepicker.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * @describe  ${根据主题拿color}
 */

public class AttrsUtils {
    /**
     * 根据主题拿color
     *
     * @param context
     * @param attr
     * @return
     */
    public static int getTypeValueColor(Context context, int attr) {
        int[] attrs = new int[]{attr};
        TypedValue typedValue = new TypedValue();
        TypedArray typedArray = context.obtainStyledAttributes(typedValue.resourceId, attrs);
        // When the attribute has no color, the fallback -1 is returned, which as an ARGB int is
        // 0xFFFFFFFF.
        int color = typedArray.getColor(0, -1);
        typedArray.recycle();
        return color;
    }

    /**
     * 根据主题拿boolean
     *
     * @param context
     * @param attr
     * @return
     */
    public static boolean getTypeValueBoolean(Context context, int attr) {
        int[] attrs = new int[]{attr};
        TypedValue typedValue = new TypedValue();
        TypedArray typedArray = context.obtainStyledAttributes(typedValue.resourceId, attrs);
        // Falls back to false when the attribute has no value.
        boolean is = typedArray.getBoolean(0, false);
        typedArray.recycle();
        return is;
    }

    /**
     * 根据主题拿PopWindowImg
     *
     * @param context
     * @param attr
     * @return
     */
    public static Drawable getTypeValuePopWindowImg(Context context, int attr) {
        int[] attrs = new int[]{attr};
        TypedValue typedValue = new TypedValue();
        TypedArray typedArray = context.obtainStyledAttributes(typedValue.resourceId, attrs);
        // The Drawable is read before recycle() because a TypedArray must not be used after it has
        // been recycled.
        Drawable drawablePath = typedArray.getDrawable(0);
        typedArray.recycle();
        return drawablePath;
    }
}
