/*
 * Callback for a long click on the image at a position, returning a boolean.
 */
package cn.bj.seewater.tools.imagezoom.view.listener;

import android.view.View;

public interface OnBigImageLongClickListener {
    boolean onLongClick(View view, int position);
}
