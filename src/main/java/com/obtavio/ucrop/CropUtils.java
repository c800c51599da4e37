package com.obtavio.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Reads the image to show (sampled down if large) and writes the cropped region as JPEG. */
final class CropUtils {
    private static final int MAX_SIDE = 2048;

    /** Decodes the image; sample[0] gets the factor it was sampled down by. */
    static Bitmap decode(Context ctx, Uri uri, int[] sample) throws IOException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try (InputStream in = open(ctx, uri)) {
            BitmapFactory.decodeStream(in, null, o);
        }
        o.inJustDecodeBounds = false;
        o.inSampleSize = 1;
        while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > MAX_SIDE) o.inSampleSize *= 2;
        Bitmap b = null;
        if (o.outWidth > 0 && o.outHeight > 0) {
            try (InputStream in = open(ctx, uri)) {
                b = BitmapFactory.decodeStream(in, null, o);
            }
        }
        if (b == null) throw new IOException("无法读取图片: " + uri);
        sample[0] = o.inSampleSize;
        return b;
    }

    /** Writes the region r of the shown bitmap (in its pixels), taken from the full-size source when it was sampled down. */
    static void save(Context ctx, Uri src, Bitmap shown, int sample, Rect r, Uri out, int quality) throws IOException {
        Bitmap crop;
        if (sample == 1) {
            crop = Bitmap.createBitmap(shown, r.left, r.top, r.width(), r.height());
        } else {
            try (InputStream in = open(ctx, src)) {
                BitmapRegionDecoder d = BitmapRegionDecoder.newInstance(in, false);
                Rect full = new Rect(r.left * sample, r.top * sample, r.right * sample, r.bottom * sample);
                full.intersect(0, 0, d.getWidth(), d.getHeight());
                crop = d.decodeRegion(full, null);
            }
        }
        if (crop == null) throw new IOException("裁剪失败");
        try (OutputStream os = "file".equals(out.getScheme()) ? new FileOutputStream(out.getPath())
                : ctx.getContentResolver().openOutputStream(out)) {
            if (os == null || !crop.compress(Bitmap.CompressFormat.JPEG, quality, os)) throw new IOException("无法保存: " + out);
        }
    }

    static Uri uriOf(String path) {
        return path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
    }

    private static InputStream open(Context ctx, Uri uri) throws IOException {
        InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : ctx.getContentResolver().openInputStream(uri);
        if (in == null) throw new FileNotFoundException(uri.toString());
        return in;
    }
}
