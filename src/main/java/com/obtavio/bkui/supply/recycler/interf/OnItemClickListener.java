/*
 * Callback for a tap on one list item, passing its view and its data object along.
 */
package com.obtavio.bkui.supply.recycler.interf;

import android.view.View;

public interface OnItemClickListener {
    /** position in the inner adapter, the item view, and the item's data. */
    void onItemClick(int position, View view, Object data);
}
