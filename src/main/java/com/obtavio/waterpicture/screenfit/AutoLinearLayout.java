/*
 * Extends LinearLayout without changes; its one constructor, the two-argument inflation form, only
 * passes its arguments to the parent.
 */
package com.obtavio.waterpicture.screenfit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoLinearLayout extends LinearLayout {
    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
