/*
 * Runs the countdown with one Runnable that the view posts to itself every second. performClick
 * starts it after the normal click handling, and each tick lowers mLeftMillis until the count ends
 * and the saved text comes back. The display rounds the remaining time up to whole seconds. The
 * two colours are optional; the value 0 means not set.
 */
package com.obtavio.bkui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * Text view that, once clicked, shows the seconds left ("59s") and stays disabled until the count
 * ends; then its own text comes back and it is enabled again. The click listener still runs.
 */
public class BKCountDownTextView extends BKTextView {

    private long mCountDownMillis = 60 * 1000;
    private long mLeftMillis;
    private int mEnabledColor, mCountingColor;
    private CharSequence mOriginalText;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // With 60000 ms the click shows 60s, the first tick shows 59s, and the sixtieth tick
            // reaches 0 and restores the text.
            mLeftMillis -= 1000;
            if (mLeftMillis > 0) {
                showLeft();
                postDelayed(this, 1000);
            } else {
                setText(mOriginalText);
                setEnabled(true);
                // Applied only when setCountDownColor supplied colours.
                if (mEnabledColor != 0) setTextColor(mEnabledColor);
            }
        }
    };

    public BKCountDownTextView(Context context) {
        this(context, null);
    }

    public BKCountDownTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BKCountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCountDownMillis(long millis) {
        mCountDownMillis = millis;
    }

    public void setCountDownColor(@ColorRes int enabledColor, @ColorRes int countingColor) {
        mEnabledColor = ContextCompat.getColor(getContext(), enabledColor);
        mCountingColor = ContextCompat.getColor(getContext(), countingColor);
        // Applies the colour for the current state at once, counting or not.
        setTextColor(isEnabled() ? mEnabledColor : mCountingColor);
    }

    @Override
    public boolean performClick() {
        // A disabled view ignores clicks, so a running countdown cannot restart itself.
        if (!isEnabled()) return false;
        boolean handled = super.performClick();
        // The text is saved after the listener runs, so any text the listener sets is what comes
        // back at the end.
        mOriginalText = getText();
        mLeftMillis = mCountDownMillis;
        setEnabled(false);
        if (mCountingColor != 0) setTextColor(mCountingColor);
        showLeft();
        // Removing any pending tick first keeps a single chain of ticks running.
        removeCallbacks(mTick);
        postDelayed(mTick, 1000);
        return handled;
    }

    private void showLeft() {
        // Rounds up, so a duration that is not a whole number of seconds still shows its first
        // second; for example, 1500 ms shows 2s.
        setText((mLeftMillis + 999) / 1000 + "s");
    }
}
