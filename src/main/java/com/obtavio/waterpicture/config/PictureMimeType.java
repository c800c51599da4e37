/*
 * Image media type code, returned as a constant by ofImage.
 */
package com.obtavio.waterpicture.config;

public final class PictureMimeType {
    public static final int TYPE_IMAGE = 1;

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
