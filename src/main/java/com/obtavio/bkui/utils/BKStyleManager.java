/*
 * Reads bkui_radius and bkui_round_mode from a view's attributes once, then keeps PATH, the clip
 * outline, in step with the view. checkPathChanged remembers the last width, height and scroll and
 * rebuilds only when one of them differs, so calling it on every draw is cheap. PATH stays empty
 * until the first call, so the host view must call it before using PATH.
 */
package com.obtavio.bkui.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obtavio.bkui.R;

/**
 * Rounding of one BK view: ROUNDMODE 0 draws unclipped, 1 clips to rounded corners, 2 to an oval.
 */
public class BKStyleManager {

    public int ROUNDMODE;
    /**
     * The one Path object is reused; each rebuild resets it before adding the new outline.
     */
    public final Path PATH = new Path();

    private final View mView;
    private final float mRadius;
    /**
     * The -1 values make the first checkPathChanged always build, since a real size is never
     * negative.
     */
    private int mW = -1, mH = -1, mScrollX, mScrollY;

    private BKStyleManager(Context context, View view, AttributeSet attrs, int defStyle) {
        mView = view;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BKStyleManager, defStyle, 0);
        mRadius = a.getDimension(R.styleable.BKStyleManager_bkui_radius, 0);
        // A radius alone means rounded corners.
        ROUNDMODE = a.getInt(R.styleable.BKStyleManager_bkui_round_mode, mRadius > 0 ? 1 : 0);
        a.recycle();
    }

    public static BKStyleManager getInstance(Context context, View view, AttributeSet attrs, int defStyle) {
        return new BKStyleManager(context, view, attrs, defStyle);
    }

    /**
     * Rebuilds PATH when the view's size or scroll changed (draw's canvas is offset by the scroll).
     */
    public void checkPathChanged() {
        int w = mView.getWidth(), h = mView.getHeight(), sx = mView.getScrollX(), sy = mView.getScrollY();
        if (w == mW && h == mH && sx == mScrollX && sy == mScrollY) return;
        mW = w; mH = h; mScrollX = sx; mScrollY = sy;
        PATH.reset();
        // For example, scrollY 50 on a 200 px tall view gives a path from y 50 to 250.
        RectF rect = new RectF(sx, sy, sx + w, sy + h);
        // Mode 2 gives an ellipse that fills the view, which is a circle when the view is square;
        // any other mode uses the rounded rectangle.
        if (ROUNDMODE == 2) {
            PATH.addOval(rect, Path.Direction.CW);
        } else {
            // With radius 0 this is a plain rectangle.
            PATH.addRoundRect(rect, mRadius, mRadius, Path.Direction.CW);
        }
    }
}
