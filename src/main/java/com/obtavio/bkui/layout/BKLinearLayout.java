/*
 * LinearLayout that clips its whole drawing, background and children alike, to the outline kept by
 * its BKStyleManager whenever the manager's round mode is not 0. The manager reads the mode and
 * radius from the view's XML attributes in the constructor. Each draw first asks the manager to
 * refresh the path, which it rebuilds only when size or scroll changed, and then clips to it.
 */
package com.obtavio.bkui.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obtavio.bkui.utils.BKStyleManager;

/**
 * LinearLayout clipped, with its children, to the BKStyleManager path.
 */
public class BKLinearLayout extends LinearLayout {

    private BKStyleManager mRoundManager;

    public BKLinearLayout(Context context) {
        this(context, null);
    }

    public BKLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BKLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRoundManager = BKStyleManager.getInstance(context, this, attrs, defStyleAttr);
        // Without a background a layout skips draw(); clipping needs it.
        if (mRoundManager.ROUNDMODE != 0) setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mRoundManager.ROUNDMODE != 0) {
            // The save and restore pair limits the clip to this view's own drawing, so later
            // drawing on the same canvas is not clipped.
            int saveCount = canvas.save();
            // Must run before clipPath because PATH stays empty until the first refresh.
            mRoundManager.checkPathChanged();
            canvas.clipPath(mRoundManager.PATH);
            super.draw(canvas);
            canvas.restoreToCount(saveCount);
        } else {
            super.draw(canvas);
        }
    }
}
