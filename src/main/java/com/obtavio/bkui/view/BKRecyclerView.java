/*
 * A pull-to-refresh list: a FrameLayout holding a BounceLayout, which wraps a RecyclerView. A pull
 * callback sets isRefresh to 0 for refresh or 1 for load more, and calls the caller's
 * OnLoadDataListener. The caller then passes the fetched page to setDataList, which clears or
 * appends, advances mCurrentPage and posts the matching completion to the BounceLayout. The
 * caller's BKAdapter is wrapped in a BKParentAdapter that adds the header and footer, and
 * BAdapterDataObserver forwards the inner adapter's changes to the wrapper with positions shifted
 * by the header count. setAdapter must come before setDataList.
 */
package com.obtavio.bkui.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtavio.bkui.supply.recycler.BounceLayout;
import com.obtavio.bkui.supply.recycler.adapter.BKAdapter;
import com.obtavio.bkui.supply.recycler.adapter.BKParentAdapter;
import com.obtavio.bkui.supply.recycler.footer.BKLoadMoreView;
import com.obtavio.bkui.supply.recycler.footer.DefaultLoadMoreView;
import com.obtavio.bkui.supply.recycler.header.BKRefreshView;
import com.obtavio.bkui.supply.recycler.header.DefaultRefreshView;
import com.obtavio.bkui.supply.recycler.interf.BounceCallBack;
import com.obtavio.bkui.supply.recycler.interf.EventForwardingHelper;
import com.obtavio.bkui.supply.recycler.interf.OnItemClickListener;
import com.obtavio.bkui.supply.recycler.interf.OnLoadDataListener;
import com.obtavio.bkui.supply.recycler.utils.NormalBounceHandler;
import com.obtavio.bkui.supply.recycler.widget.BKRecyclerDivider;

import java.util.List;

public class BKRecyclerView extends FrameLayout {

    private BounceLayout mBounceLayout ;
    private RecyclerView mRecyclerView;

    private BKAdapter mAdapter ;
    private BKParentAdapter mBrecyclerAdapter;
    private BAdapterDataObserver mBadapterObserver;
    protected OnItemClickListener mOnItemClickListener ;
    protected OnLoadDataListener mOnLoadDataListener;
    private View headerView;
    private View footView;

    /**
     * Next page to request. Starts at 1, is reset to 1 on refresh, and goes up by one for each
     * non-empty page passed to setDataList.
     */
    public int mCurrentPage = 1 ;
    public int mPageSize = 10 ;
    /**
     * Holds -1 before any pull, 0 during a refresh and 1 during load more. It decides whether
     * setDataList clears the list and which completion it reports.
     */
    protected int isRefresh = -1;

    public BKRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public BKRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BKRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.setBackgroundColor(Color.parseColor("#f6f7fb"));
        mBounceLayout = new BounceLayout(context);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setBackgroundColor(Color.parseColor("#f6f7fb"));
        mBounceLayout.addView(mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mBounceLayout.setBounceHandler(new NormalBounceHandler() ,mRecyclerView);
        //绑定事件转发逻辑
        mBounceLayout.setEventForwardingHelper(new EventForwardingHelper() {
            @Override
            public boolean notForwarding(float preX, float nowX, float preY, float nowY) {
                return true;
            }
        });
        addView(mBounceLayout);
        //调用者提供刷新View
        mBounceLayout.setRefreshView(getRefreshView() ,this);
        //调用者提供加载更多View
        mBounceLayout.setLoadMoreView(getLoadMoreView() , this);
        //回调
        mBounceLayout.setBounceCallBack(new BounceCallBack() {
            @Override
            public void startRefresh() {
                isRefresh = 0 ;
                mCurrentPage = 1;
                if(mOnLoadDataListener != null){
                    mOnLoadDataListener.onRefreshDate();
                }
            }

            @Override
            public void startLoadingMore() {
                isRefresh = 1;
                if(mOnLoadDataListener != null){
                    mOnLoadDataListener.onLoadMoreDate();
                }
            }
        });
        mBadapterObserver = new BAdapterDataObserver();
    }

    public void setCanRefresh(boolean canRefresh){
        // A new default refresh view is made each time refreshing is enabled, and null is passed
        // when it is disabled.
        mBounceLayout.setRefreshView(canRefresh?getRefreshView() : null  ,this);
    }

    public void setCanLoadMore(boolean canLoadMore){
        mBounceLayout.setLoadMoreView(canLoadMore ? getLoadMoreView() :null  ,this);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout){
        mRecyclerView.setLayoutManager(layout);
    }

