/*
 * Holds one record for MineApiClient.appData, which turns it into JSON with Gson and uploads it
 * together with a list of strings. Every value except imageInfos is a String, including camera
 * settings, angles and coordinates, so no parsing, unit or range check happens here and the server
 * gets exactly the text the caller set. Getters and setters only return and store fields, so the
 * object is filled step by step before the upload call.
 */
package cn.bj.seewater.dto;

import cn.bj.seewater.entity.ImageInfosBean;

import java.io.Serializable;
import java.util.List;

public class UpLoadDataDto implements Serializable {
    /**
     * Kept by reference: setImageInfos stores the caller's list and getImageInfos returns it, so
     * edits made through either side change what is serialized later.
     */
    private List<ImageInfosBean> imageInfos;
    /**
     * With Gson's default settings each field name is the JSON key, so renaming a field changes
     * the request the server receives, and fields left null are left out of the JSON.
     */
    private String recordBottom;
    private String recordCloud;
    private String recordDimension;
    private String recordLongitude;
    private String recordMapDimension;
    private String recordMapLocation;
    private String recordMapLongitude;
    private String recordModel;
    private String recordRain;
    private String recordRemark;
    private String recordSkyAperture;
    private String recordSkyExposure;
    private String recordSkyImageAzimuth;
    private String recordSkyImageZenith;
    private String recordSkyIso;
    private String recordSource;
    private String recordWaterAperture;
    private String recordWaterExposure;
    private String recordWaterImageAzimuth;
    private String recordWaterImageZenith;
    private String recordWaterIso;
    private String recordWaterSmell;
    private String userPhone;

    /**
     * The water settings here and the sky settings starting at getRecordSkyIso form two parallel
     * sets of five values: ISO, aperture, exposure, zenith and azimuth. Each value is set on its
     * own.
     */
    public String getRecordWaterIso() {
        return this.recordWaterIso;
    }

    public void setRecordWaterIso(String recordWaterIso) {
        this.recordWaterIso = recordWaterIso;
    }

    public String getRecordWaterAperture() {
        return this.recordWaterAperture;
    }

    public void setRecordWaterAperture(String recordWaterAperture) {
        this.recordWaterAperture = recordWaterAperture;
    }

    public String getRecordWaterExposure() {
        return this.recordWaterExposure;
    }

    public void setRecordWaterExposure(String recordWaterExposure) {
        this.recordWaterExposure = recordWaterExposure;
    }

    public String getRecordWaterImageZenith() {
        return this.recordWaterImageZenith;
    }

    public void setRecordWaterImageZenith(String recordWaterImageZenith) {
        this.recordWaterImageZenith = recordWaterImageZenith;
    }

    public String getRecordWaterImageAzimuth() {
        return this.recordWaterImageAzimuth;
    }

    public void setRecordWaterImageAzimuth(String recordWaterImageAzimuth) {
        this.recordWaterImageAzimuth = recordWaterImageAzimuth;
    }

    public String getRecordSkyIso() {
        return this.recordSkyIso;
    }

    public void setRecordSkyIso(String recordSkyIso) {
        this.recordSkyIso = recordSkyIso;
    }

    public String getRecordSkyAperture() {
        return this.recordSkyAperture;
    }

    public void setRecordSkyAperture(String recordSkyAperture) {
        this.recordSkyAperture = recordSkyAperture;
    }

    public String getRecordSkyExposure() {
        return this.recordSkyExposure;
    }

    public void setRecordSkyExposure(String recordSkyExposure) {
        this.recordSkyExposure = recordSkyExposure;
    }

    public String getRecordSkyImageZenith() {
        return this.recordSkyImageZenith;
    }

    public void setRecordSkyImageZenith(String recordSkyImageZenith) {
        this.recordSkyImageZenith = recordSkyImageZenith;
    }

    public String getRecordSkyImageAzimuth() {
        return this.recordSkyImageAzimuth;
    }

    public void setRecordSkyImageAzimuth(String recordSkyImageAzimuth) {
        this.recordSkyImageAzimuth = recordSkyImageAzimuth;
    }

    /**
     * recordSource, recordCloud, recordRain, recordBottom and recordModel are free text; nothing
     * here limits them to a fixed set of values.
     */
    public String getRecordSource() {
        return this.recordSource;
    }

    public void setRecordSource(String recordSource) {
        this.recordSource = recordSource;
    }

    public String getRecordCloud() {
        return this.recordCloud;
    }

    public void setRecordCloud(String recordCloud) {
        this.recordCloud = recordCloud;
    }

    public String getRecordRain() {
        return this.recordRain;
    }

    public void setRecordRain(String recordRain) {
        this.recordRain = recordRain;
    }

    public String getRecordBottom() {
        return this.recordBottom;
    }

    public void setRecordBottom(String recordBottom) {
        this.recordBottom = recordBottom;
    }

    public String getRecordModel() {
        return this.recordModel;
    }

    public void setRecordModel(String recordModel) {
        this.recordModel = recordModel;
    }

    /**
     * The three recordMap values are stored apart from recordLongitude and recordDimension below,
     * and nothing here keeps the two groups in step.
     */
    public String getRecordMapLongitude() {
        return this.recordMapLongitude;
    }

    public void setRecordMapLongitude(String recordMapLongitude) {
        this.recordMapLongitude = recordMapLongitude;
    }

    public String getRecordMapDimension() {
        return this.recordMapDimension;
    }

    public void setRecordMapDimension(String recordMapDimension) {
        this.recordMapDimension = recordMapDimension;
    }

    public String getRecordMapLocation() {
        return this.recordMapLocation;
    }

    public void setRecordMapLocation(String recordMapLocation) {
        this.recordMapLocation = recordMapLocation;
    }

    public String getRecordLongitude() {
        return this.recordLongitude;
    }

    public void setRecordLongitude(String recordLongitude) {
        this.recordLongitude = recordLongitude;
    }

    public String getRecordDimension() {
        return this.recordDimension;
    }

    public void setRecordDimension(String recordDimension) {
        this.recordDimension = recordDimension;
    }

    public String getRecordWaterSmell() {
        return this.recordWaterSmell;
    }

    public void setRecordWaterSmell(String recordWaterSmell) {
        this.recordWaterSmell = recordWaterSmell;
    }

    public String getRecordRemark() {
        return this.recordRemark;
    }

    public void setRecordRemark(String recordRemark) {
        this.recordRemark = recordRemark;
    }

    /**
     * userPhone is not linked to LoginCodeDto's phoneNumber by this class; the caller has to set
     * it.
     */
    public String getUserPhone() {
        return this.userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    /**
     * Java serialization of this object needs the stored list and every ImageInfosBean in it to be
     * serializable, which this declaration alone does not ensure.
     */
    public List<ImageInfosBean> getImageInfos() {
        return this.imageInfos;
    }

    public void setImageInfos(List<ImageInfosBean> imageInfos) {
        this.imageInfos = imageInfos;
    }
}
