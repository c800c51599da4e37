/*
 * Fluent builder that writes options into the shared PictureSelectionConfig singleton and then
 * opens TakePictureActivity2 for a result. Its constructor resets the singleton, so settings left
 * by an earlier builder are dropped. Each setter changes the singleton directly and returns this
 * for chaining. The launch intent carries no extras, so settings reach PictureBaseActivity only
 * through the singleton and must be set before forResult.
 */
package com.obtavio.waterpicture;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

public class PictureSelectionModel {
    /**
     * 选择器
     */
    private WaterPictureManager selector;
    /**
     * 参数配置设置
     */
    private PictureSelectionConfig selectionConfig;

    public PictureSelectionModel(WaterPictureManager selector) {
        this.selector = selector;
        // Not a private copy: this is the same object getInstance returns, reset to defaults here.
        this.selectionConfig = PictureSelectionConfig.getCleanInstance();
    }

    /**
     * 是否开启缩放动画，默认true
     */
    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        selectionConfig.zoomAnim = zoomAnim;
        return this;
    }

    /**
     * 设置经度
     */
    public PictureSelectionModel setLongitude(double longitude) {
        selectionConfig.longitude = longitude;
        return this;
    }

    /**
     * 设置纬度
     */
    public PictureSelectionModel setLatitude(double latitude) {
        selectionConfig.latitude = latitude;
        return this;
    }

    /**
     * 设置类型
     */
    public PictureSelectionModel setType(int type) {
        selectionConfig.type = type;
        return this;
    }

    /**
     * 设置输出路径
     */
    public PictureSelectionModel setOutputCameraPath(String outputCameraPath) {
        // Read once by PictureBaseActivity.initConfig into its own outputCameraPath field.
        selectionConfig.outputCameraPath = outputCameraPath;
        return this;
    }

    /**
     * 设置拍摄照片类型
     * 没有、灰卡、五色阶
     */
    public PictureSelectionModel setImageType(int imageType) {
        selectionConfig.imageType = imageType;
        return this;
    }

    /**
     * start to camera
     */
    public void forResult(int requestCode) {
        // A fast repeated call returns without launching, and a null activity from the selector
        // also returns silently.
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }
        Activity activity = selector.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, TakePictureActivity2.class);
        // With a fragment, the result goes to that fragment's onActivityResult; otherwise it goes
        // to the activity's.
        Fragment fragment = selector.getFragment();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
        // The enter animation is applied on the activity in both cases.
        activity.overridePendingTransition(R.anim.picture_a5, 0);
    }
}