    /**
     * Public and non-final, so a subclass can return its own header view in place of the default
     * one.
     */
    public BKRefreshView getRefreshView(){
        DefaultRefreshView defaultRefreshView = new DefaultRefreshView(getContext());
        return defaultRefreshView ;
    }

    public BKLoadMoreView getLoadMoreView(){
        DefaultLoadMoreView defaultLoadMoreView = new DefaultLoadMoreView(getContext());
        return defaultLoadMoreView ;
    }

    public void setHeaderView(View headerView){
        this.headerView = headerView ;
        if(mBrecyclerAdapter != null)
            mBrecyclerAdapter.setHeaderView(headerView);
    }

    public void setFootView(View footView){
        this.footView = footView ;
        if(mBrecyclerAdapter != null)
            mBrecyclerAdapter.setFootView(footView);
    }

    /**
     * The colour is a colour resource id, resolved through ContextCompat; the other two values go
     * to BKRecyclerDivider unchanged. Each call adds one more decoration.
     */
    public void setDivider(int height, int weight, int color){
        mRecyclerView.addItemDecoration(new BKRecyclerDivider(getContext(),height,weight,
                ContextCompat.getColor(getContext(),color)));
    }

    public void setAdapter(BKAdapter adapter){
        // The observer follows one adapter at a time, so it leaves the previous one first.
        if(mAdapter != null){
            mAdapter.unregisterAdapterDataObserver(mBadapterObserver);
        }
        // The adapter must not be null, because it is used right away. A stored click listener is
        // applied, so listener and adapter can be set in either order.
        this.mAdapter = adapter ;
        if(mOnItemClickListener != null){
            mAdapter.setOnItemClickListener(mOnItemClickListener);
        }
        if(mBadapterObserver == null){
            mBadapterObserver = new BAdapterDataObserver();
        }
        mAdapter.registerAdapterDataObserver(mBadapterObserver);
        // A new wrapper is made on each call, and the stored header and footer views are reapplied
        // to it.
        mBrecyclerAdapter = new BKParentAdapter(getContext() ,mAdapter);
        if(headerView != null){
            mBrecyclerAdapter.setHeaderView(headerView);
        }

        if(footView != null){
            mBrecyclerAdapter.setFootView(footView);
        }

        mRecyclerView.setAdapter(mBrecyclerAdapter);
    }

    public void setDataList(List itemList){
        if(mRecyclerView == null || mAdapter == null){
            throw new NullPointerException("BKRecyclerView Must Set Adapter before setDataList");
        }

        //先清儿！
        if(mCurrentPage == 1 || isRefresh == 0){
           mAdapter.removeAll();
           mAdapter.notifyDataSetChanged();
        }

        if(itemList != null && itemList.size()>0){
            mAdapter.append(itemList);
            mCurrentPage ++ ;
        }

        // Completion is reported on a later message on the calling thread's looper. While
        // isRefresh is still -1, neither method is called.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(isRefresh == 0)
                    mBounceLayout.setRefreshCompleted();
                if(isRefresh == 1)
                    mBounceLayout.setLoadingMoreCompleted();
            }
        });
    }

    public void setOnLoadDataListener(OnLoadDataListener onLoadDataListener){
        this.mOnLoadDataListener = onLoadDataListener;
    }

    class BAdapterDataObserver extends RecyclerView.AdapterDataObserver{

        @Override
        public void onChanged() {
           mBrecyclerAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Positions from the inner adapter count only its own items, so the header count is
            // added to address the same rows in the wrapper.
            mBrecyclerAdapter.notifyItemRangeChanged(positionStart+mBrecyclerAdapter.getheaderViewCount(),itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount,
                                       @Nullable Object payload) {
            mBrecyclerAdapter.notifyItemRangeChanged(positionStart+mBrecyclerAdapter.getheaderViewCount(),itemCount,payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mBrecyclerAdapter.notifyItemRangeInserted(positionStart+mBrecyclerAdapter.getheaderViewCount(),itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mBrecyclerAdapter.notifyItemRangeRemoved(positionStart+mBrecyclerAdapter.getheaderViewCount(),itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mBrecyclerAdapter.notifyItemMoved(fromPosition+mBrecyclerAdapter.getheaderViewCount() ,
                    toPosition+mBrecyclerAdapter.getheaderViewCount());
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        // Stored so setAdapter can apply it if no adapter is set yet.
        mOnItemClickListener = onItemClickListener;
        if(mAdapter != null)
            mAdapter.setOnItemClickListener(mOnItemClickListener);
    }
}
