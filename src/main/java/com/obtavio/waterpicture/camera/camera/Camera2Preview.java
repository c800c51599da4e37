package com.obtavio.waterpicture.camera.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * The camera preview of the picture screen.
 */
// Completed by the camera2 issue
public class Camera2Preview extends FrameLayout {

    public interface PhotoCaptureCallback {
        /** Keys "JPEG" and "RAW" to the saved files' paths. */
        void onAllImagesCaptured(Map<String, String> filePaths);

        void onCaptureFailed(String reason);
    }

    private boolean rawEnabled;

    public Camera2Preview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRawEnabled(boolean enabled) {
        rawEnabled = enabled;
    }

    public void focus() {
    }

    public void takePhoto(PhotoCaptureCallback callback) {
        callback.onCaptureFailed("camera not ready");
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
