/*
 * Base class for the load-more indicator. BounceLayout calls onPull while the list is pulled up,
 * then onLoading once a release at or past the threshold holds it there.
 */
package com.obtavio.bkui.supply.recycler.footer;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view shown below the list while it is pulled up and while more items load.
 */
public abstract class BKLoadMoreView extends FrameLayout {

    public BKLoadMoreView(Context context) {
        super(context);
    }

    /** The list is pulled up by distance (positive); a release at threshold or more loads. */
    public abstract void onPull(float distance, float threshold);

    public abstract void onLoading();
}
