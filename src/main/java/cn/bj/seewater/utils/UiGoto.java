/*
 * Starts app screens and opens the ImagePreview zoom viewer. The two activity helpers build an
 * Intent from the calling BKActivity and may pass one value under the extra key "PARAM". The two
 * viewer helpers configure the object returned by ImagePreview.getInstance() with the same fixed
 * options and then call start(). Those options are close on click or drag, a close button, a
 * hidden download button, an index indicator, an error placeholder, logging listeners and a
 * percentage progress overlay. The viewer helpers differ only in the image source: a list of URLs
 * or paths with a start index, or one URL or path.
 */
package cn.bj.seewater.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bj.seewater.R;
import cn.bj.seewater.tools.imagezoom.ImagePreview;
import cn.bj.seewater.tools.imagezoom.view.listener.OnBigImageClickListener;
import cn.bj.seewater.tools.imagezoom.view.listener.OnBigImageLongClickListener;
import cn.bj.seewater.tools.imagezoom.view.listener.OnBigImagePageChangeListener;
import cn.bj.seewater.tools.imagezoom.view.listener.OnOriginProgressListener;

import com.obtavio.bklib.base.BKActivity;
import com.obtavio.bklib.net.BKApiClient;
import com.obtavio.bklib.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * All members are static helpers, and none of them calls anything inherited from BKApiClient.
 */
public class UiGoto extends BKApiClient {


    /**
     * Builds the Intent from the calling activity with no extras, so the target receives no data
     * from this call.
     */
    public static void activity(BKActivity activity, Class targetClass) {
        Intent intent = new Intent(activity, targetClass);
        activity.startActivity(intent);
    }
    /**
     * The target must read the value back with the same key, for example
     * getIntent().getSerializableExtra("PARAM"). Because of the cast, param must implement
     * Serializable: an ArrayList passes, but an object that does not implement it throws
     * ClassCastException here, before startActivity runs.
     */
    public static void activity(BKActivity activity, Class targetClass, Object param) {
        Intent intent = new Intent(activity, targetClass);
        intent.putExtra("PARAM", (Serializable) param);
        activity.startActivity(intent);
    }

    /**
     * zoom.
     *
     * @param context    context.
     * @param images     images.
     * @param beginIndex beginIndex.
     */
    public static void gotoImageShow(Context context, ArrayList<String> images, int beginIndex) {
        // Every setter returns the same builder, and start() at the end opens the viewer.
        // beginIndex is zero-based, so for a list of three images and beginIndex 2 the viewer
        // opens on the third image.
        ImagePreview
                .getInstance()
                .setContext(context)
                // 设置从第几张开始看（索引从0开始）
                .setIndex(beginIndex)
                //=========================设置图片相关==============================//
                .setImageList(images) // 图片url或者path的集合
                //=========================设置加载方式==============================//
                .setLoadStrategy(ImagePreview.LoadStrategy.Default)
                //=========================设置文件夹名==============================//
                .setFolderName("Maili/BigImageView") // 保存的文件夹名称
                //=========================设置缩放动画时长==============================//
                .setZoomTransitionDuration(300) // 缩放动画时长，单位ms
                //=========================设置点击图片关闭==============================//
                .setEnableClickClose(true)
                //=========================设置滑动图片关闭==============================//
                .setEnableDragClose(true)
                //=========================设置关闭按钮==============================//
                .setShowCloseButton(true) // 设置是否显示关闭按钮
                .setCloseIconResId(R.drawable.basic_imagezoom_icon_action_close) // 设置关闭按钮图片资源
                //=========================设置下载按钮==============================//
                .setShowDownButton(false) // 设置是否显示下载按钮
                .setDownIconResId(R.drawable.basic_imagezoom_icon_download_new) // 设置下载按钮图片资源
                //=========================设置下标==============================//
                .setShowIndicator(true) // 设置显示下标
                //=========================设置加载失败占位图==============================//
                .setErrorPlaceHolder(R.drawable.basic_imagezoom_load_failed)
                //=========================设置点击监听==============================//
                // 点击大图的回调
                .setBigImageClickListener(new OnBigImageClickListener() {
                    // Only logs. The view and position are not used, and this listener does
                    // nothing else when an image is clicked.
                    @Override
                    public void onClick(View view, int position) {
                        LogUtils.d("onClick: ");
                    }
                })
                //=========================设置长按监听==============================//
                // 长按大图的回调
                .setBigImageLongClickListener(new OnBigImageLongClickListener() {
                    // Logs and returns false. No action is attached to a long press in this code.
                    @Override
                    public boolean onLongClick(View view, int position) {
                        LogUtils.d("onLongClick: ");
                        return false;
                    }
                })
                //=========================设置页面切换监听==============================//
                // 大图页面切换时的一些监听回调
                .setBigImagePageChangeListener(new OnBigImagePageChangeListener() {
                    // The page-change callbacks only log and ignore their index and offsets, so
                    // nothing here keeps track of which image is on screen.
                    @Override
                    public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
                        LogUtils.d("onPageScrolled: ");
                    }

                    @Override
                    public void onPageSelected(int index) {
                        LogUtils.d("onPageSelected: ");
                    }

                    @Override
                    public void onPageScrollStateChanged(int index) {
                        LogUtils.d("onPageScrollStateChanged: ");
                    }
                })
                //=========================设置加载进度==============================//
                .setProgressLayoutId(R.layout.basic_imagezoom_default_progress_layout, new OnOriginProgressListener() {
                    @Override
                    public void progress(View view, int progress) {
                        // The value is shown as a percentage. For progress 42 the bar is set to 42
                        // and the label reads "42%".
                        LogUtils.d("progress: " + progress);

                        // view is the inflated basic_imagezoom_default_progress_layout. Both ids
                        // must exist in that layout, or findViewById returns null and the setters
                        // below throw NullPointerException.
                        ProgressBar mProgressBar = view.findViewById(R.id.basic_imagezoom_sh_progress_view);
                        TextView mProgressTextView = view.findViewById(R.id.basic_imagezoom_sh_progress_text);

                        // The bar keeps the maximum set for it in the layout. With Android's
                        // default maximum of 100, a progress of 100 fills it.
                        mProgressBar.setProgress(progress);
                        mProgressTextView.setText(progress + "%");
                    }

                    @Override
                    public void finish(View view) {
                        // Only logs. The progress views are not hidden or reset here when loading
                        // ends.
                        LogUtils.d("finish: ");
                    }
                })

