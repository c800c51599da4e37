package cn.bj.seewater.tools.imagezoom;

import android.app.Activity;

// Completed by the image viewer issue
public class ImagePreviewActivity extends Activity {
}
