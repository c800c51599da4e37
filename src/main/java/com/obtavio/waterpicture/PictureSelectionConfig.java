/*
 * Holds the capture and crop settings shared by PictureSelectionModel and the picture activities,
 * and can travel in a Bundle as a Parcelable. getInstance returns one process-wide object created
 * lazily by the holder class. getCleanInstance resets that same object to defaults rather than
 * making a new one. Parcel writing and reading follow one fixed field order.
 */
package com.obtavio.waterpicture;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @describe PictureSelectionConfig
 */
public final class PictureSelectionConfig implements Parcelable {
    /**
     * 输出路径
     */
    public String outputCameraPath;
    /**
     * 剪辑图片的质量
     * 取值：1-100
     */
    public int cropCompressQuality;
    /**
     * 经度
     */
    public double longitude;
    /**
     * 纬度
     */
    public double latitude;
    /**
     * 类型 0-标定图像处理 1-通量站长期监测
     */
    public int type;

    /**
     * 拍照类型
     * 0-不处理 1-灰卡 2-五色阶
     */
    public int imageType;

    /**
     * 进入动画
     */
    public boolean zoomAnim;

    /**
     * The no-arg constructor alone leaves quality 0, zoomAnim false and the path null; only this
     * method sets the values here.
     */
    private void reset() {
        cropCompressQuality = 90;
        longitude = 0.0;
        latitude = 0.0;
        type = 0;
        imageType = 0;
        zoomAnim = true;
        outputCameraPath = "";
    }

    /**
     * 获取图片选择器配置信息单例
     */
    public static PictureSelectionConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 获取初始化的PictureSelectionConfig
     *
     * @return cleanInstance
     */
    public static PictureSelectionConfig getCleanInstance() {
        // Resets and returns the singleton itself, so anyone already holding it, including a
        // running activity, sees the defaults after this call.
        PictureSelectionConfig cleanInstance = getInstance();
        cleanInstance.reset();
        return cleanInstance;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor exactly, since a field added on one side only
        // would shift every later read.
        dest.writeString(this.outputCameraPath);
        dest.writeInt(this.cropCompressQuality);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeInt(this.type);
        dest.writeInt(this.imageType);
        // The boolean is stored as one byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte(this.zoomAnim ? (byte) 1 : (byte) 0);
    }

    public PictureSelectionConfig() {
    }

    protected PictureSelectionConfig(Parcel in) {
        this.outputCameraPath = in.readString();
        this.cropCompressQuality = in.readInt();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.type = in.readInt();
        this.imageType = in.readInt();
        this.zoomAnim = in.readByte() != 0;
    }

    public static final Creator<PictureSelectionConfig> CREATOR = new Creator<PictureSelectionConfig>() {
        @Override
        public PictureSelectionConfig createFromParcel(Parcel source) {
            return new PictureSelectionConfig(source);
        }

        @Override
        public PictureSelectionConfig[] newArray(int size) {
            return new PictureSelectionConfig[size];
        }
    };

    /**
     * JVM class loading creates INSTANCE once, on the first getInstance call, without explicit
     * locking.
     */
    private static final class InstanceHolder {
        private static final PictureSelectionConfig INSTANCE = new PictureSelectionConfig();
    }
}
