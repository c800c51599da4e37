/*
 * Callback for a click on the image at a given position.
 */
package cn.bj.seewater.tools.imagezoom.view.listener;

import android.view.View;

public interface OnBigImageClickListener {
    void onClick(View view, int position);
}
