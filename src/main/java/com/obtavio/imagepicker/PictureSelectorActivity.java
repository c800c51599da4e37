package com.obtavio.imagepicker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.obtavio.imagepicker.config.PictureSelectionConfig;
import com.obtavio.imagepicker.entity.LocalMedia;
import com.obtavio.imagepicker.tools.AttrsUtils;
import com.obtavio.imagepicker.tools.VoiceUtils;
import com.obtavio.imagepicker.widget.SquareRelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The gallery screen: the device's images, newest first, behind an optional camera cell; a tap picks one.
 */
public class PictureSelectorActivity extends FragmentActivity {
    private static final int REQUEST_CAMERA = 909;
    private final List<String> images = new ArrayList<>();
    private PictureSelectionConfig config;
    private BaseAdapter adapter;
    private String cameraPath;
    private boolean busy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        config = PictureSelectionConfig.getInstance();
        if (config.themeStyleId != 0) {
            setTheme(config.themeStyleId);
        }
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString("CameraPath");
        }
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setGravity(Gravity.CENTER);
        title.setPadding(pad, pad, pad, pad);
        title.setBackgroundColor(AttrsUtils.getTypeValueColor(this, R.attr.bklib_crop_toolbar_bg));
        title.setTextColor(AttrsUtils.getTypeValueColor(this, R.attr.bklib_crop_title_color));
        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        grid.setHorizontalSpacing(pad / 4);
        grid.setVerticalSpacing(pad / 4);
        grid.setAdapter(adapter = new Adapter());
        grid.setOnItemClickListener(this::onItemClick);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(title, -1, -2);
        root.addView(grid, -1, -1);
        setContentView(root);
        new Thread(this::loadImages).start();
    }

    private void loadImages() {
        List<String> paths = new ArrayList<>();
        String selection = config.isGif ? null : MediaStore.Images.Media.MIME_TYPE + "!=?";
        String[] args = config.isGif ? null : new String[]{"image/gif"};
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, selection, args, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                if (!TextUtils.isEmpty(path) && new File(path).exists()) paths.add(path);
            }
        } catch (RuntimeException e) {
            // no permission or no store: the grid stays empty
        }
        runOnUiThread(() -> {
            images.addAll(paths);
            adapter.notifyDataSetChanged();
        });
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (config.openClickSound) VoiceUtils.playVoice(this, true);
        if (config.isCamera && position == 0) openCamera();
        else pick(images.get(position - (config.isCamera ? 1 : 0)));
    }

    private void openCamera() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(dir == null ? getFilesDir() : dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
            cameraPath = file.getAbsolutePath();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraPath != null) pick(cameraPath);
    }

    /** Compresses off the main thread when asked, then hands the pick to the listener and closes. */
    private void pick(String path) {
        if (busy) return;
        busy = true;
        new Thread(() -> {
            LocalMedia media = new LocalMedia();
            media.setPath(path);
            if (config.isCompress) media.setCompressPath(compress(path));
            runOnUiThread(() -> {
                busy = false;
                if (config.isCompress && media.getCompressPath() == null) {
                    Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (config.listener != null) config.listener.onResult(Collections.singletonList(media));
                finish();
            });
        }).start();
    }

    /** A JPEG copy in compressSavePath, upright; null when the image can't be read. */
    private String compress(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return null;
        Matrix matrix = new Matrix();
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            matrix.postRotate(o == 6 ? 90 : o == 3 ? 180 : o == 8 ? 270 : 0);
        } catch (Exception ignored) {
        }
        if (!matrix.isIdentity()) bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        File dir = TextUtils.isEmpty(config.compressSavePath) ? getCacheDir() : new File(config.compressSavePath);
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream os = new FileOutputStream(out)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os) ? out.getAbsolutePath() : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("CameraPath", cameraPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the listener holds the caller: drop it once this screen is gone for good
        if (isFinishing()) config.listener = null;
    }

    private class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size() + (config.isCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return config.isCamera && position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SquareRelativeLayout cell = (SquareRelativeLayout) convertView;
            if (getItemViewType(position) == 0) {
                if (cell != null) return cell;
                cell = new SquareRelativeLayout(PictureSelectorActivity.this);
                TextView camera = new TextView(PictureSelectorActivity.this);
                camera.setText("拍照");
                camera.setGravity(Gravity.CENTER);
                cell.setBackgroundColor(0xFFE0E0E0);
                cell.addView(camera, -1, -1);
                return cell;
            }
            if (cell == null) {
                cell = new SquareRelativeLayout(PictureSelectorActivity.this);
                ImageView image = new ImageView(PictureSelectorActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, -1, -1);
            }
            RequestBuilder<?> request = Glide.with(PictureSelectorActivity.this).load(new File(images.get(position - (config.isCamera ? 1 : 0))));
            if (config.overrideWidth > 0 && config.overrideHeight > 0) request = request.override(config.overrideWidth, config.overrideHeight);
            request.centerCrop().into((ImageView) cell.getChildAt(0));
            return cell;
        }
    }
}
