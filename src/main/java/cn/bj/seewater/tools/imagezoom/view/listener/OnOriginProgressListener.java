/*
 * Reports an int progress for the given view, then finish when loading ends.
 */
package cn.bj.seewater.tools.imagezoom.view.listener;

import android.view.View;

/** Loading progress of an image, shown in the view inflated from the progress layout. */
public interface OnOriginProgressListener {
    void progress(View view, int progress);

    void finish(View view);
}
