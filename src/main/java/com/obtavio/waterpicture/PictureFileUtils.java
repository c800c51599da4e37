/*
 * Resolves the cache folder path that Camera2Preview falls back to when no camera output folder is
 * configured.
 */
package com.obtavio.waterpicture;

import android.content.Context;

import com.obtavio.bklib.utils.FileUtils;

public class PictureFileUtils {
    /** The app's external cache dir, or its internal one when there is no external storage. */
    public static String getDiskCacheDir(Context ctx) {
        return FileUtils.getImageCacheDir(ctx, "").getAbsolutePath();
    }
}
