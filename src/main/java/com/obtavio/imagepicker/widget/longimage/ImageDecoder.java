package com.obtavio.imagepicker.widget.longimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Interface for image decoding classes.
 */
public interface ImageDecoder {

    /**
     * Decode an image.
     *
     * @param context Application context.
     * @param uri     URI of an image to load.
     * @return Decoded bitmap.
     */
    Bitmap decode(Context context, Uri uri) throws Exception;
}
