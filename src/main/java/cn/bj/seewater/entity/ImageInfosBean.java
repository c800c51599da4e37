/*
 * Per-photo bean of a record: file paths, type, name, the imageA and imageI text, plus 21 colour
 * values copied from an ImageAttr. The constructors set only the type, or the type and name; paths
 * and the two text values are set later through setters. The colour fields have no getters or
 * setters and change only through copyImageAttr.
 */
package cn.bj.seewater.entity;

import com.obtavio.ucrop.ImageAttr;

import java.io.Serializable;

/**
 * One photo of a record. Gson sends every field, the colour values included, in the upload's imageInfos.
 */
public class ImageInfosBean implements Serializable {
    private String path;
    private String rawPath;
    private String imageType;
    private String imageName;
    private String imageA;
    private String imageI;

    /**
     * Five RGB triples, three Rrs doubles and one more RGB triple; all stay 0 until copyImageAttr
     * runs.
     */
    private int imageColorR1, imageColorG1, imageColorB1;
    private int imageColorR2, imageColorG2, imageColorB2;
    private int imageColorR3, imageColorG3, imageColorB3;
    private int imageColorR4, imageColorG4, imageColorB4;
    private int imageColorR5, imageColorG5, imageColorB5;
    private double imageRRrs, imageGRrs, imageBRrs;
    private int imageColorR, imageColorG, imageColorB;

    public ImageInfosBean() {
    }

    /**
     * imageName stays null with this constructor until setImageName is called.
     */
    public ImageInfosBean(String imageType) {
        this.imageType = imageType;
    }

    public ImageInfosBean(String imageType, String imageName) {
        this.imageType = imageType;
        this.imageName = imageName;
    }

    /**
     * Copies every colour value from attr one by one, overwriting earlier ones; a null attr
     * returns at once and leaves the current values in place, zeros if nothing was ever copied.
     * Paths, type, name, imageA and imageI are untouched, so it can run before or after those are
     * set.
     */
    public void copyImageAttr(ImageAttr attr) {
        if (attr == null) {
            return;
        }
        imageColorR1 = attr.getImageColorR1();
        imageColorG1 = attr.getImageColorG1();
        imageColorB1 = attr.getImageColorB1();
        imageColorR2 = attr.getImageColorR2();
        imageColorG2 = attr.getImageColorG2();
        imageColorB2 = attr.getImageColorB2();
        imageColorR3 = attr.getImageColorR3();
        imageColorG3 = attr.getImageColorG3();
        imageColorB3 = attr.getImageColorB3();
        imageColorR4 = attr.getImageColorR4();
        imageColorG4 = attr.getImageColorG4();
        imageColorB4 = attr.getImageColorB4();
        imageColorR5 = attr.getImageColorR5();
        imageColorG5 = attr.getImageColorG5();
        imageColorB5 = attr.getImageColorB5();
        imageRRrs = attr.getImageRRrs();
        imageGRrs = attr.getImageGRrs();
        imageBRrs = attr.getImageBRrs();
        imageColorR = attr.getImageColorR();
        imageColorG = attr.getImageColorG();
        imageColorB = attr.getImageColorB();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRawPath() {
        return rawPath;
    }

    public void setRawPath(String rawPath) {
        this.rawPath = rawPath;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageA() {
        return imageA;
    }

    public void setImageA(String imageA) {
        this.imageA = imageA;
    }

    public String getImageI() {
        return imageI;
    }

    public void setImageI(String imageI) {
        this.imageI = imageI;
    }
}