                .start();
    }


    /**
     * zoom.
     *
     * @param context  context.
     * @param imageUrl images.
     */
    public static void gotoImageShow(Context context, String imageUrl) {
        // Uses the same options as the list viewer but calls setImage and not setIndex, so there
        // is no start position to choose. The two chains are separate copies, so a changed setting
        // must be edited in both methods to keep the viewers alike.
        ImagePreview
                .getInstance()
                .setContext(context)
                //=========================设置图片相关==============================//
                 .setImage(imageUrl) // 单张图片的url或者path
                //=========================设置加载方式==============================//
                .setLoadStrategy(ImagePreview.LoadStrategy.Default)
                //=========================设置文件夹名==============================//
                .setFolderName("Maili/BigImageView") // 保存的文件夹名称
                //=========================设置缩放动画时长==============================//
                .setZoomTransitionDuration(300) // 缩放动画时长，单位ms
                //=========================设置点击图片关闭==============================//
                .setEnableClickClose(true)
                //=========================设置滑动图片关闭==============================//
                .setEnableDragClose(true)
                //=========================设置关闭按钮==============================//
                .setShowCloseButton(true) // 设置是否显示关闭按钮
                .setCloseIconResId(R.drawable.basic_imagezoom_icon_action_close) // 设置关闭按钮图片资源
                //=========================设置下载按钮==============================//
                .setShowDownButton(false) // 设置是否显示下载按钮
                .setDownIconResId(R.drawable.basic_imagezoom_icon_download_new) // 设置下载按钮图片资源
                //=========================设置下标==============================//
                .setShowIndicator(true) // 设置显示下标
                //=========================设置加载失败占位图==============================//
                .setErrorPlaceHolder(R.drawable.basic_imagezoom_load_failed)
                //=========================设置点击监听==============================//
                // 点击大图的回调
                .setBigImageClickListener(new OnBigImageClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        LogUtils.d("onClick: ");
                    }
                })
                //=========================设置长按监听==============================//
                // 长按大图的回调
                .setBigImageLongClickListener(new OnBigImageLongClickListener() {
                    @Override
                    public boolean onLongClick(View view, int position) {
                        LogUtils.d("onLongClick: ");
                        return false;
                    }
                })
                //=========================设置页面切换监听==============================//
                // 大图页面切换时的一些监听回调
                .setBigImagePageChangeListener(new OnBigImagePageChangeListener() {
                    @Override
                    public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
                        LogUtils.d("onPageScrolled: ");
                    }

                    @Override
                    public void onPageSelected(int index) {
                        LogUtils.d("onPageSelected: ");
                    }

                    @Override
                    public void onPageScrollStateChanged(int index) {
                        LogUtils.d("onPageScrollStateChanged: ");
                    }
                })
                //=========================设置加载进度==============================//
                .setProgressLayoutId(R.layout.basic_imagezoom_default_progress_layout, new OnOriginProgressListener() {
                    @Override
                    public void progress(View view, int progress) {
                        // Same percentage display as the list viewer: progress 75 sets the bar to
                        // 75 and the text to "75%".
                        LogUtils.d("progress: " + progress);

                        // These ids must be present in the progress layout, as in the list viewer,
                        // or the calls below fail with NullPointerException.
                        ProgressBar mProgressBar = view.findViewById(R.id.basic_imagezoom_sh_progress_view);
                        TextView mProgressTextView = view.findViewById(R.id.basic_imagezoom_sh_progress_text);

                        mProgressBar.setProgress(progress);
                        mProgressTextView.setText(progress + "%");
                    }

                    @Override
                    public void finish(View view) {
                        LogUtils.d("finish: ");
                    }
                })
                .start();
    }

}
