/*
 * Tests the child's remaining scroll room with View.canScrollVertically: -1 asks about moving
 * toward its top, 1 about moving toward its bottom.
 */
package com.obtavio.bkui.supply.recycler.utils;

import android.view.View;

/**
 * Tells the BounceLayout whether its child can still scroll, i.e. whether a pull is allowed.
 */
public class NormalBounceHandler {

    public boolean canChildScrollUp(View child) {
        return child.canScrollVertically(-1);
    }

    public boolean canChildScrollDown(View child) {
        return child.canScrollVertically(1);
    }
}
