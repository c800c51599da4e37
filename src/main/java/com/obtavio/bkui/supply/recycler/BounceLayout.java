/*
 * Implements pull-to-refresh and pull-to-load-more around one scrolling child through a state
 * machine: IDLE, a pull in progress (PULL_DOWN or PULL_UP), and a held REFRESHING or LOADING
 * state. A pull starts in startPull, reached either from onInterceptTouchEvent, which takes the
 * gesture from the child, or from onTouchEvent. After that, moves feed applyOffset, and release
 * decides whether to hold the list or reset it. applyOffset is the one place that moves the child
 * and both indicator views, so mOffset and their translations stay in step. No pull can start
 * until setBounceHandler has supplied a handler and a child.
 */
package com.obtavio.bkui.supply.recycler;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obtavio.bkui.supply.recycler.footer.BKLoadMoreView;
import com.obtavio.bkui.supply.recycler.header.BKRefreshView;
import com.obtavio.bkui.supply.recycler.interf.BounceCallBack;
import com.obtavio.bkui.supply.recycler.interf.EventForwardingHelper;
import com.obtavio.bkui.supply.recycler.utils.NormalBounceHandler;

/**
 * Holds a scrolling child. Pulled down past the child's top it moves the child down and shows the
 * refresh view; released at the threshold or more it keeps the refresh view shown and calls
 * startRefresh. Pulled up past the bottom it does the same with the load-more view and
 * startLoadingMore. setRefreshCompleted / setLoadingMoreCompleted put the child back.
 */
public class BounceLayout extends FrameLayout {

    /**
     * Exactly one state holds at a time; REFRESHING and LOADING last until the matching completed
     * call.
     */
    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4;

    private NormalBounceHandler mBounceHandler;
    private View mChild;
    private EventForwardingHelper mForwardingHelper;
    private BounceCallBack mBounceCallBack;
    private BKRefreshView mRefreshView;
    private BKLoadMoreView mLoadMoreView;

    /**
     * Vertical travel the finger must exceed before a move can become a pull.
     */
    private final int mTouchSlop;
    /**
     * 60 dp in pixels, for example 180 px at density 3; it is both the height of each indicator
     * view and the pull distance needed to refresh or load.
     */
    private final int mThreshold;
    private int mState = IDLE;
    /**
     * mOffset is the child's current vertical translation, positive while pulled down and negative
     * while pulled up; mLastY is where the previous move was applied.
     */
    private float mDownX, mDownY, mLastY, mOffset;

