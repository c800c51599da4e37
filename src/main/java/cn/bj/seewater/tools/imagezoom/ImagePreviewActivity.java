/*
 * Copies the option list at creation, builds the full-screen view in code and creates one page per
 * image through Pages. Each page runs load, which either shows a local or cached file straight
 * away or enqueues a download into the cache; every download's Call is kept so that onDestroy can
 * cancel it. Results arrive on network threads and are posted to the UI thread, where show, failed
 * and progress check isDestroyed, so callbacks that come after the activity has ended do nothing.
 */
package cn.bj.seewater.tools.imagezoom;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.bj.seewater.R;
import cn.bj.seewater.tools.imagezoom.view.ZoomImageView;
import cn.bj.seewater.tools.imagezoom.view.listener.OnBigImagePageChangeListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obtavio.bklib.net.BKApiClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The image viewer opened by ImagePreview.start(): a pager of zoomable images (URLs are downloaded
 * into the cache with their progress shown, local paths load directly) with the options ImagePreview holds.
 */
public class ImagePreviewActivity extends Activity {
    /**
     * options is read live, so listeners and flags are whatever the shared instance holds at each
     * use, while images is a copy fixed in onCreate.
     */
    private final ImagePreview options = ImagePreview.getInstance();
    private final List<String> images = new ArrayList<>();
    private final List<Call> calls = new ArrayList<>();
    private ViewPager pager;
    private TextView indicator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (options.imageList != null) images.addAll(options.imageList);
        OnBigImagePageChangeListener pages = options.bigImagePageChangeListener;
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(this);
        pager.setAdapter(new Pages());
        root.addView(pager);

        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(16);
        root.addView(indicator, at(Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        indicator.setVisibility(options.showIndicator && images.size() > 0 ? View.VISIBLE : View.GONE);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float offset, int offsetPixels) {
                if (pages != null) pages.onPageScrolled(i, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int i) {
                // The counter is one-based, e.g. page 0 of 4 reads 1/4.
                indicator.setText((i + 1) + "/" + images.size());
                if (pages != null) pages.onPageSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pages != null) pages.onPageScrollStateChanged(state);
            }
        });
        // Clamps the requested index into the list: index 7 with 3 images gives min(7, 2) = 2, and
        // a negative index gives 0. The counter is also set here so that it is right before any
        // page change is reported.
        int index = Math.max(0, Math.min(options.index, images.size() - 1));
        indicator.setText((index + 1) + "/" + images.size());
        pager.setCurrentItem(index, false);

        if (options.showCloseButton) button(root, options.closeIconResId, Gravity.BOTTOM | Gravity.START, v -> finish());
        if (options.showDownButton) button(root, options.downIconResId, Gravity.BOTTOM | Gravity.END, v -> download());
        setContentView(root);
    }

    @Override
    protected void onDestroy() {
        // Cancelling pending downloads keeps their callbacks from working for a finished screen; a
        // cancelled call arrives in onFailure, which failed ignores once the activity is
        // destroyed.
        for (Call call : calls) call.cancel();
        super.onDestroy();
    }

    private FrameLayout.LayoutParams at(int gravity) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        int m = (int) (16 * getResources().getDisplayMetrics().density);
        lp.setMargins(m, m, m, m);
        return lp;
    }

    private void button(FrameLayout root, int icon, int gravity, View.OnClickListener click) {
        ImageView button = new ImageView(this);
        button.setImageResource(icon);
        button.setOnClickListener(click);
        root.addView(button, at(gravity));
    }

    /** The file an image is read from: the path itself, or the cached download of a URL. */
    private File source(String image) {
        // A URL maps to imagezoom/ plus the hex of its hashCode in the cache, so the same URL
        // always finds the same file; anything not starting with http is taken as a file path.
        return image.startsWith("http") ? new File(getCacheDir(), "imagezoom/" + Integer.toHexString(image.hashCode())) : new File(image);
    }

    /** Copies the shown image into the pictures folder named by ImagePreview.setFolderName. */
    private void download() {
        // Copies from the file currently shown; for a URL not yet downloaded, opening it fails and
        // the failure toast is shown.
        File from = source(images.get(pager.getCurrentItem()));
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), String.valueOf(options.folderName));
        try (InputStream in = new FileInputStream(from)) {
            dir.mkdirs();
            // Cached names have no dot, so .jpg is added; the copy passes total -1 and no
            // callback, so it reports no progress.
            copy(in, new File(dir, from.getName() + (from.getName().contains(".") ? "" : ".jpg")), -1, null);
            Toast.makeText(this, dir.getPath(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes to the .part file and renames it only on success, so a file at to is always complete,
     * and the existence check in load therefore means a finished download.
     */
    private static void copy(InputStream in, File to, long total, @Nullable IntConsumer percent) throws IOException {
        File part = new File(to.getPath() + ".part");
        try (OutputStream out = new FileOutputStream(part)) {
            byte[] buf = new byte[8192];
            long done = 0;
            int last = -1;
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                done += n;
                // Percent is done*100/total, e.g. 4096 of 16384 bytes gives 25, and the callback
                // fires only when the whole percent changes. With an unknown length, total 0 or
                // -1, p stays -1, which equals the starting value of last, so no progress is ever
                // reported.
                int p = total > 0 ? (int) (done * 100 / total) : -1;
                if (percent != null && p != last) percent.accept(last = p);
            }
        }
        // A failed rename throws, so callers handle it like any other copy error.
        if (!part.renameTo(to)) throw new IOException("rename " + part);
    }

    /** Loads a page: downloads a URL not yet cached, reporting progress, then shows the file. */
    private void load(String image, ZoomImageView view, @Nullable View progress) {
        File file = source(image);
        // A file already on disk, or any path that is not a URL, skips the network; a missing
        // local path is left for Glide to fail on, which then shows the error drawable.
        if (file.exists() || !image.startsWith("http")) {
            show(file, view, progress);
            return;
        }
        file.getParentFile().mkdirs();
        Call call = BKApiClient.client.newCall(new Request.Builder().url(image).build());
        calls.add(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> failed(view, progress));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    // A non-2xx status or a missing body becomes an IOException, so it takes the
                    // same failure path as a network error.
                    if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code());
                    // contentLength is -1 when the server gives no length, which turns progress
                    // off in copy; each percent change is posted to the UI thread.
                    copy(body.byteStream(), file, body.contentLength(), p -> runOnUiThread(() -> progress(progress, p)));
                    runOnUiThread(() -> show(file, view, progress));
                } catch (IOException e) {
                    runOnUiThread(() -> failed(view, progress));
                }
            }
        });
    }

    private void progress(@Nullable View progress, int percent) {
        if (progress != null && options.progressListener != null && !isDestroyed()) options.progressListener.progress(progress, percent);
    }

    private void show(File file, ZoomImageView view, @Nullable View progress) {
        if (isDestroyed()) return;
        Glide.with(this).load(file).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                failed(view, progress);
                // Returning true marks the failure as handled by this listener, so Glide does not
                // also apply its own error handling to the view.
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // On success the progress view is driven to 100, told to finish, then hidden;
                // returning false lets Glide put the drawable into the view.
                progress(progress, 100);
                if (progress != null && options.progressListener != null) options.progressListener.finish(progress);
                if (progress != null) progress.setVisibility(View.GONE);
                return false;
            }
        }).into(view);
    }

    private void failed(ZoomImageView view, @Nullable View progress) {
        if (isDestroyed()) return;
        if (progress != null) progress.setVisibility(View.GONE);
        // A zero errorPlaceHolder falls back to the viewer's own load-failed drawable.
        view.setImageDrawable(getDrawable(options.errorPlaceHolder != 0 ? options.errorPlaceHolder : R.drawable.basic_imagezoom_load_failed));
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FrameLayout page = new FrameLayout(ImagePreviewActivity.this);
            ZoomImageView image = new ZoomImageView(ImagePreviewActivity.this);
            image.setZoomDuration(options.zoomTransitionDuration);
            // The click listener runs before the optional close, so it still gets the position of
            // a page that is about to close.
            image.setOnClickListener(v -> {
                if (options.bigImageClickListener != null) options.bigImageClickListener.onClick(v, position);
                if (options.enableClickClose) finish();
            });
            // A long click is consumed only when a listener exists and returns true.
            image.setOnLongClickListener(v -> options.bigImageLongClickListener != null && options.bigImageLongClickListener.onLongClick(v, position));
            if (options.enableDragClose) image.setOnDragClose(ImagePreviewActivity.this::finish);
            page.addView(image);
            View progress = null;
            if (options.progressLayoutId != 0) {
                // Inflated with attachToRoot false and then added by hand, so it sits above the
                // image in the same frame; it starts at 0 percent.
                progress = getLayoutInflater().inflate(options.progressLayoutId, page, false);
                page.addView(progress);
                progress(progress, 0);
            }
            container.addView(page);
            // Loading starts as soon as the pager builds a page, so the neighbouring pages the
            // pager keeps download before they are shown.
            load(images.get(position), image, progress);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing a page does not cancel its download; only onDestroy cancels calls, so the
            // file of a page scrolled away can still finish into the cache.
            container.removeView((View) object);
        }
    }
}
