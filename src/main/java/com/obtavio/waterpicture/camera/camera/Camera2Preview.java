/*
 * Shows a live back-camera preview and takes still photos, saving a JPEG and, optionally, a DNG.
 * onStart creates the camera thread, picks the first back camera, builds the image readers and
 * opens the device. startSession runs once both the device and the texture exist, whichever
 * arrives last. A capture is tracked by pending and saved: onJpeg and saveRaw fill saved, done
 * reports success once every expected file is written, and fail reports an error. Both done and
 * fail clear pending, so each capture is answered once. onStop closes everything and ends the
 * thread.
 */
package com.obtavio.waterpicture.camera.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.DngCreator;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ExifInterface;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.obtavio.waterpicture.PictureFileUtils;
import com.obtavio.waterpicture.PictureSelectionConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The camera preview of the picture screen: the back camera through camera2 on a TextureView.
 * Camera work runs on a background thread; the capture callback is called on the main thread.
 */
public class Camera2Preview extends FrameLayout implements TextureView.SurfaceTextureListener {

    public interface PhotoCaptureCallback {
        /** Keys "JPEG" and "RAW" to the saved files' paths. */
        void onAllImagesCaptured(Map<String, String> filePaths);

        void onCaptureFailed(String reason);
    }

    private final TextureView textureView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read only in onStart, so it must be set before onStart to take effect.
     */
    private boolean rawEnabled;
    /**
     * thread and handler exist from onStart to onStop; while handler is null, focus, takePhoto and
     * the texture callback do nothing.
     */
    private HandlerThread thread;
    private Handler handler;
    /**
     * Set by findBackCamera together with characteristics and kept afterwards, so the same camera
     * is used for the life of the view.
     */
    private String cameraId;
    private CameraCharacteristics characteristics;
    private CameraDevice device;
    private CameraCaptureSession session;
    private CaptureRequest.Builder previewRequest;
    /**
     * rawReader stays null when RAW is off or unsupported; startSession and done use that null to
     * leave the DNG out.
     */
    private ImageReader jpegReader, rawReader;
    /**
     * Last touch in view pixels; -1 means no touch yet, and focus then aims at the centre.
     */
    private float touchX = -1, touchY = -1;
    // The capture in progress: its callback, the files saved so far, and the RAW image waiting for its metadata.
    private PhotoCaptureCallback pending;
    private Map<String, String> saved;
    /**
     * The RAW image and its capture result arrive separately and in either order; saveRaw writes
     * the DNG only when both are set.
     */
    private Image rawImage;
    private TotalCaptureResult rawResult;

