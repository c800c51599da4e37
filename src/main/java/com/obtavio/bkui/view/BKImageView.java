/*
 * An ImageView that, when its BKStyleManager has a nonzero ROUNDMODE, draws its content clipped to
 * the manager's PATH. It can also set a GradientDrawable background from a list of colours.
 */
package com.obtavio.bkui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageView;

import com.obtavio.bkui.utils.BKStyleManager;

public class BKImageView extends AppCompatImageView {

    private BKStyleManager mRoundManager;

    public BKImageView(Context context) {
       this(context, null);
    }

    public BKImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BKImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRoundManager = BKStyleManager.getInstance(context,this,attrs,defStyleAttr) ;
    }

    public BKStyleManager getRoundManager() {
        return mRoundManager;
    }

    @Override
    public void draw(Canvas canvas) {
        // After checkPathChanged, the whole view is drawn inside the clip, and the saved canvas
        // state is restored afterwards.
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
