/*
 * A Serializable record for one media item: a path, a raw path, two float angles, type, title and
 * notice strings, and an attached ImageAttr. Because ImageAttr is itself Serializable, it is
 * written along with the LocalMedia.
 */
package com.obtavio.ucrop;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private String path;
    private float directionalAngle;
    private float rollingAngle;
    private String imageType;
    private String title;
    private String notice;
    private ImageAttr imageAttr;
    private String rawPath;

    /**
     * Leaves every reference field null and both angles at 0.0.
     */
    public LocalMedia() {
    }

    /**
     * Fills only the path and the two angles. rawPath, imageType, title, notice and imageAttr stay
     * null until their setters run.
     */
    public LocalMedia(String path, float directionalAngle, float rollingAngle) {
        this.path = path;
        this.directionalAngle = directionalAngle;
        this.rollingAngle = rollingAngle;
    }

    public String getRawPath() {
        return rawPath;
    }

    /**
     * path and rawPath are stored separately, so setting one never changes the other.
     */
    public void setRawPath(String rawPath) {
        this.rawPath = rawPath;
    }

    public ImageAttr getImageAttr() {
        return imageAttr;
    }

    public void setImageAttr(ImageAttr imageAttr) {
        this.imageAttr = imageAttr;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public float getDirectionalAngle() {
        return directionalAngle;
    }

    public void setDirectionalAngle(float directionalAngle) {
        this.directionalAngle = directionalAngle;
    }

    public float getRollingAngle() {
        return rollingAngle;
    }

    public void setRollingAngle(float rollingAngle) {
        this.rollingAngle = rollingAngle;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
