/*
 * Returns a named directory under the app's cache. It uses the internal cache when
 * getExternalCacheDir returns null, which happens when shared storage is unavailable.
 */
package com.obtavio.bklib.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /** A directory named name under the external cache (or the internal one), created. */
    public static File getImageCacheDir(Context context, String name) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, name);
        // Also creates missing parent directories; a directory that already exists is returned as
        // it is.
        dir.mkdirs();
        return dir;
    }
}
