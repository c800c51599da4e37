/*
 * Decodes the file at a path with BitmapFactory defaults; returns null when it cannot.
 */
package com.obtavio.bklib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    public static Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
