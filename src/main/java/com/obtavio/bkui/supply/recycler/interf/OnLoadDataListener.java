/*
 * Callback asking its owner to load the next page of a list or to reload it.
 */
package com.obtavio.bkui.supply.recycler.interf;

public interface OnLoadDataListener {
    void onLoadMoreDate();

    void onRefreshDate();
}
