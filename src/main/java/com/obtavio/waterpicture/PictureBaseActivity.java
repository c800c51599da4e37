/*
 * Activity superclass for the water picture flow: it holds the shared selection config, sends a
 * captured photo either to a square crop screen or straight back to the caller, and returns the
 * result. On a fresh start, config is the PictureSelectionConfig singleton itself. After
 * recreation, it is the parceled copy saved in onSaveInstanceState. handlerResult picks the path.
 * When type is 0, or imageType is 1, it builds labelled copies of the photo and opens the
 * multi-image cropper. Otherwise it attaches three color values taken from the decoded bitmap and
 * calls onResult, which sets RESULT_OK with WaterPictureManager's intent and finishes.
 */
package com.obtavio.waterpicture;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.obtavio.bklib.utils.GsonUtils;
import com.obtavio.imagepicker.tools.AttrsUtils;
import com.obtavio.ucrop.ImageAttr;
import com.obtavio.ucrop.LocalMedia;
import com.obtavio.ucrop.UCrop;
import com.obtavio.ucrop.UCropMulti;
import com.obtavio.waterpicture.utils.HistogramAnalysisAlg;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @describe PictureBaseActivity
 */
public class PictureBaseActivity extends FragmentActivity {
    protected Context mContext;
    protected PictureSelectionConfig config;
    /**
     * Copied once from config in initConfig, so later edits to config do not reach this field.
     */
    protected String outputCameraPath;
    //选项
    protected String cameraPath;
    protected String originalPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A non-null bundle means recreation, and a restarted process would rebuild the static
        // singleton with only Java default field values, so the saved parcel is used instead; keys
        // must match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            // 恢复activity被回收前保存的参数
            config = savedInstanceState.getParcelable("PictureSelectorConfig");
            cameraPath = savedInstanceState.getString("CameraPath");
            originalPath = savedInstanceState.getString("OriginalPath");
        } else {
            // Fresh start uses the very object PictureSelectionModel configured, not a copy, so
            // writes to config here are seen by every holder of the singleton.
            config = PictureSelectionConfig.getInstance();
        }
        super.onCreate(savedInstanceState);
        mContext = this;
        // Needs config to be non-null, which both branches above ensure.
        initConfig();
    }

    /**
     * 拿到配置好的参数
     */
    private void initConfig() {
        //获取配置的信息
        this.outputCameraPath = config.outputCameraPath;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // config is written through its own writeToParcel, and all three keys must match the reads
        // in onCreate.
        outState.putString("CameraPath", cameraPath);
        outState.putString("OriginalPath", originalPath);
        outState.putParcelable("PictureSelectorConfig", config);
    }

    /**
     * 跳转
     */
    protected void startActivity(Class clz, Bundle bundle) {
        // Does nothing when DoubleUtils.isFastDoubleClick() returns true, so a second call in
        // quick succession opens no screen.
        if (!DoubleUtils.isFastDoubleClick()) {
            Intent intent = new Intent();
            intent.setClass(this, clz);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 跳转
     */
    protected void startActivity(Class clz, Bundle bundle, int requestCode) {
        if (!DoubleUtils.isFastDoubleClick()) {
            Intent intent = new Intent();
            intent.setClass(this, clz);
            intent.putExtras(bundle);
            // Same guard as the two-argument form, but the result comes back to onActivityResult
            // tagged with requestCode.
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 提示
     */
    protected void showToast(String err) {
        Toast.makeText(mContext, err, Toast.LENGTH_LONG).show();
    }


    /**
     * 裁剪单张
     */
    protected void startCrop(LocalMedia result) {
        // Colors come from theme attributes and quality from config.cropCompressQuality; the frame
        // starts at 1:1 with free-style cropping enabled.
        UCrop.Options options = new UCrop.Options();
        int toolbarColor = AttrsUtils.getTypeValueColor(this, R.attr.bklib_crop_toolbar_bg);
        int statusColor = AttrsUtils.getTypeValueColor(this, R.attr.bklib_crop_status_color);
        int titleColor = AttrsUtils.getTypeValueColor(this, R.attr.bklib_crop_title_color);
        options.setToolbarColor(toolbarColor);
        options.setStatusBarColor(statusColor);
        options.setToolbarWidgetColor(titleColor);
        options.setCircleDimmedLayer(false);
        options.setShowCropFrame(true);
        options.setShowCropGrid(true);
        options.setCompressionQuality(config.cropCompressQuality);
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(true);
        boolean isHttp = isHttp(result.getPath());
        String type = getLastImgType(result.getPath());
        // Paths starting with "http" are parsed as URIs; anything else is treated as a local file
        // path.
        Uri uri = isHttp ? Uri.parse(result.getPath()) : Uri.fromFile(new File(result.getPath()));
        // The output file goes in the disk cache dir, named as current millis plus the source
        // extension, e.g. "<millis>.jpg" for a .jpg source or "<millis>.png" for an unrecognized
        // one.
        UCrop.of(uri, Uri.fromFile(new File(PictureFileUtils.getDiskCacheDir(this), System.currentTimeMillis() + type)))
                .withAspectRatio(1, 1)
                .withOptions(options)
                .start(this);
    }

    /**
     * 裁剪多张
     */
    protected void startCrop(ArrayList<LocalMedia> selectList) {
        // Returns early on an empty list because get(0) below needs an element.
        if (selectList.isEmpty()) return;
        UCropMulti.Options options = new UCropMulti.Options();
        int toolbarColor = AttrsUtils.getTypeValueColor(this, R.attr.bklib_crop_toolbar_bg);
        int statusColor = AttrsUtils.getTypeValueColor(this, R.attr.bklib_crop_status_color);
        int titleColor = AttrsUtils.getTypeValueColor(this, R.attr.bklib_crop_title_color);
        options.setToolbarColor(toolbarColor);
        options.setStatusBarColor(statusColor);
        options.setToolbarWidgetColor(titleColor);
        options.setCircleDimmedLayer(false);
        options.setShowCropFrame(true);
        options.setShowCropGrid(true);
        options.setScaleEnabled(true);
        options.setRotateEnabled(true);
        options.setHideBottomControls(true);
        options.setCompressionQuality(config.cropCompressQuality);
        // The whole list goes to the cropper, while only the first entry's path sets the source
        // URI and the output extension.
        options.setCutListData(selectList);
        options.setFreeStyleCropEnabled(true);
        String path = selectList.get(0).getPath();
        boolean isHttp = isHttp(path);
        String type = getLastImgType(path);
        Uri uri = isHttp ? Uri.parse(path) : Uri.fromFile(new File(path));
        UCropMulti.of(uri, Uri.fromFile(new File(PictureFileUtils.getDiskCacheDir(this), System.currentTimeMillis() + type)))
                .withAspectRatio(1, 1)
                .withOptions(options)
                .start(this);
    }


    /**
     * 是否是Http地址
     */
    public static boolean isHttp(String path) {
        return !TextUtils.isEmpty(path)
                && (path.startsWith("http") || path.startsWith("https"));
    }

    /**
     * 获取最后一个image 类型 .jpeg .jpg等
     */
    public static String getLastImgType(String url) {
        // Returns the text from the last dot onward if it is one of the listed spellings, else
        // ".png". "/a/b.jpg" gives ".jpg", "/a/b.tif" and "/a.b/c" give ".png", a dot at index 0
        // is ignored, and a null url throws inside the try and also yields ".png".
        try {
            int index = url.lastIndexOf(".");
            if (index > 0) {
                String imgType = url.substring(index, url.length());
                switch (imgType) {
                    case ".png":
                    case ".PNG":
                    case ".jpg":
                    case ".JPEG":
                    case ".jpeg":
                    case ".webp":
                    case ".WEBP":
                    case ".bmp":
                    case ".BMP":
                    case ".raw":
                    case ".RAW":
                        return imgType;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ".png";
    }

    /**
     * 回调处理结果
     */
    protected void handlerResult(LocalMedia result) {
        ArrayList<LocalMedia> localMediaList = new ArrayList<>();
        // Each crop entry is rebuilt from this one JSON form, so setting type, title and notice on
        // one entry leaves the others and result unchanged.
        String json = GsonUtils.toJson(result);
        // With type 0, the first entry gets image type "2". imageType 2 then adds entries "6" and
        // "7", imageType 1 adds "5", and imageType 0 keeps the single entry.
        if (config.type == 0) {
            LocalMedia jzcjLocalMedia = GsonUtils.fromJson(json, LocalMedia.class);
            jzcjLocalMedia.setImageType("2");
            jzcjLocalMedia.setTitle("裁剪水体均匀区域");
            jzcjLocalMedia.setNotice("拖动裁剪框，裁剪图像中间区域比较均匀的水体，\n尽量避开太阳耀斑、漂浮物、阴影、倒影等区域");
            localMediaList.add(jzcjLocalMedia);

            //是否拍摄五色阶卡模式
            if (config.imageType == 2) {
                LocalMedia wusejieka = GsonUtils.fromJson(json, LocalMedia.class);
                wusejieka.setImageType("6");
                wusejieka.setTitle("裁剪五色阶卡");
                wusejieka.setNotice("拖动裁剪框，覆盖五色阶卡，\n五色阶卡的四个边都在裁剪框之外。");
                localMediaList.add(wusejieka);

                LocalMedia jzMirrorLocalMedia = GsonUtils.fromJson(json, LocalMedia.class);
                jzMirrorLocalMedia.setImageType("7");
                jzMirrorLocalMedia.setTitle("裁剪镜子均匀区域照片");
                jzMirrorLocalMedia.setNotice("拖动裁剪框，裁剪图像中镜子比较均匀的部分，\n尽量避开太阳耀斑、漂浮物、阴影、倒影等区域");
                localMediaList.add(jzMirrorLocalMedia);
            } else if (config.imageType == 1) {
                //是否拍摄灰卡
                LocalMedia huika = GsonUtils.fromJson(json, LocalMedia.class);
                huika.setImageType("5");
                huika.setTitle("裁剪灰卡");
                huika.setNotice("拖动裁剪框，覆盖灰卡，\n灰卡的四个边都在裁剪框之外。");
                localMediaList.add(huika);
            }

            // Hands the list to the multi cropper, starting from the first entry's path.
            startCrop(localMediaList);
        } else if (config.imageType == 1) {
            //是否拍摄铺满天空图片
            LocalMedia tmtkLocalMedia = GsonUtils.fromJson(json, LocalMedia.class);
            tmtkLocalMedia.setImageType("4");
            tmtkLocalMedia.setTitle("裁剪均匀天空");
            tmtkLocalMedia.setNotice("裁剪偏上面的天空区域，避开地面目标区域！");
            localMediaList.add(tmtkLocalMedia);
            startCrop(localMediaList);
        } else {
            localMediaList.add(result);
            // BitmapFactory.decodeFile returns null for an unreadable file; the returned array is
            // read as R, G, B at indices 0 to 2.
            int[] colorRGB = HistogramAnalysisAlg.getBitmapMedium(BitmapFactory.decodeFile(result.getPath()));

            ImageAttr imageAttr = new ImageAttr();
            imageAttr.setImageColorR(colorRGB[0]);
            imageAttr.setImageColorG(colorRGB[1]);
            imageAttr.setImageColorB(colorRGB[2]);
            // result is already in localMediaList, so that entry carries this ImageAttr when
            // onResult builds the intent.
            result.setImageAttr(imageAttr);

            onResult(localMediaList);
        }
    }

    /**
     * 回调本地数据
     */
    protected void onResult(List<LocalMedia> images) {
        // Sets the result before closeActivity finishes, so the caller receives this intent.
        setResult(RESULT_OK, WaterPictureManager.putIntentResult(images));
        closeActivity();
    }

    /**
     * 关闭Activity
     */
    protected void closeActivity() {
        finish();
        // Applied right after finish(): no enter animation for the screen underneath, picture_a3
        // for this one leaving.
        overridePendingTransition(0, R.anim.picture_a3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
