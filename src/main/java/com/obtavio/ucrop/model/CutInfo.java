/*
 * Plain serializable holder that UCropMultipleActivity fills for each confirmed crop and sends
 * back as a list in the result Intent, where UCropMulti.getOutput reads it; each field stays null
 * until its setter is called.
 */
package com.obtavio.ucrop.model;

import java.io.Serializable;

/**
 * One crop of the multi-crop screen: the source path, the cropped file and the image's type.
 */
public class CutInfo implements Serializable {
    private String path;
    private String cutPath;
    private String imageType;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }
}
