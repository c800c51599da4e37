package com.obtavio.imagepicker.config;

import com.obtavio.imagepicker.OnResultListener;
import com.obtavio.imagepicker.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery picker's settings, shared by the model that fills them and the screen that reads them.
 */
public final class PictureSelectionConfig {
    private static PictureSelectionConfig sInstance = new PictureSelectionConfig();

    public int mimeType;
    public int themeStyleId;
    public int maxSelectNum;
    public int minSelectNum;
    public int selectionMode;
    public boolean enablePreview;
    public boolean enPreviewVideo;
    public boolean enablePreviewAudio;
    public boolean isCamera;
    public boolean enableCrop;
    public boolean isCompress;
    public int overrideWidth;
    public int overrideHeight;
    public boolean previewEggs;
    public int aspectRatioX;
    public int aspectRatioY;
    public boolean hideBottomControls;
    public boolean isGif;
    public String compressSavePath = "";
    public boolean freeStyleCropEnabled;
    public boolean circleDimmedLayer;
    public boolean showCropFrame;
    public boolean showCropGrid;
    public boolean openClickSound;
    public List<LocalMedia> selectionMedias = new ArrayList<>();
    public OnResultListener listener;

    public static PictureSelectionConfig getInstance() {
        return sInstance;
    }

    /** A new config with the defaults, which becomes the shared one. */
    public static PictureSelectionConfig getCleanInstance() {
        sInstance = new PictureSelectionConfig();
        return sInstance;
    }
}
