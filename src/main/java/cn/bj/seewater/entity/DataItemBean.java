/*
 * Record bean of the list, holding its location, remark, time, two coordinate values and photo
 * URLs.
 */
package cn.bj.seewater.entity;

import java.io.Serializable;
import java.util.List;

/** One record of the list; passed to DataDetailActivity as a Serializable extra. */
public class DataItemBean implements Serializable {
    private String recordId;
    private String recordMapLocation;
    private String recordRemark;
    private long createTime;
    private double recordMapDimension;
    private double recordMapLongitude;
    /**
     * The list travels with the record when it is serialized, which is why ImageListBean also
     * implements Serializable; an element that could not be serialized would make writing the
     * extra fail.
     */
    private List<ImageListBean> imageList;

    public String getRecordId() {
        return recordId;
    }

    /**
     * Only recordId and recordMapLocation have setters; every other field is read-only here.
     */
    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRecordMapLocation() {
        return recordMapLocation;
    }

    public void setRecordMapLocation(String recordMapLocation) {
        this.recordMapLocation = recordMapLocation;
    }

    public String getRecordRemark() {
        return recordRemark;
    }

    public long getCreateTime() {
        return createTime;
    }

    public double getRecordMapDimension() {
        return recordMapDimension;
    }

    public double getRecordMapLongitude() {
        return recordMapLongitude;
    }

    public List<ImageListBean> getImageList() {
        return imageList;
    }

    public static class ImageListBean implements Serializable {
        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