    public BounceLayout(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setBounceHandler(NormalBounceHandler handler, View child) {
        mBounceHandler = handler;
        mChild = child;
    }

    public void setEventForwardingHelper(EventForwardingHelper helper) {
        mForwardingHelper = helper;
    }

    public void setBounceCallBack(BounceCallBack callBack) {
        mBounceCallBack = callBack;
    }

    /** Puts the view (null: none, no refreshing) at the top of parent, behind this layout. */
    public void setRefreshView(BKRefreshView view, ViewGroup parent) {
        // Reapplies the current offset so the new view starts at the right position and
        // visibility.
        replace(mRefreshView, view, parent, Gravity.TOP);
        mRefreshView = view;
        applyOffset(mOffset);
    }

    /** Puts the view (null: none, no loading more) at the bottom of parent, behind this layout. */
    public void setLoadMoreView(BKLoadMoreView view, ViewGroup parent) {
        replace(mLoadMoreView, view, parent, Gravity.BOTTOM);
        mLoadMoreView = view;
        applyOffset(mOffset);
    }

    private void replace(View old, View view, ViewGroup parent, int gravity) {
        // Detaches the previous view from whatever parent it has before the new one is added.
        if (old != null && old.getParent() != null) ((ViewGroup) old.getParent()).removeView(old);
        // Index 0 places the view first among the parent's children, so later children such as
        // this layout draw over it; its height equals the threshold.
        if (view != null) parent.addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, mThreshold, gravity));
    }

    public void setRefreshCompleted() {
        // Ignored unless a refresh is held, so a late or repeated call cannot interrupt a pull or
        // a load.
        if (mState == REFRESHING) finish();
    }

    public void setLoadingMoreCompleted() {
        // Ignored unless loading is held, for the same reason as setRefreshCompleted.
        if (mState == LOADING) finish();
    }

    private void finish() {
        // State goes to IDLE before the offset resets, so applyOffset sends no onPull to either
        // indicator.
        mState = IDLE;
        applyOffset(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN is never intercepted, so the child still receives taps and its own scrolls.
                onDown(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                // Returning true takes the rest of the gesture from the child, which receives a
                // cancel, and later moves come to onTouchEvent.
                return startPull(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                // Claiming DOWN here, which only happens when no child took it, keeps the rest of
                // the gesture coming to this layout.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mState == PULL_DOWN || mState == PULL_UP) {
                    // The child moves half the finger travel: dragging 120 px further down adds 60
                    // px to the offset.
                    float offset = mOffset + (ev.getY() - mLastY) / 2;
                    mLastY = ev.getY();
                    // The clamp keeps the offset from changing sign during a pull, so dragging
                    // back past the start stops at zero.
                    applyOffset(mState == PULL_DOWN ? Math.max(0, offset) : Math.min(0, offset));
                } else {
                    // A pull can also begin here when the child did not consume the moves itself.
                    startPull(ev);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // UP and CANCEL both end the gesture through release.
                release();
                return true;
            default:
                return true;
        }
    }

    private void onDown(MotionEvent ev) {
        // The down point is the origin for the slop and direction tests in startPull.
        mDownX = ev.getX();
        mDownY = ev.getY();
        // A pull left unfinished by an earlier gesture is dropped.
        if (mState == PULL_DOWN || mState == PULL_UP) finish();
    }

    /** Starts a pull when the move is vertical, past the slop, and the child is at that end. */
    private boolean startPull(MotionEvent ev) {
        // No new pull starts while one is running or held, or before setBounceHandler supplied a
        // child and a handler.
        if (mState != IDLE || mChild == null || mBounceHandler == null) return false;
        float x = ev.getX(), y = ev.getY(), dy = y - mDownY;
        // The move must exceed the slop and be more vertical than horizontal; for example dx 30
        // and dy 20 never starts a pull.
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(x - mDownX)) return false;
        // The helper can veto the pull and leave the move to the child.
        if (mForwardingHelper != null && !mForwardingHelper.notForwarding(mDownX, x, mDownY, y)) return false;
        // A pull down needs a refresh view and a child already at its top; a pull up needs a
        // load-more view and a child already at its bottom.
        if (dy > 0 && mRefreshView != null && !mBounceHandler.canChildScrollUp(mChild)) {
            mState = PULL_DOWN;
        } else if (dy < 0 && mLoadMoreView != null && !mBounceHandler.canChildScrollDown(mChild)) {
            mState = PULL_UP;
        } else {
            return false;
        }
        // Offsets are measured from this point, not from the down point, so the distance used up
        // by the slop does not make the child jump.
        mLastY = y;
        return true;
    }

    private void release() {
        // With a threshold of 180 px, a release at offset 200 snaps to 180 and calls onRefreshing
        // and then startRefresh; a release at 150 resets to 0 without any callback.
        if (mState == PULL_DOWN && mOffset >= mThreshold) {
            mState = REFRESHING;
            applyOffset(mThreshold);
            mRefreshView.onRefreshing();
            if (mBounceCallBack != null) mBounceCallBack.startRefresh();
        } else if (mState == PULL_UP && -mOffset >= mThreshold) {
            mState = LOADING;
            // The negative threshold holds the list pulled up by exactly one indicator height.
            applyOffset(-mThreshold);
            mLoadMoreView.onLoading();
            if (mBounceCallBack != null) mBounceCallBack.startLoadingMore();
        } else if (mState == PULL_DOWN || mState == PULL_UP) {
            // A short pull snaps straight back with no callback.
            finish();
        }
    }

    private void applyOffset(float offset) {
        mOffset = offset;
        if (mChild != null) mChild.setTranslationY(offset);
        if (mRefreshView != null) {
            // Each indicator is visible only on its own side of the rest position.
            mRefreshView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
            // The refresh view's bottom edge follows the child's top until it reaches its slot:
            // with threshold 180 and offset 60 it sits at -120, and from offset 180 on it stays at
            // 0.
            mRefreshView.setTranslationY(Math.min(0, offset - mThreshold));
            // onPull fires only during an active pull, so held states and resets leave the
            // indicator text alone.
            if (mState == PULL_DOWN) mRefreshView.onPull(offset, mThreshold);
        }
        if (mLoadMoreView != null) {
            mLoadMoreView.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
            // The load-more view mirrors this from below: with threshold 180, offset -60 gives
            // +120, so its top edge follows the child's bottom.
            mLoadMoreView.setTranslationY(Math.max(0, offset + mThreshold));
            // Negating the offset passes a positive distance.
            if (mState == PULL_UP) mLoadMoreView.onPull(-offset, mThreshold);
        }
    }
}
