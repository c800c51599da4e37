/*
 * A TextView that can draw clipped to a shape from BKStyleManager and paint its text or background
 * with gradients. When ROUNDMODE is nonzero, draw clips to the manager's PATH after
 * checkPathChanged. The text gradient is applied later through post, so it uses the measured
 * width.
 */
package com.obtavio.bkui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

import com.obtavio.bkui.utils.BKStyleManager;

public class BKTextView extends AppCompatTextView {

    private BKStyleManager mRoundManager;

    public BKTextView(Context context) {
        this(context, null);
    }

    public BKTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BKTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRoundManager = BKStyleManager.getInstance(context,this,attrs,defStyleAttr) ;
    }

    public BKStyleManager getRoundManager() {
        return mRoundManager;
    }

    @Override
    public void draw(Canvas canvas) {
        // The saved canvas state is restored after drawing, so the clip does not affect anything
        // drawn later on the same canvas.
        if(mRoundManager.ROUNDMODE != 0){
            int saveCount = canvas.save();
            mRoundManager.checkPathChanged();
            canvas.clipPath(mRoundManager.PATH);
            super.draw(canvas);
            canvas.restoreToCount(saveCount);
        }else{
          super.draw(canvas);
        }
    }

    public void setTextGradientColor(@ColorInt int gradientColorStart, @ColorInt int gradientColorEnd){
        // Posted so getMeasuredWidth is known. The shader goes from x = 0 to that width and keeps
        // the end colours beyond it. It stays on the paint until replaced.
        post(new Runnable() {
            @Override
            public void run() {
                Shader shader = new LinearGradient(0.0f, 0.0f, getMeasuredWidth(), 0.0f,  gradientColorStart,
                        gradientColorEnd, Shader.TileMode.CLAMP);
                getPaint().setShader(shader);
                invalidate();
            }
        });
    }

    public void setBackgroundGradientColor(GradientDrawable.Orientation orientation, @ColorInt int... bgColor){
        GradientDrawable gradientDrawable = new GradientDrawable(orientation, bgColor);
        setBackground(gradientDrawable);
    }

    /**
     * Defaults to a left-to-right gradient through the given colours, in order.
     */
    public void setBackgroundGradientColor(@ColorInt int... bgColor){
        setBackgroundGradientColor(GradientDrawable.Orientation.LEFT_RIGHT , bgColor);
    }

}
