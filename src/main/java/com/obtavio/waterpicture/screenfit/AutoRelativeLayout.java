/*
 * Extends RelativeLayout without changes; its one constructor, the two-argument inflation form,
 * only passes its arguments to the parent.
 */
package com.obtavio.waterpicture.screenfit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoRelativeLayout extends RelativeLayout {
    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
