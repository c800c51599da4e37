/*
 * Called by BounceLayout once a release starts a refresh or a load of more items.
 */
package com.obtavio.bkui.supply.recycler.interf;

public interface BounceCallBack {
    void startRefresh();

    void startLoadingMore();
}