    public Camera2Preview(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setRawEnabled(boolean enabled) {
        rawEnabled = enabled;
    }

    /** Opens the back camera; the preview starts once the texture is ready too. */
    public void onStart() {
        // Created once and kept even when the checks below return early, so onStop can still end
        // it and a repeated onStart reuses it.
        if (thread == null) {
            thread = new HandlerThread("Camera2Preview");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        // Without permission or a back camera nothing is opened; takePhoto then reports the
        // reason.
        if (!hasPermission() || findBackCamera() == null) return;
        try {
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size jpeg = largest(map.getOutputSizes(ImageFormat.JPEG));
            // The reader holds at most two images at once, so every acquired image must be closed
            // or later frames can't be acquired.
            jpegReader = ImageReader.newInstance(jpeg.getWidth(), jpeg.getHeight(), ImageFormat.JPEG, 2);
            jpegReader.setOnImageAvailableListener(r -> onJpeg(r.acquireNextImage()), handler);
            int[] caps = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
            Size[] raws = map.getOutputSizes(ImageFormat.RAW_SENSOR);
            // RAW needs all of these: the flag, the RAW capability and at least one RAW output
            // size.
            if (rawEnabled && caps != null && raws != null && raws.length > 0
                    && contains(caps, CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_RAW)) {
                Size raw = largest(raws);
                rawReader = ImageReader.newInstance(raw.getWidth(), raw.getHeight(), ImageFormat.RAW_SENSOR, 2);
                rawReader.setOnImageAvailableListener(r -> { rawImage = r.acquireNextImage(); saveRaw(); }, handler);
            }
            // The callbacks run on handler, so device and session are only set on the camera
            // thread.
            getManager().openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    device = camera;
                    startSession();
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    // A disconnect goes through the same teardown as an error, with code 0.
                    onError(camera, 0);
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    // Clearing device and session makes startSession, focus and takePhoto see no
                    // camera; fail then answers any pending capture.
                    camera.close();
                    device = null;
                    session = null;
                    fail("camera error " + error);
                }
            }, handler);
        } catch (CameraAccessException | RuntimeException e) {
            // A SecurityException from openCamera is a RuntimeException and lands here too;
            // closeCamera releases the readers already made.
            closeCamera();
        }
    }

    /** Closes the camera and its thread. */
    public void onStop() {
        // A null handler means the view was never started or is already stopped, so a second
        // onStop does nothing.
        if (handler == null) return;
        // closeCamera is posted before quitSafely, which still runs messages already queued, so
        // the close happens on the camera thread before its looper ends.
        handler.post(this::closeCamera);
        thread.quitSafely();
        thread = null;
        handler = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is recorded before normal dispatch, even one a child view handles.
        touchX = ev.getX();
        touchY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    /** Focuses once on the last touched point (or the centre). */
    public void focus() {
        if (handler == null) return;
        // The point and size are read on the UI thread before posting; w and h are at least 1, so
        // the division below never divides by zero before layout.
        final float x = touchX < 0 ? getWidth() / 2f : touchX, y = touchY < 0 ? getHeight() / 2f : touchY;
        final int w = Math.max(getWidth(), 1), h = Math.max(getHeight(), 1);
        handler.post(() -> {
            if (session == null || previewRequest == null) return;
            try {
                Integer regions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
                Rect a = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                if (regions != null && regions > 0 && a != null) {
                    // The view's point in the sensor's frame, turned by the sensor orientation.
                    float nx = x / w, ny = y / h, sx = nx, sy = ny;
                    // Example for 90: a touch at a quarter of the width and half the height gives
                    // nx 0.25 and ny 0.5, so sx is 0.5 and sy is 0.75.
                    switch (sensorOrientation()) {
                        case 90: sx = ny; sy = 1 - nx; break;
                        case 180: sx = 1 - nx; sy = 1 - ny; break;
                        case 270: sx = 1 - ny; sy = nx; break;
                    }
                    // Example: a 4000x3000 active array gives r = 300, so the region is 600x600
                    // around the point, with left and top clamped at 0.
                    int cx = (int) (sx * a.width()), cy = (int) (sy * a.height()), r = Math.min(a.width(), a.height()) / 10;
                    previewRequest.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{new MeteringRectangle(
                            Math.max(cx - r, 0), Math.max(cy - r, 0), 2 * r, 2 * r, MeteringRectangle.METERING_WEIGHT_MAX - 1)});
                }
                // One-shot focus: START goes out as a single capture, then the repeating request
                // resumes with IDLE so START is not sent every frame. AF mode stays AUTO in later
                // preview frames until startSession builds a new preview request.
                previewRequest.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
                previewRequest.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
                session.capture(previewRequest.build(), null, handler);
                previewRequest.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
                session.setRepeatingRequest(previewRequest.build(), null, handler);
            } catch (CameraAccessException | IllegalStateException ignored) {
            }
        });
    }

    /** Captures a JPEG (and a DNG when raw is on and the camera can) into the output folder. */
    public void takePhoto(final PhotoCaptureCallback callback) {
        // The first failing check wins, and its failure is still posted through mainHandler, so
        // the callback always runs later on the main thread.
        String reason = !hasPermission() ? "no camera permission" : findBackCamera() == null ? "no camera"
                : handler == null ? "camera not ready" : null;
        if (reason != null) {
            mainHandler.post(() -> callback.onCaptureFailed(reason));
            return;
        }
        // getRotation gives 0 to 3, so multiplying by 90 gives degrees, e.g. 3 becomes 270.
        final int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation() * 90;
        handler.post(() -> {
            // Only one capture at a time: a second takePhoto while one is pending gets "capture in
            // progress".
            if (session == null || pending != null) {
                mainHandler.post(() -> callback.onCaptureFailed(session == null ? "camera not ready" : "capture in progress"));
                return;
            }
            pending = callback;
            saved = new HashMap<>();
            // A RAW image left from an earlier capture is closed, which returns its buffer to the
            // reader and keeps old data from pairing with the new result.
            if (rawImage != null) rawImage.close();
            rawImage = null;
            rawResult = null;
            try {
                CaptureRequest.Builder b = device.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                b.addTarget(jpegReader.getSurface());
                if (rawReader != null) b.addTarget(rawReader.getSurface());
                b.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                // Example: sensor 90 with display rotation 0 gives 90, and with rotation 90 gives
                // 0; adding 360 keeps negative differences in range, e.g. sensor 0 with rotation
                // 270 gives 90.
                b.set(CaptureRequest.JPEG_ORIENTATION, (sensorOrientation() - rotation + 360) % 360);
                // onCaptureCompleted only supplies the metadata the DNG needs; the JPEG arrives
                // separately in onJpeg, and saveRaw returns at once when no RAW image exists.
                session.capture(b.build(), new CameraCaptureSession.CaptureCallback() {
                    @Override
                    public void onCaptureCompleted(CameraCaptureSession s, CaptureRequest request, TotalCaptureResult result) {
                        rawResult = result;
                        saveRaw();
                    }

                    @Override
                    public void onCaptureFailed(CameraCaptureSession s, CaptureRequest request, CaptureFailure failure) {
                        fail("capture error " + failure.getReason());
                    }
                }, handler);
            } catch (CameraAccessException | IllegalStateException e) {
                fail("capture error: " + e.getMessage());
            }
        });
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The texture may appear before or after the device opens; this post covers the
        // texture-last case, and onOpened covers the device-last case.
        if (handler != null) handler.post(this::startSession);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {}

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) { return true; }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {}

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private CameraManager getManager() {
        return (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
    }

    private String findBackCamera() {
        // Cached after the first success; characteristics is set at the same moment, so it is
        // non-null whenever cameraId is.
        if (cameraId != null) return cameraId;
        try {
            for (String id : getManager().getCameraIdList()) {
                CameraCharacteristics c = getManager().getCameraCharacteristics(id);
                Integer facing = c.get(CameraCharacteristics.LENS_FACING);
                // The first back-facing camera in list order wins.
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    characteristics = c;
                    return cameraId = id;
                }
            }
        } catch (CameraAccessException | RuntimeException ignored) {
        }
        return null;
    }

    /** Runs on the camera thread once the device and the texture are both there. */
    private void startSession() {
        SurfaceTexture texture = textureView.getSurfaceTexture();
        // Called from both onOpened and the texture callback; only the call that finds everything
        // present creates a session, and never a second one.
        if (device == null || session != null || texture == null) return;
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        // The largest preview size up to 1920x1080.
        Size[] sizes = map.getOutputSizes(SurfaceTexture.class);
        // The last entry is the fallback when no size fits the limit. Example: from 4032x3024,
        // 1920x1080 and 1280x720 it picks 1920x1080; if every size exceeds the limit, the last one
        // stays.
        Size size = sizes[sizes.length - 1];
        for (Size s : sizes) {
            if (s.getWidth() <= 1920 && s.getHeight() <= 1080 && (long) s.getWidth() * s.getHeight() > (long) size.getWidth() * size.getHeight()) size = s;
        }
        // The buffer size is set before the session is created, so the preview stream uses the
        // chosen size.
        texture.setDefaultBufferSize(size.getWidth(), size.getHeight());
        final Surface preview = new Surface(texture);
        // Every output a capture will target must be registered with the session here; takePhoto
        // later targets jpegReader and rawReader and relies on this list.
        List<Surface> outputs = new ArrayList<>(Arrays.asList(preview, jpegReader.getSurface()));
        if (rawReader != null) outputs.add(rawReader.getSurface());
        try {
            device.createCaptureSession(outputs, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession s) {
                    // If the device closed before configuration finished, the new session is not
                    // kept.
                    if (device == null) return;
                    session = s;
                    try {
                        previewRequest = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                        previewRequest.addTarget(preview);
                        previewRequest.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                        s.setRepeatingRequest(previewRequest.build(), null, handler);
                    } catch (CameraAccessException | IllegalStateException ignored) {
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession s) {
                    fail("camera session failed");
                }
            }, handler);
        } catch (CameraAccessException | IllegalStateException e) {
            fail("camera session failed");
        }
    }

    private void onJpeg(Image image) {
        try {
            // With no capture waiting, for example after fail, the JPEG is dropped, and finally
            // still closes the image so the reader keeps its buffers.
            if (pending == null) return;
            // A JPEG image holds its compressed bytes in a single plane.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            File file = newFile(".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            saved.put("JPEG", file.getAbsolutePath());
            // done reports only if the RAW side is finished too.
            done();
        } catch (Exception e) {
            fail("cannot save the photo: " + e.getMessage());
        } finally {
            image.close();
        }
    }

    /** Writes the DNG once both the RAW image and the capture result have arrived. */
    private void saveRaw() {
        // Reached from the RAW image listener and from onCaptureCompleted, both on the camera
        // thread; whichever comes second finds both set and writes the file.
        if (rawImage == null || rawResult == null) return;
        // The capture was already answered, failed or closed, so the RAW image is just released.
        if (pending == null) {
            rawImage.close();
            rawImage = null;
            return;
        }
        try (DngCreator dng = new DngCreator(characteristics, rawResult)) {
            // Uses the JPEG_ORIENTATION that takePhoto set on the request, so the DNG and JPEG
            // share one rotation; values other than 90, 180 and 270 become normal.
            int o = (Integer) rawResult.getRequest().get(CaptureRequest.JPEG_ORIENTATION);
            dng.setOrientation(o == 90 ? ExifInterface.ORIENTATION_ROTATE_90 : o == 180 ? ExifInterface.ORIENTATION_ROTATE_180
                    : o == 270 ? ExifInterface.ORIENTATION_ROTATE_270 : ExifInterface.ORIENTATION_NORMAL);
            File file = newFile(".dng");
            try (OutputStream out = new FileOutputStream(file)) {
                dng.writeImage(out, rawImage);
            }
            saved.put("RAW", file.getAbsolutePath());
            done();
        } catch (Exception e) {
            fail("cannot save the RAW photo: " + e.getMessage());
        } finally {
            // The image is released whatever the outcome; rawResult is reset by the next
            // takePhoto.
            rawImage.close();
            rawImage = null;
        }
    }

    private void done() {
        // Success needs the JPEG, and also the RAW file when rawReader exists.
        if (pending == null || !saved.containsKey("JPEG") || (rawReader != null && !saved.containsKey("RAW"))) return;
        final PhotoCaptureCallback callback = pending;
        final Map<String, String> paths = saved;
        // pending is cleared before posting, so a later fail call sends nothing for this capture.
        pending = null;
        mainHandler.post(() -> callback.onAllImagesCaptured(paths));
    }

    private void fail(final String reason) {
        // A fail with no pending capture does nothing, which is what lets closeCamera call it
        // unconditionally.
        final PhotoCaptureCallback callback = pending;
        pending = null;
        if (callback != null) mainHandler.post(() -> callback.onCaptureFailed(reason));
    }

    /** A new file in the configured output folder (the app's cache folder when none is set). */
    private File newFile(String ext) {
        String dir = PictureSelectionConfig.getInstance().outputCameraPath;
        File folder = new File(TextUtils.isEmpty(dir) ? PictureFileUtils.getDiskCacheDir(getContext()) : dir);
        folder.mkdirs();
        // Files are named by the millisecond; the JPEG and DNG of one capture differ by extension.
        return new File(folder, "IMG_" + System.currentTimeMillis() + ext);
    }

    private void closeCamera() {
        // A pending capture is told "camera closed" before its resources go away.
        fail("camera closed");
        // Closes session, then device, then readers; null entries are skipped, and close errors
        // are ignored so the rest still close.
        for (AutoCloseable c : new AutoCloseable[]{session, device, jpegReader, rawReader}) {
            try { if (c != null) c.close(); } catch (Exception ignored) {}
        }
        session = null; device = null; jpegReader = null; rawReader = null;
    }

    private int sensorOrientation() {
        Integer o = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        // 0 when the camera does not report an orientation.
        return o == null ? 0 : o;
    }

    private static Size largest(Size[] sizes) {
        // Needs a non-empty array; long products avoid int overflow, and on a tie the earlier
        // entry is kept.
        Size best = sizes[0];
        for (Size s : sizes) if ((long) s.getWidth() * s.getHeight() > (long) best.getWidth() * best.getHeight()) best = s;
        return best;
    }

    private static boolean contains(int[] values, int value) {
        for (int v : values) if (v == value) return true;
        return false;
    }
}
