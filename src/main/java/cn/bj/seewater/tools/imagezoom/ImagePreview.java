/*
 * Holds viewer options in one process-wide instance whose package-private fields
 * ImagePreviewActivity reads directly once it is created. Each setter stores one value and returns
 * the instance for chaining; nothing resets the fields, so options set for one viewing carry over
 * to the next unless they are set again. start needs setContext first, because it clears the
 * context after launching.
 */
package cn.bj.seewater.tools.imagezoom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.bj.seewater.tools.imagezoom.view.listener.OnBigImageClickListener;
import cn.bj.seewater.tools.imagezoom.view.listener.OnBigImageLongClickListener;
import cn.bj.seewater.tools.imagezoom.view.listener.OnBigImagePageChangeListener;
import cn.bj.seewater.tools.imagezoom.view.listener.OnOriginProgressListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Options of the image viewer, set through a chain of setters; start() opens ImagePreviewActivity,
 * which reads them from this single instance.
 */
public class ImagePreview {
    public enum LoadStrategy {
        Default
    }

    private static final ImagePreview INSTANCE = new ImagePreview();

    private Context context;
    /**
     * Starts as an empty list; setImageList keeps the caller's list itself and the activity copies
     * it in onCreate, so edits made before the activity is created still show up.
     */
    List<String> imageList = new ArrayList<>();
    /**
     * index may be out of range; the activity clamps it into the list, e.g. 5 with three images
     * opens the third.
     */
    int index;
    LoadStrategy loadStrategy = LoadStrategy.Default;
    /**
     * folderName picks the subfolder of the public pictures directory that the download button
     * saves into.
     */
    String folderName;
    int zoomTransitionDuration;
    boolean enableClickClose;
    boolean enableDragClose;
    boolean showCloseButton;
    /**
     * The icon ids matter only when the matching show flag is true.
     */
    int closeIconResId;
    boolean showDownButton;
    int downIconResId;
    boolean showIndicator;
    /**
     * 0 means the viewer's built-in failure drawable is used.
     */
    int errorPlaceHolder;
    OnBigImageClickListener bigImageClickListener;
    OnBigImageLongClickListener bigImageLongClickListener;
    OnBigImagePageChangeListener bigImagePageChangeListener;
    /**
     * 0 means no progress view; otherwise the layout is inflated on each page and handed to
     * progressListener along with percent values.
     */
    int progressLayoutId;
    OnOriginProgressListener progressListener;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setImageList(List<String> imageList) {
        this.imageList = imageList;
        return this;
    }

    /** One image: the list holds just it, shown from the start. */
    public ImagePreview setImage(String image) {
        this.imageList = new ArrayList<>();
        this.imageList.add(image);
        this.index = 0;
        return this;
    }

    public ImagePreview setLoadStrategy(LoadStrategy loadStrategy) {
        this.loadStrategy = loadStrategy;
        return this;
    }

    public ImagePreview setFolderName(String folderName) {
        this.folderName = folderName;
        return this;
    }

    public ImagePreview setZoomTransitionDuration(int zoomTransitionDuration) {
        this.zoomTransitionDuration = zoomTransitionDuration;
        return this;
    }

    public ImagePreview setEnableClickClose(boolean enableClickClose) {
        this.enableClickClose = enableClickClose;
        return this;
    }

    public ImagePreview setEnableDragClose(boolean enableDragClose) {
        this.enableDragClose = enableDragClose;
        return this;
    }

    public ImagePreview setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
        return this;
    }

    public ImagePreview setCloseIconResId(int closeIconResId) {
        this.closeIconResId = closeIconResId;
        return this;
    }

    public ImagePreview setShowDownButton(boolean showDownButton) {
        this.showDownButton = showDownButton;
        return this;
    }

    public ImagePreview setDownIconResId(int downIconResId) {
        this.downIconResId = downIconResId;
        return this;
    }

    public ImagePreview setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        return this;
    }

    public ImagePreview setErrorPlaceHolder(int errorPlaceHolder) {
        this.errorPlaceHolder = errorPlaceHolder;
        return this;
    }

    public ImagePreview setBigImageClickListener(OnBigImageClickListener listener) {
        this.bigImageClickListener = listener;
        return this;
    }

    public ImagePreview setBigImageLongClickListener(OnBigImageLongClickListener listener) {
        this.bigImageLongClickListener = listener;
        return this;
    }

    public ImagePreview setBigImagePageChangeListener(OnBigImagePageChangeListener listener) {
        this.bigImagePageChangeListener = listener;
        return this;
    }

    /**
     * The layout and its listener are set together, since progress updates go to the listener
     * together with the inflated view.
     */
    public ImagePreview setProgressLayoutId(int progressLayoutId, OnOriginProgressListener listener) {
        this.progressLayoutId = progressLayoutId;
        this.progressListener = listener;
        return this;
    }

    public void start() {
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // Clearing the context leaves the shared instance holding no Activity once the viewer is
        // launched.
        context = null;
    }
}
