package com.obtavio.waterpicture;

import android.content.Context;

import java.io.File;

public class PictureFileUtils {
    /** The app's external cache dir, or its internal one when there is no external storage. */
    public static String getDiskCacheDir(Context ctx) {
        File dir = ctx.getExternalCacheDir();
        if (dir == null) {
            dir = ctx.getCacheDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
