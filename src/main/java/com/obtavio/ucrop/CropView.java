package com.obtavio.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The image fitted into the view with a crop frame over it. The frame starts at the aspect ratio,
 * centred and as large as fits; a drag inside moves it, and with free style its edges and corners
 * resize it.
 */
public class CropView extends View {
    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;
    private final RectF mImage = new RectF(), mCrop = new RectF();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG), mGridPaint = new Paint(), mDimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Path mPath = new Path();
    private final float mTouch, mMin, mDensity;
    private Bitmap mBitmap;
    private float mRatio, mLastX, mLastY;
    private boolean mFree, mShowFrame = true, mShowGrid = true, mCircle;
    private int mDrag;

    public CropView(Context context) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        mTouch = 24 * mDensity;
        mMin = 48 * mDensity;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * mDensity);
        mFramePaint.setColor(0xFFFFFFFF);
        mGridPaint.setStrokeWidth(mDensity);
        mGridPaint.setColor(0x80FFFFFF);
        mDimPaint.setColor(0x8C000000);
        mPath.setFillType(Path.FillType.EVEN_ODD);
    }

    public void setOptions(boolean freeStyle, boolean showFrame, boolean showGrid, boolean circle) {
        mFree = freeStyle;
        mShowFrame = showFrame;
        mShowGrid = showGrid;
        mCircle = circle;
        invalidate();
    }

    /** Shows the image with a fresh frame of this width/height ratio (0: the whole image). */
    public void setImage(Bitmap bitmap, float ratio) {
        mBitmap = bitmap;
        mRatio = ratio;
        layoutFrame();
    }

    /** The frame in the shown bitmap's pixels. */
    public Rect getCropRect() {
        float s = mImage.width() / mBitmap.getWidth();
        Rect r = new Rect(Math.round((mCrop.left - mImage.left) / s), Math.round((mCrop.top - mImage.top) / s),
                Math.round((mCrop.right - mImage.left) / s), Math.round((mCrop.bottom - mImage.top) / s));
        r.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        if (r.isEmpty()) r.set(0, 0, 1, 1);
        return r;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        layoutFrame();
    }

    private void layoutFrame() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight(), h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (mBitmap == null || w <= 0 || h <= 0) return;
        float s = Math.min((float) w / mBitmap.getWidth(), (float) h / mBitmap.getHeight());
        float iw = mBitmap.getWidth() * s, ih = mBitmap.getHeight() * s;
        mImage.set(0, 0, iw, ih);
        mImage.offset(getPaddingLeft() + (w - iw) / 2, getPaddingTop() + (h - ih) / 2);
        float fw = iw, fh = ih;
        if (mRatio > 0) {
            if (iw / ih > mRatio) fw = ih * mRatio;
            else fh = iw / mRatio;
        }
        mCrop.set(mImage.centerX() - fw / 2, mImage.centerY() - fh / 2, mImage.centerX() + fw / 2, mImage.centerY() + fh / 2);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        float min = Math.min(mMin, Math.min(mImage.width(), mImage.height()));
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDrag = 0;
                boolean inY = y > mCrop.top - mTouch && y < mCrop.bottom + mTouch;
                boolean inX = x > mCrop.left - mTouch && x < mCrop.right + mTouch;
                if (mFree && inX && inY) {
                    if (Math.abs(x - mCrop.left) < mTouch) mDrag |= LEFT;
                    else if (Math.abs(x - mCrop.right) < mTouch) mDrag |= RIGHT;
                    if (Math.abs(y - mCrop.top) < mTouch) mDrag |= TOP;
                    else if (Math.abs(y - mCrop.bottom) < mTouch) mDrag |= BOTTOM;
                }
                if (mDrag == 0 && mCrop.contains(x, y)) mDrag = MOVE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDrag == MOVE) {
                    float dx = clamp(x - mLastX, mImage.left - mCrop.left, mImage.right - mCrop.right);
                    float dy = clamp(y - mLastY, mImage.top - mCrop.top, mImage.bottom - mCrop.bottom);
                    mCrop.offset(dx, dy);
                }
                if ((mDrag & LEFT) != 0) mCrop.left = clamp(x, mImage.left, mCrop.right - min);
                if ((mDrag & RIGHT) != 0) mCrop.right = clamp(x, mCrop.left + min, mImage.right);
                if ((mDrag & TOP) != 0) mCrop.top = clamp(y, mImage.top, mCrop.bottom - min);
                if ((mDrag & BOTTOM) != 0) mCrop.bottom = clamp(y, mCrop.top + min, mImage.bottom);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDrag = 0;
                break;
        }
        mLastX = x;
        mLastY = y;
        return mDrag != 0;
    }

    private static float clamp(float v, float lo, float hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    @Override
    protected void onDraw(Canvas c) {
        if (mBitmap == null) return;
        c.drawBitmap(mBitmap, null, mImage, mBitmapPaint);
        mPath.reset();
        mPath.addRect(mImage, Path.Direction.CW);
        if (mCircle) mPath.addOval(mCrop, Path.Direction.CCW);
        else mPath.addRect(mCrop, Path.Direction.CCW);
        c.drawPath(mPath, mDimPaint);
        if (mShowGrid) {
            for (int i = 1; i < 3; i++) {
                float gx = mCrop.left + mCrop.width() * i / 3, gy = mCrop.top + mCrop.height() * i / 3;
                c.drawLine(gx, mCrop.top, gx, mCrop.bottom, mGridPaint);
                c.drawLine(mCrop.left, gy, mCrop.right, gy, mGridPaint);
            }
        }
        if (mShowFrame) {
            if (mCircle) c.drawOval(mCrop, mFramePaint);
            else c.drawRect(mCrop, mFramePaint);
        }
        if (mFree) {
            float r = 4 * mDensity;
            mFramePaint.setStyle(Paint.Style.FILL);
            c.drawCircle(mCrop.left, mCrop.top, r, mFramePaint);
            c.drawCircle(mCrop.right, mCrop.top, r, mFramePaint);
            c.drawCircle(mCrop.left, mCrop.bottom, r, mFramePaint);
            c.drawCircle(mCrop.right, mCrop.bottom, r, mFramePaint);
            mFramePaint.setStyle(Paint.Style.STROKE);
        }
    }
}
