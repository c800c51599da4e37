/*
 * Base class for the refresh indicator. BounceLayout calls onPull with the growing pull distance
 * and onRefreshing once a release at or past the threshold holds the list down.
 */
package com.obtavio.bkui.supply.recycler.header;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view shown above the list while it is pulled down and while it refreshes.
 */
public abstract class BKRefreshView extends FrameLayout {

    public BKRefreshView(Context context) {
        super(context);
    }

    /** The list is pulled down by distance; a release at threshold or more refreshes. */
    public abstract void onPull(float distance, float threshold);

    public abstract void onRefreshing();
}
