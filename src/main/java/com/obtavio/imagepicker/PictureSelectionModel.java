/*
 * Each setter writes straight into the config object and returns this, so calls chain. forResult
 * stores the listener in that same config and starts PictureSelectorActivity with an intent that
 * carries no extras, so the settings and the listener reach the activity only through the config.
 * All setters must therefore run before forResult.
 */
package com.obtavio.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.obtavio.imagepicker.config.PictureSelectionConfig;
import com.obtavio.imagepicker.entity.LocalMedia;
import com.obtavio.imagepicker.tools.DoubleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder of the gallery picker: each setter stores its value in the shared config.
 */
public class PictureSelectionModel {
    /**
     * Supplies the activity that forResult opens the picker from.
     */
    private final PictureSelector selector;
    private final PictureSelectionConfig config;

    /**
     * Package-private, so only code in this package, such as PictureSelector, creates a model.
     */
    PictureSelectionModel(PictureSelector selector, int mimeType) {
        this.selector = selector;
        // Every later setter and forResult write to this one config object, so setting an option
        // twice keeps the last value.
        this.config = PictureSelectionConfig.getCleanInstance();
        config.mimeType = mimeType;
    }

    public PictureSelectionModel theme(int themeStyleId) {
        config.themeStyleId = themeStyleId;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        config.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        config.minSelectNum = minSelectNum;
        return this;
    }

    /** 1 for single selection, 2 for multiple. */
    public PictureSelectionModel selectionMode(int selectionMode) {
        config.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel previewImage(boolean enablePreview) {
        config.enablePreview = enablePreview;
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enPreviewVideo) {
        config.enPreviewVideo = enPreviewVideo;
        return this;
    }

    public PictureSelectionModel enablePreviewAudio(boolean enablePreviewAudio) {
        config.enablePreviewAudio = enablePreviewAudio;
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        config.isCamera = isCamera;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        config.enableCrop = enableCrop;
        return this;
    }

    public PictureSelectionModel compress(boolean isCompress) {
        config.isCompress = isCompress;
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        // Width and height are always stored together as a pair.
        config.overrideWidth = width;
        config.overrideHeight = height;
        return this;
    }

    public PictureSelectionModel previewEggs(boolean previewEggs) {
        config.previewEggs = previewEggs;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        // The two numbers are stored as given; for example, withAspectRatio(16, 9) sets x to 16
        // and y to 9.
        config.aspectRatioX = x;
        config.aspectRatioY = y;
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean hide) {
        config.hideBottomControls = hide;
        return this;
    }

    public PictureSelectionModel isGif(boolean isGif) {
        config.isGif = isGif;
        return this;
    }

    public PictureSelectionModel compressSavePath(String path) {
        config.compressSavePath = path;
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean enabled) {
        config.freeStyleCropEnabled = enabled;
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean circle) {
        config.circleDimmedLayer = circle;
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean show) {
        config.showCropFrame = show;
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean show) {
        config.showCropGrid = show;
        return this;
    }

    public PictureSelectionModel openClickSound(boolean open) {
        config.openClickSound = open;
        return this;
    }

    public PictureSelectionModel selectionMedia(List<LocalMedia> selected) {
        // A null argument becomes a new empty list, so this setter never leaves null in the
        // config. A non-null list is stored by reference, so later changes the caller makes to it
        // show in the config.
        config.selectionMedias = selected == null ? new ArrayList<LocalMedia>() : selected;
        return this;
    }

    /** Opens the picker; the listener gets the picked images. */
    public void forResult(OnResultListener listener) {
        Activity activity = selector.getActivity();
        // Nothing opens without an activity or when DoubleUtils reports a rapid repeat call; in
        // that case the listener is not stored either.
        if (activity == null || DoubleUtils.isFastDoubleClick()) {
            return;
        }
        // The listener is already in the config when the activity starts.
        config.listener = listener;
        // Started without a request code, so no onActivityResult is involved here.
        activity.startActivity(new Intent(activity, PictureSelectorActivity.class));
    }
}
