package com.obtavio.imagepicker.widget.longimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Interface for region decoding classes.
 */
public interface ImageRegionDecoder {

    /**
     * Initialises the decoder before {@link #decodeRegion(Rect, int)} is used.
     *
     * @param context Application context.
     * @param uri     URI of an image to load.
     * @return The dimensions of the full size image.
     */
    Point init(Context context, Uri uri) throws Exception;

    /**
     * Decode a region of the image.
     *
     * @param sRect        the region to be loaded.
     * @param sampleSize   the downsampling to apply.
     * @return a bitmap of the requested region.
     */
    Bitmap decodeRegion(Rect sRect, int sampleSize);

    /**
     * Releases any resources held by the decoder.
     */
    void recycle();

    /**
     * @return true if the decoder is ready to provide a bitmap.
     */
    boolean isReady();

}
