/*
 * Runs a camera screen that lets the user shoot a water or sky photo only while the phone is held
 * at a usable angle and heading. A rotation-vector listener turns each sensor event into a pitch
 * and azimuth, scrolls a colored angle ruler, turns a compass dial against a sun-position icon,
 * and enables or greys out the shutter. A camera capture or a gallery pick fills the shared
 * mLocalMedia and hands it to handlerResult. Crop results come back through onActivityResult,
 * where multi-crop pieces are measured for colors on a worker thread and passed to onResult.
 * onCreate runs initView before initData, and config selects water (type 0) or sky throughout.
 */
package com.obtavio.waterpicture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.obtavio.bklib.utils.DialogUtils;
import com.obtavio.bklib.utils.FileUtils;
import com.obtavio.bklib.utils.GsonUtils;
import com.obtavio.bklib.utils.LogUtils;
import com.obtavio.bklib.utils.PxTransUtils;
import com.obtavio.imagepicker.OnResultListener;
import com.obtavio.imagepicker.PictureSelector;
import com.obtavio.ucrop.ImageAttr;
import com.obtavio.ucrop.LocalMedia;
import com.obtavio.ucrop.UCrop;
import com.obtavio.ucrop.UCropMulti;
import com.obtavio.ucrop.model.CutInfo;
import com.obtavio.waterpicture.camera.camera.Camera2Preview;
import com.obtavio.waterpicture.camera.utils.SolarAngle;
import com.obtavio.waterpicture.config.PictureMimeType;
import com.obtavio.waterpicture.permissions.RxPermissions;
import com.obtavio.waterpicture.screenfit.AutoLinearLayout;
import com.obtavio.waterpicture.screenfit.AutoRelativeLayout;
import com.obtavio.waterpicture.utils.ColorCardExtractor;
import com.obtavio.waterpicture.utils.HistogramAnalysisAlg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TakePictureActivity2 extends PictureBaseActivity implements View.OnClickListener, SensorEventListener {
    /**
     * Copied from config in initView and passed to the sun-angle calculation in getAzimuthAngle.
     */
    public  double mLongitude;
    public  double mLatitude;
    /**
     * Absolute path of the ImageSelect cache folder, set in onCreate and used as the gallery
     * picker's compress output folder.
     */
    public  String CACHEPATH;
    /**
     * 标题
     */
    private TextView base_titlebar_text;
    private AutoLinearLayout base_titlebar_back;
    /**
     * 相机
     */
    private Camera2Preview mCameraPreview;


    /**
     * 拍照
     */
    private TextView mBtnShutter;

    /**
     * 从相册选取
     */
    private TextView mBtnChooce;
    /**
     * 提示语
     */
    private TextView mNotice;

    /**
     * Shared record for the current shot: initView sets its image type, every sensor event
     * overwrites its angles, and capture, gallery pick and multi-crop set its paths before it is
     * handed on.
     */
    public LocalMedia mLocalMedia;
    private RxPermissions rxPermissions;

    /**
     * 标尺
     */
    private ScrollView mScrollView;
    /**
     * Full span of the ruler in degrees; initData replaces these defaults, and onSensorChanged
     * clamps the pitch into this span and scrolls by the pitch's offset from the minimum.
     */
    private int mJiaoAllMin = 0; //最小值
    private int mJiaoAllMax = 180;//最大值

    /**
     * Pitch window, in degrees, inside which the shutter can be enabled; initData also replaces
     * these defaults.
     */
    private int mJiaoYouxiaoMin = 160; //有效范围，最小值
    private int mJiaoYouxiaoMax = 180;//有效范围，最大值

    private SensorManager sensorManager;
    private Sensor rotationVectorSensor;
    private float[] rotationMatrix = new float[9];
    private float[] orientation = new float[3];
    private AutoLinearLayout vruler_layout;
    /**
     * Stays 0 until the ruler is built and laid out; while it is 0, sensor updates do not scroll
     * the ruler.
     */
    private int vruler_height = 0;

    //方向
    private ImageView mFangxiang;
    private ImageView mFangxiangIcon;
    private AutoRelativeLayout bottom_lyout, fangxiang_left;
    /**
     * 0 means the sun direction is not computed yet, which hides the dial; getAzimuthAngle fills
     * it after layout.
     */
    private double mAzimuthAngle = 0;

    //锁定按钮
    private View mSuoding;

    private Sensor sensor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture2);
        // Set before any click can reach the gallery picker, which writes compressed copies under
        // this folder.
        CACHEPATH = FileUtils.getImageCacheDir(this, "ImageSelect").getAbsolutePath();
        // initView comes first: initData's posted work reads bottom_lyout and fangxiang_left, and
        // the sensor events registered in initData write to mLocalMedia, all of which initView
        // sets.
        initView();
        initData();
    }

    public void initView() {
        mLongitude = config.longitude;
        mLatitude = config.latitude;
        mLocalMedia = new LocalMedia();
        mLocalMedia.setImageType(config.type == 0 ? "1" : "3");//1 水体，3 天空
        base_titlebar_back = findViewById(R.id.titlebar_back);
        base_titlebar_text = findViewById(R.id.titlebar_text);
        mNotice = findViewById(R.id.notice);

        mCameraPreview = findViewById(R.id.camera_preview);
        mCameraPreview.setOnClickListener(this);
        // Raw capture is switched on so that takePhoto's callback can report a RAW path alongside
        // the JPEG.
        mCameraPreview.setRawEnabled(true);

        mBtnShutter = findViewById(R.id.btn_shutter);

        mBtnChooce = findViewById(R.id.btn_chooce);

        bottom_lyout = findViewById(R.id.bottom_lyout);
        fangxiang_left = findViewById(R.id.fangxiang_left);
        mSuoding = findViewById(R.id.suoding);

        mBtnShutter.setOnClickListener(this);
        mBtnChooce.setOnClickListener(this);
        base_titlebar_back.setOnClickListener(this);


        String textTitle = "";
        String textNotice = "";
        // type picks water (0) or sky (any other value), and imageType picks a plain shot (0) or
        // one that includes the reference card; the direction dial's container is shown only for
        // water.
        if (config.type == 0) {
            fangxiang_left.setVisibility(View.VISIBLE);
            if (config.imageType == 0) {
                textTitle = "拍摄水体";
                textNotice = "寻找合适的拍摄角度，尽量使箭头落在绿色区域，避免落在红色区域。最佳拍摄角度是太阳位于身体侧后方，手机水平向下，再向外倾斜20度左右。";
            } else {
                textTitle = "同时拍摄水体和参考卡";
                textNotice = "寻找合适的拍摄角度，尽量使箭头落在绿色区域，避免落在红色区域。最佳拍摄角度是太阳位于身体侧后方，手机水平向下，再向外倾斜20度左右。五色阶参考卡保持水平，各色阶条指向前方；尽量远离身体，置于图像中间左侧（或右侧）。";
            }
        } else {
            fangxiang_left.setVisibility(View.GONE);
            if (config.imageType == 0) {
                textTitle = "拍摄天空";
                textNotice = "拍摄正上方天空照片，\n箭头尽量落在绿色区域。";
            } else {
                textTitle = "同时拍摄天空和参考卡";
                textNotice = "保持拍摄水体照片时的方位，竖立手机，拍摄正前方照片。参考卡保持水平，各色阶条指向前方，尽量远离身体，置于图像最下方。";
            }
        }

        base_titlebar_text.setText(textTitle);
        mNotice.setText(textNotice);
    }


    public void initData() {
        // Both modes span 180 degrees: water covers -30..150 with the shutter window 15..45, and
        // sky covers 90..270 with the window 160..200.
        if (config.type == 0) {
            mJiaoAllMin = -30;
            mJiaoAllMax = 150;

            mJiaoYouxiaoMin = 15;
            mJiaoYouxiaoMax = 45;
        } else {
            mJiaoAllMin = 90;
            mJiaoAllMax = 270;

            mJiaoYouxiaoMin = 160;
            mJiaoYouxiaoMax = 200;
        }
        // Sensor registration happens before the ruler exists; events that arrive early still
        // update the angles and the shutter but skip scrolling, because vruler_height is still 0.
        if (null == sensorManager || null == sensor) {
            initSensor();
        }
        initRule();
        initFangxaing();
    }

    /**
     * 注册旋转矢量传感器
     */
    private void initSensor() {
        // 获取传感器管理器
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // 检查设备是否支持旋转矢量传感器
        rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

        // Without a rotation-vector sensor no listener is registered, so onSensorChanged never
        // runs and the ruler, dial and shutter state are never updated.
        if (rotationVectorSensor != null) {
            // 注册传感器监听器
            sensorManager.registerListener(this, rotationVectorSensor, SensorManager.SENSOR_DELAY_FASTEST);
        } else {
            Toast.makeText(this, "设备不支持旋转矢量传感器", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 标尺
     */
    private void initRule() {
        mScrollView = findViewById(R.id.vruler);
        vruler_layout = findViewById(R.id.vruler_layout);
        // Builds the ruler 300 ms later on the main thread; scrolling stays off until
        // constructRuler has run and the layout height has been read.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                constructRuler();
            }
        }, 300);

    }

    /**
     * 构造标尺
     */
    private void constructRuler() {
        // 标尺只随传感器滚动，屏蔽手动滑动
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Consuming every touch stops the user from scrolling the ruler; only
                // smoothScrollTo in onSensorChanged moves it.
                return true;
            }
        });
        View emptyView = new View(this);
        // Top spacer of 640 auto units, converted to pixels, placed before the 180 tick units.
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) PxTransUtils.auto2px(this,640)));
        vruler_layout.addView(emptyView);
        // One tick view per index 0..179. In water mode indexes 54..63 are green, 44..53 and
        // 64..73 are yellow, and the rest are red. For sky with imageType 2, 71..90 are green and
        // 61..70 and 91..100 are yellow; for other sky shots, 81..100 are green and 71..80 and
        // 101..110 are yellow.
        for (int i = 0; i < 180; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.vrulerunit, null);
            ImageView viewSmallColor = view.findViewById(R.id.icon);
            viewSmallColor.setImageResource(R.drawable.line);
            if (config.type == 0) {
                if (i > 43 && i <= 53) {
                    viewSmallColor.setColorFilter(ContextCompat.getColor(this, R.color.bklib_yellow));
                } else if (i > 53 && i <= 63) {
                    viewSmallColor.setColorFilter(ContextCompat.getColor(this, R.color.bklib_green));
                } else if (i > 63 && i <= 73) {
                    viewSmallColor.setColorFilter(ContextCompat.getColor(this, R.color.bklib_yellow));
                } else {
                    viewSmallColor.setColorFilter(ContextCompat.getColor(this, R.color.bklib_red));
                }
            } else {
                if (config.imageType == 2) {
                    if (i > 60 && i <= 70) {
                        viewSmallColor.setColorFilter(ContextCompat.getColor(this, R.color.bklib_yellow));
                    } else if (i > 70 && i <= 90) {
                        viewSmallColor.setColorFilter(ContextCompat.getColor(this, R.color.bklib_green));
                    } else if (i > 90 && i <= 100) {
                        viewSmallColor.setColorFilter(ContextCompat.getColor(this, R.color.bklib_yellow));
                    } else {
                        viewSmallColor.setColorFilter(ContextCompat.getColor(this, R.color.bklib_red));
                    }
                } else {
                    if (i > 70 && i <= 80) {
                        viewSmallColor.setColorFilter(ContextCompat.getColor(this, R.color.bklib_yellow));
                    } else if (i > 80 && i <= 100) {
                        viewSmallColor.setColorFilter(ContextCompat.getColor(this, R.color.bklib_green));
                    } else if (i > 100 && i <= 110) {
                        viewSmallColor.setColorFilter(ContextCompat.getColor(this, R.color.bklib_yellow));
                    } else {
                        viewSmallColor.setColorFilter(ContextCompat.getColor(this, R.color.bklib_red));
                    }
                }
            }
            vruler_layout.addView(view);
        }
        View emptyView2 = new View(this);
        // Bottom spacer, twice the height of the top one, closing the ruler after the last tick.
        emptyView2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) PxTransUtils.auto2px(this,1280)));
        vruler_layout.addView(emptyView2);
        // Height is read after the next layout pass, once all children are measured; a non-zero
        // value is what lets onSensorChanged start scrolling.
        vruler_layout.post(new Runnable() {
            @Override
            public void run() {
                vruler_height = vruler_layout.getHeight();
            }
        });
    }

    private void initFangxaing() {
        mFangxiang = findViewById(R.id.fangxiang);
        mFangxiangIcon = findViewById(R.id.fangxiang_icon);

        // Posted so that it runs after layout, when bottom_lyout has a height; fangxiang_left then
        // becomes a square with that height as its side, and the sun angle is computed here on the
        // main thread.
        mFangxiang.post(new Runnable() {
            @Override
            public void run() {
                getAzimuthAngle();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bottom_lyout.getHeight(), bottom_lyout.getHeight());
                fangxiang_left.setLayoutParams(params);
            }
        });

    }

    private double getAzimuthAngle() {
        SolarAngle angle = new SolarAngle();
        // The current time is formatted as six dash-separated fields, so indexes 0..5 hold year,
        // month, day, hour, minute and second, which are parsed as integers for SolarAngle.
        String beginTime = DateUtils.getCurDateStr("yyyy-MM-dd-HH-mm-ss");
        String[] timeSplit = beginTime.split("-");
        int DayOfYear = angle.GetDayOfYear(Integer.parseInt(timeSplit[0]), Integer.parseInt(timeSplit[1]), Integer.parseInt(timeSplit[2]));
        // The result is stored in mAzimuthAngle, which onSensorChanged reads on every event to
        // place the sun icon.
        mAzimuthAngle = angle.GetSolarAngle(Integer.parseInt(timeSplit[0]), Integer.parseInt(timeSplit[1]), Integer.parseInt(timeSplit[2]), Integer.parseInt(timeSplit[3]), Integer.parseInt(timeSplit[4]), Integer.parseInt(timeSplit[5]), mLatitude, mLongitude, DateUtils.getTimeZone(), DayOfYear);
        // Due north comes back as exactly 0.0, which the dial treats as "not yet known", so it is
        // kept as 360, the same direction.
        if (mAzimuthAngle == 0.0) {
            mAzimuthAngle = 360.0;
        }
        return mAzimuthAngle;
    }

    float lastConvertedPitch=0;
    boolean isFirst=true;
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only rotation-vector events are handled, because the listener is registered for that
        // sensor alone.
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
            // getOrientation fills azimuth, pitch and roll in radians; once converted, pitch lies
            // in -90..90 degrees.
            SensorManager.getOrientation(rotationMatrix, orientation);

            float azimuth = (float) Math.toDegrees(orientation[0]); // 方位角，范围：-180到180度
            float pitch = (float) Math.toDegrees(orientation[1]);   // 俯仰角
            float roll = (float) Math.toDegrees(orientation[2]);    // 翻滚角，范围：-180到180度
            float convertedPitch = pitch ;

            // Folds pitch onto one 0..270 scale: when |roll| < 90 the value is |pitch|, in 0..90;
            // otherwise it is pitch + 180, in 90..270. For example, roll 170 and pitch -10 give
            // 170, which is inside the sky window 160..200.
            if (Math.abs(roll)<90){
                 convertedPitch = Math.abs(pitch) ;
            }else {
                 convertedPitch = pitch + 180;
            }

            // Rounds to two decimals: 123.456 becomes 12345.6, rounds to 12346, and ends as
            // 123.46.
            azimuth = Math.round(azimuth * 100) / 100f;

            mLocalMedia.setDirectionalAngle(azimuth);//方向角
            // Both angles are stored before the sky wrap and the clamp below, so the saved pitch
            // is the unclamped converted value.
            mLocalMedia.setRollingAngle(convertedPitch);//换算后的俯仰角
            isFirst=false;
            if (config.type == 1) {
                if (convertedPitch < 0) {//处理天空角度负数部分
                    convertedPitch += 360;
                }
            }
            //对超出绘制的意外角度进行赋值为最大小值
            if (convertedPitch > mJiaoAllMax) {
                // The clamp keeps the scroll offset within the ruler: a water pitch of 170 is
                // stored as 170 but scrolls as 150.
                convertedPitch = mJiaoAllMax;
            }
            if (convertedPitch < mJiaoAllMin) {
                convertedPitch = mJiaoAllMin;
            }
            if (vruler_height != 0) {
                float py = 0;
                if (convertedPitch <= mJiaoAllMax && convertedPitch >= mJiaoAllMin) {
                    // The offset grows by 24 auto units per degree above the span minimum; a water
                    // pitch of 30 gives (30 + 30) * 24 = 1440 auto units before pixel conversion.
                    py = (convertedPitch + (-mJiaoAllMin)) * (PxTransUtils.auto2px(this,24));
                    mScrollView.smoothScrollTo(0, (int) py);
                }
            }
            if (mAzimuthAngle == 0) {
                mFangxiang.setVisibility(View.INVISIBLE);
            } else {
                mFangxiang.setVisibility(View.VISIBLE);
            }
            // The dial turns opposite to the heading: azimuth 90 gives 270, and azimuth -90 gives
            // 450.
            mFangxiang.setRotation(360 - azimuth);

            // Icon rotation is 270 minus the sun angle, raised by 360 when negative: a sun angle
            // of 300 gives -30, which is stored as 330.
            float mIconRotate = (float) (180 - mAzimuthAngle + 90);
            if (mIconRotate < 0) {
                mIconRotate += 360;
            }
            mFangxiangIcon.setRotation(mIconRotate);

            float rotate = mFangxiangIcon.getRotation();
            // This is the difference of the two rotations, taken into 0..360. For
            // example, azimuth 0 (dial 360) and solar azimuth 180 (icon 90) give 90, which passes
            // the check below.
            double offsetAngle;
            if (rotate - mFangxiang.getRotation() >= 0) {
                offsetAngle = (mFangxiangIcon.getRotation() - mFangxiang.getRotation());
            } else {
                offsetAngle = (720 + mFangxiangIcon.getRotation() - mFangxiang.getRotation()) % 360;
            }
            // The shutter and the lock frame turn active only when the clamped pitch is inside the
            // window and, for water, the offset is not strictly between 200 and 340; sky shots
            // ignore the offset. For example, a water offset of 270 keeps both grey.
            if (convertedPitch <= mJiaoYouxiaoMax && convertedPitch >= mJiaoYouxiaoMin) {
                if ((offsetAngle >= 340 && offsetAngle <= 360) || (offsetAngle >= 0 && offsetAngle <= 200) || (config.type == 1)) {
                    mSuoding.setBackgroundResource(R.drawable.corners_green_line_10px);
                    mBtnShutter.setBackgroundResource(R.drawable.btn_orange_selector);
                    mBtnShutter.setEnabled(true);
                } else {
                    mSuoding.setBackgroundResource(R.drawable.corners_gray_line_10px);
                    mBtnShutter.setBackgroundResource(R.drawable.btn_gray_selector);
                    mBtnShutter.setEnabled(false);
                }
            } else {
                mSuoding.setBackgroundResource(R.drawable.corners_gray_line_10px);
                mBtnShutter.setBackgroundResource(R.drawable.btn_gray_selector);
                mBtnShutter.setEnabled(false);
            }
        }
    }

    /**
     * Accuracy changes are ignored; only onSensorChanged drives the ruler, dial and shutter.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.titlebar_back) {
            closeActivity();
        } else if (id == R.id.camera_preview) {
            mCameraPreview.focus();
        } else if (id == R.id.btn_shutter) {
            // Reachable only while onSensorChanged keeps the button enabled, which requires a
            // valid pitch and, for water, a valid heading.
            takePhoto();
        } else if (id == R.id.btn_chooce) {
            // Opens the image picker with compression into CACHEPATH; only the first picked item's
            // compressed path goes into mLocalMedia, which keeps the angles from the latest sensor
            // event.
            PictureSelector.create(TakePictureActivity2.this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(9)
                    .minSelectNum(1)
                    .selectionMode(1)
                    .previewImage(true)
                    .previewVideo(false)
                    .enablePreviewAudio(false)
                    .isCamera(true)
                    .enableCrop(false)
                    .compress(true)
                    .glideOverride(160, 160)
                    .previewEggs(true)
                    .withAspectRatio(1, 1)
                    .hideBottomControls(false)
                    .isGif(true)
                    .compressSavePath(CACHEPATH)
                    .freeStyleCropEnabled(false)
                    .circleDimmedLayer(false)
                    .showCropFrame(true)
                    .showCropGrid(true)
                    .openClickSound(false)// 是否开启点击声音
                    .selectionMedia(new ArrayList<com.obtavio.imagepicker.entity.LocalMedia>())// 是否传入已选图片
                    .forResult(new OnResultListener() {
                        @Override
                        public void onResult(List<com.obtavio.imagepicker.entity.LocalMedia> result) {
                            // An empty result leaves mLocalMedia unchanged, and nothing is handed
                            // on.
                            if (result.size() > 0) {
                                mLocalMedia.setPath(result.get(0).getCompressPath());
                                handlerResult(mLocalMedia);
                            }
                        }
                    });
        }
    }

    /**
     * 拍摄照片
     */
    private void takePhoto() {
        // Disabling the preview stops tap-to-focus clicks from reaching onClick while the capture
        // runs.
        mCameraPreview.setEnabled(false);
        mCameraPreview.takePhoto(new Camera2Preview.PhotoCaptureCallback() {
            @Override
            public void onAllImagesCaptured(Map<String, String> filePaths) {
                // Either key may be missing; a missing key leaves the earlier path in mLocalMedia,
                // and handlerResult runs regardless.
                if (filePaths.containsKey("RAW"))
                    mLocalMedia.setRawPath(filePaths.get("RAW"));
                if (filePaths.containsKey("JPEG"))
                    mLocalMedia.setPath(filePaths.get("JPEG"));
                handlerResult(mLocalMedia);
            }

            @Override
            public void onCaptureFailed(String reason) {
                // A failed capture closes the screen after a short notice.
                Toast.makeText(getApplicationContext(), "拍摄失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The camera's start and stop follow the activity's own lifecycle.
        if (mCameraPreview != null) {
            mCameraPreview.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mCameraPreview != null) {
            mCameraPreview.onStop();
        }

    }


    @Override
    protected void onDestroy() {
        // 取消注册传感器监听器，避免内存泄漏
        if (sensorManager != null) {
            // unregisterListener(this) removes this listener from every sensor it was registered
            // for.
            sensorManager.unregisterListener(this);
        }
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are sorted by request code; other request codes produce nothing.
        if (resultCode == RESULT_OK) {
            List<LocalMedia> list = new ArrayList<>();
            switch (requestCode) {
                case UCrop.REQUEST_CROP:
                    // 单张裁剪结果
                    final Uri resultUri = UCrop.getOutput(data);
                    // The single crop result gets a fresh record that carries the current angles
                    // but no image type.
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(resultUri.getPath());
                    localMedia.setDirectionalAngle(mLocalMedia.getDirectionalAngle());
                    localMedia.setRollingAngle(mLocalMedia.getRollingAngle());
                    list.add(localMedia);
                    onResult(list);
                    break;
                case UCropMulti.REQUEST_MULTI_CROP:
                    // 多张裁剪结果
                    getImageInfo(data);
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Cancelling any launched screen closes this one.
            closeActivity();
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // Error results carry the throwable in the intent, and its message is shown as a
            // toast.
            final Throwable cropError = (Throwable) data.getSerializableExtra(UCrop.EXTRA_ERROR);
            showToast(cropError.getMessage());
        }
    }


    /**
     * 获取切图的关键属性信息
     */
    private void getImageInfo(Intent data) {
        List<LocalMedia> result = new ArrayList<>();

        // The cut list is read on the calling thread, and the loading dialog is shown before the
        // worker below measures each cut.
        List<CutInfo> cuts = UCropMulti.getOutput(data);
        DialogUtils.showLoading(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(GsonUtils.toJson(cuts));
                // The first cut's path becomes mLocalMedia's path, and that shared record goes
                // first in the list, followed by one record per cut from buildCutInfo.
                if (cuts != null && !cuts.isEmpty() && !TextUtils.isEmpty(cuts.get(0).getPath())) {
                    mLocalMedia.setPath(cuts.get(0).getPath());
                    result.add(mLocalMedia);
                }
                for (CutInfo cutInfo : cuts) {
                    buildCutInfo(result, cutInfo);
                }
                // onResult is called from the worker thread, not from the main thread.
                onResult(result);
            }
        }).start();
    }

    private void buildCutInfo(List<LocalMedia> result, CutInfo cutInfo) {
        // Each record copies the current angles and the cut's image type, then reads per-channel
        // values from the cut file into an ImageAttr; indexes 0, 1 and 2 go to R, G and B.
        LocalMedia localMedia = new LocalMedia();
        localMedia.setDirectionalAngle(mLocalMedia.getDirectionalAngle());
        localMedia.setRollingAngle(mLocalMedia.getRollingAngle());
        localMedia.setImageType(cutInfo.getImageType());
        localMedia.setPath(cutInfo.getCutPath());
        int[] bitmapMedium = HistogramAnalysisAlg.getBitmapMedium(BitmapFactory.decodeFile(localMedia.getPath()));
        ImageAttr imageAttr = new ImageAttr();
        imageAttr.setImageColorR(bitmapMedium[0]);
        imageAttr.setImageColorG(bitmapMedium[1]);
        imageAttr.setImageColorB(bitmapMedium[2]);
        localMedia.setImageAttr(imageAttr);
        // The cut's image type picks what else is measured; types other than 2, 4, 5, 6 and 7 are
        // measured but not added to the result.
        switch (cutInfo.getImageType()) {
            // Types 2, 4 and 7 fall through to the same branch and keep only the per-channel
            // values.
            case "2":
                //右灰
            case "4":
                //蓝色
            case "7":
                //主色调
                result.add(localMedia);
                break;
            case "5":
                //拍摄主色调
                //参考卡
                Bitmap bitmap = BitmapFactory.decodeFile(cutInfo.getCutPath());
                try {
                    // Each row of the histogram result holds two numbers, and each channel's value
                    // is exp(row[1]) * channel^row[0]. For row {2, 0} and red 10, that is 1 * 10^2
                    // = 100.
                    double[][] arrays = HistogramAnalysisAlg.getHistogram(bitmap);
                    double ParameterA = Math.exp(arrays[0][1]);
                    double ParameterB = Math.pow(bitmapMedium[0], arrays[0][0]);
                    double ParameterR = ParameterA * ParameterB;
                    imageAttr.setImageRRrs(ParameterR);

                    double gParameterA = Math.exp(arrays[1][1]);
                    double gParameterB = Math.pow(bitmapMedium[1], arrays[1][0]);
                    double gParameterR = gParameterA * gParameterB;
                    imageAttr.setImageGRrs(gParameterR);

                    double bParameterA = Math.exp(arrays[2][1]);
                    double bParameterB = Math.pow(bitmapMedium[2], arrays[2][0]);
                    double bParameterR = bParameterA * bParameterB;
                    imageAttr.setImageBRrs(bParameterR);
                } catch (Exception e) {
                    // On any failure the values already set are kept, and the record is still
                    // added.
                    e.printStackTrace();
                }
                localMedia.setImageAttr(imageAttr);
                result.add(localMedia);
                break;
            case "6":
                //左灰
                List<Integer> colors = ColorCardExtractor.extractMainColors(BitmapFactory.decodeFile(cutInfo.getCutPath()), 5);
                // Up to five main colors are split into R, G and B slots 1 to 5 in list order; a
                // shorter list leaves the later slots unset, and anything past the fifth ends the
                // loop.
                for (int i = 0; i < colors.size(); i++) {
                    if (i == 0) {
                        imageAttr.setImageColorR1(Color.red(colors.get(i)));
                        imageAttr.setImageColorG1(Color.green(colors.get(i)));
                        imageAttr.setImageColorB1(Color.blue(colors.get(i)));
                    } else if (i == 1) {
                        imageAttr.setImageColorR2(Color.red(colors.get(i)));
                        imageAttr.setImageColorG2(Color.green(colors.get(i)));
                        imageAttr.setImageColorB2(Color.blue(colors.get(i)));
                    } else if (i == 2) {
                        imageAttr.setImageColorR3(Color.red(colors.get(i)));
                        imageAttr.setImageColorG3(Color.green(colors.get(i)));
                        imageAttr.setImageColorB3(Color.blue(colors.get(i)));
                    } else if (i == 3) {
                        imageAttr.setImageColorR4(Color.red(colors.get(i)));
                        imageAttr.setImageColorG4(Color.green(colors.get(i)));
                        imageAttr.setImageColorB4(Color.blue(colors.get(i)));
                    } else if (i == 4) {
                        imageAttr.setImageColorR5(Color.red(colors.get(i)));
                        imageAttr.setImageColorG5(Color.green(colors.get(i)));
                        imageAttr.setImageColorB5(Color.blue(colors.get(i)));
                    } else {
                        break;
                    }
                }
                localMedia.setImageAttr(imageAttr);
                result.add(localMedia);
                LogUtils.d(GsonUtils.toJson(localMedia));
                break;
            default:
                break;
        }
    }

}
