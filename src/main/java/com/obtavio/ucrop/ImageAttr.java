/*
 * A Serializable holder of image color values with no logic of its own: each field is written and
 * read only through its own setter and getter, and any field never set stays at 0 or 0.0. No
 * serialVersionUID is declared, so Java derives one from the class structure, and adding, removing
 * or renaming members changes it and stops older serialized instances from being read back.
 */
package com.obtavio.ucrop;

import java.io.Serializable;

/**
 * 描述：bean for image color
 *
 */
public class ImageAttr implements Serializable {
    /**
     * Triple 1 of five numbered red, green and blue int groups. The class neither checks nor
     * clamps them, so any int, including values outside 0 to 255, is stored as given.
     */
    private int imageColorR1;
    private int imageColorG1;
    private int imageColorB1;

    /**
     * Triple 2 follows the same pattern, and setting one channel leaves every other field
     * untouched.
     */
    private int imageColorR2;
    private int imageColorG2;
    private int imageColorB2;

    private int imageColorR3;
    private int imageColorG3;
    private int imageColorB3;

    private int imageColorR4;
    private int imageColorG4;
    private int imageColorB4;

    private int imageColorR5;
    private int imageColorG5;
    private int imageColorB5;

    /**
     * Three double values whose names end in Rrs, kept beside the int channels. They are stored
     * unrounded and default to 0.0.
     */
    private double imageRRrs;
    private double imageGRrs;
    private double imageBRrs;
    /**
     * A sixth red, green and blue group without a number, separate from triples 1 to 5. Nothing in
     * the class links it to them or to the Rrs values.
     */
    private int imageColorR;
    private int imageColorG;
    private int imageColorB;

    /**
     * Getters return the stored value as is, since no field in the class is derived or computed.
     */
    public int getImageColorR1() {
        return imageColorR1;
    }

    public void setImageColorR1(int imageColorR1) {
        this.imageColorR1 = imageColorR1;
    }

    public int getImageColorG1() {
        return imageColorG1;
    }

    public void setImageColorG1(int imageColorG1) {
        this.imageColorG1 = imageColorG1;
    }

    public int getImageColorB1() {
        return imageColorB1;
    }

    public void setImageColorB1(int imageColorB1) {
        this.imageColorB1 = imageColorB1;
    }

    public int getImageColorR2() {
        return imageColorR2;
    }

    public void setImageColorR2(int imageColorR2) {
        this.imageColorR2 = imageColorR2;
    }

    public int getImageColorG2() {
        return imageColorG2;
    }

    public void setImageColorG2(int imageColorG2) {
        this.imageColorG2 = imageColorG2;
    }

    public int getImageColorB2() {
        return imageColorB2;
    }

    public void setImageColorB2(int imageColorB2) {
        this.imageColorB2 = imageColorB2;
    }

    public int getImageColorR3() {
        return imageColorR3;
    }

    public void setImageColorR3(int imageColorR3) {
        this.imageColorR3 = imageColorR3;
    }

    public int getImageColorG3() {
        return imageColorG3;
    }

    public void setImageColorG3(int imageColorG3) {
        this.imageColorG3 = imageColorG3;
    }

    public int getImageColorB3() {
        return imageColorB3;
    }

    public void setImageColorB3(int imageColorB3) {
        this.imageColorB3 = imageColorB3;
    }

    public int getImageColorR4() {
        return imageColorR4;
    }

    public void setImageColorR4(int imageColorR4) {
        this.imageColorR4 = imageColorR4;
    }

    public int getImageColorG4() {
        return imageColorG4;
    }

    public void setImageColorG4(int imageColorG4) {
        this.imageColorG4 = imageColorG4;
    }

    public int getImageColorB4() {
        return imageColorB4;
    }

    public void setImageColorB4(int imageColorB4) {
        this.imageColorB4 = imageColorB4;
    }

    public int getImageColorR5() {
        return imageColorR5;
    }

    public void setImageColorR5(int imageColorR5) {
        this.imageColorR5 = imageColorR5;
    }

    public int getImageColorG5() {
        return imageColorG5;
    }

    public void setImageColorG5(int imageColorG5) {
        this.imageColorG5 = imageColorG5;
    }

    public int getImageColorB5() {
        return imageColorB5;
    }

    public void setImageColorB5(int imageColorB5) {
        this.imageColorB5 = imageColorB5;
    }

    public double getImageRRrs() {
        return imageRRrs;
    }

    public void setImageRRrs(double imageRRrs) {
        this.imageRRrs = imageRRrs;
    }

    public double getImageGRrs() {
        return imageGRrs;
    }

    public void setImageGRrs(double imageGRrs) {
        this.imageGRrs = imageGRrs;
    }

    public double getImageBRrs() {
        return imageBRrs;
    }

    public void setImageBRrs(double imageBRrs) {
        this.imageBRrs = imageBRrs;
    }

    public int getImageColorR() {
        return imageColorR;
    }

    public void setImageColorR(int imageColorR) {
        this.imageColorR = imageColorR;
    }

    public int getImageColorG() {
        return imageColorG;
    }

    public void setImageColorG(int imageColorG) {
        this.imageColorG = imageColorG;
    }

    public int getImageColorB() {
        return imageColorB;
    }

    /**
     * As with every setter here, the new value simply replaces the old one without validation.
     */
    public void setImageColorB(int imageColorB) {
        this.imageColorB = imageColorB;
    }
}
