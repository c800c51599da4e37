/*
 * Displays a drawable through an image matrix: reset fits it at 1x, zoomBy scales it about a focus
 * point, and fit clamps it to the view after every change. Each touch event goes to both a
 * ScaleGestureDetector, which handles pinches, and a GestureDetector, which handles taps, long
 * presses and scrolls. A scroll either pans the zoomed image or, at 1x, moves the whole view for
 * drag-to-close. The scale field is the zoom relative to the fitted size and must stay in step
 * with the matrix, so every scale change goes through zoomBy.
 */
package cn.bj.seewater.tools.imagezoom.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView fitted to its size that zooms: double tap toggles between 1x and 2.5x (animated over
 * the zoom duration), pinch scales 1x..4x, a drag pans when zoomed; at 1x a drag down moves the view
 * and, past a fifth of its height, calls the drag-close action. A tap is a click, a press a long click.
 */
public class ZoomImageView extends ImageView {
    /**
     * Upper scale limit and the double-tap target, both relative to the fitted 1x size.
     */
    private static final float MAX = 4f, DOUBLE = 2.5f;
    private final Matrix matrix = new Matrix();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaler;
    private float scale = 1f;
    /**
     * Used both for the double-tap zoom animation and for the slide back when a drag-to-close is
     * released too early.
     */
    private int zoomDuration = 300;
    private Runnable dragClose;
    /**
     * Set once a drag-to-close starts and kept until the finger lifts, so later moves keep
     * translating even when they turn sideways.
     */
    private boolean dragging;

    public ZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                zoomBy(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1x returns to 1x; at 1x it zooms to 2.5x around the tap point.
                zoomTo(scale > 1f ? 1f : DOUBLE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Pans and drags are single-finger only, so a pinch never also moves the image.
                if (scaler.isInProgress() || e2.getPointerCount() > 1) return false;
                if (scale > 1f) {
                    RectF r = imageRect();
                    // dx is the previous minus the current position, so dx > 0 means the content
                    // moves left, which needs the right edge beyond the view; with a 1px
                    // tolerance, once that edge already touches, the parent is allowed to
                    // intercept.
                    boolean canPan = dx > 0 ? r.right > getWidth() + 1 : r.left < -1;
                    getParent().requestDisallowInterceptTouchEvent(canPan);
                    // fit then undoes any part of this move that would pull an edge inside the
                    // view.
                    matrix.postTranslate(-dx, -dy);
                    fit();
                } else if (dragClose != null && (dragging || e2.getY() - e1.getY() > Math.abs(e2.getX() - e1.getX()))) {
                    dragging = true;
                    // Raw coordinates are used because the view itself is moving; the clamp at 0
                    // means an upward drag never lifts it above its place.
                    setTranslationY(Math.max(0, e2.getRawY() - e1.getRawY()));
                }
                return true;
            }
        });
    }

    public void setZoomDuration(int ms) {
        zoomDuration = ms;
    }

    /**
     * A null action turns drag-to-close off, since onScroll only starts a drag when an action is
     * set.
     */
    public void setOnDragClose(Runnable action) {
        dragClose = action;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Each new drawable starts fitted at 1x.
        reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so it is recomputed at 1x.
        reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Both detectors see every event; the scale detector goes first so isInProgress is current
        // when onScroll checks it.
        scaler.onTouchEvent(e);
        gestures.onTouchEvent(e);
        int action = e.getActionMasked();
        // While zoomed, the parent is kept from intercepting from the first touch; onScroll
        // releases it later when the image cannot pan further that way.
        if (action == MotionEvent.ACTION_DOWN && scale > 1f) getParent().requestDisallowInterceptTouchEvent(true);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
            dragging = false;
            // Closes only on a real lift past a fifth of the height, e.g. more than 200px for a
            // 1000px view; a cancel or a shorter drag slides back.
            if (action == MotionEvent.ACTION_UP && getTranslationY() > getHeight() / 5f) dragClose.run();
            else animate().translationY(0).setDuration(zoomDuration).start();
        }
        // Always consumed, so the detectors receive the rest of the gesture.
        return true;
    }

    /** Fits the drawable into the view, centred, at 1x. */
    private void reset() {
        Drawable d = getDrawable();
        matrix.reset();
        scale = 1f;
        // Before layout (zero width), or without a drawable that has a size, the matrix stays the
        // identity.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0) {
            // A contain fit: a 1080x1920 view and a 2000x1000 image give s = min(0.54, 1.92) =
            // 0.54, a 1080x540 image moved down by 690.
            float s = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
            matrix.postScale(s, s);
            matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * s) / 2, (getHeight() - d.getIntrinsicHeight() * s) / 2);
        }
        setImageMatrix(matrix);
    }

    private void zoomTo(final float target, final float x, final float y) {
        ValueAnimator anim = ValueAnimator.ofFloat(scale, target).setDuration(zoomDuration);
        // Each frame divides the animated value by the current scale, so scale follows the
        // animation; scale 1.2 and value 1.5 give a factor of 1.25. The focus stays at the tap
        // point.
        anim.addUpdateListener(a -> zoomBy((float) a.getAnimatedValue() / scale, x, y));
        anim.start();
    }

    private void zoomBy(float factor, float x, float y) {
        // Clamps so the resulting scale stays within 1..MAX: scale 3 with factor 2 gives factor
        // 4/3 and ends at 4.
        factor = Math.max(1f / scale, Math.min(MAX / scale, factor));
        scale *= factor;
        matrix.postScale(factor, factor, x, y);
        fit();
    }

    private RectF imageRect() {
        Drawable d = getDrawable();
        // The drawable's bounds mapped through the matrix, which gives where the image sits on
        // screen.
        RectF r = new RectF(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
        matrix.mapRect(r);
        return r;
    }

    /** Keeps the image over the view: centred on an axis where it is smaller, edge to edge otherwise. */
    private void fit() {
        RectF r = imageRect();
        int w = getWidth(), h = getHeight();
        // On an axis where the image is smaller than the view it is centred; where it is larger,
        // whichever edge leaves a gap is pulled back, so a left edge at 100 shifts by -100.
        float dx = r.width() <= w ? (w - r.width()) / 2 - r.left : r.left > 0 ? -r.left : r.right < w ? w - r.right : 0;
        float dy = r.height() <= h ? (h - r.height()) / 2 - r.top : r.top > 0 ? -r.top : r.bottom < h ? h - r.bottom : 0;
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }
}
