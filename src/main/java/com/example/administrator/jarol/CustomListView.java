/*
 * Watches each touch gesture from down to release to choose between a pull-down refresh and a
 * swipe-up load, and also watches flings through its own scroll listener. onTouchEvent records
 * where the finger went down and whether the list was at its top, then on release compares the
 * distance against mThreshold. The fling path in onScroll reuses mMovedUp from the latest gesture.
 * refresh and loadMore set their flag before calling the listener, and only onRefreshComplete or
 * onLoadMoreComplete clears it, so a caller that never calls them gets no second request.
 */
package com.example.administrator.jarol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that asks for a refresh when pulled down at its top and for more rows when
 * scrolled to its last row. Each request is made once until its complete call.
 */
public class CustomListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadListener;
    private boolean mRefreshing;
    private boolean mLoading;
    private int mThreshold;
    private float mDownY;
    private float mPullStartY;
    private boolean mPullFromTop;
    private boolean mMovedUp;
    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    public CustomListView(Context context) {
        super(context);
        init();
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 60 dp in pixels: a density of 2.0 gives 120 and a density of 1.5 gives 90.
        mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        // ListView holds a single scroll listener, so another setOnScrollListener call would
        // replace this one and turn off loading on fling.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Kept so onScroll can tell a fling from a drag.
                mScrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // a fling upwards that reaches the last row
                if (mScrollState == SCROLL_STATE_FLING && mMovedUp && isAtBottom()) {
                    loadMore();
                }
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadListener(OnLoadMoreListener listener) {
        mLoadListener = listener;
    }

    /**
     * Must be called once the refresh finishes, or refresh() refuses every later pull.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
    }

    /**
     * Must be called once the load finishes, or loadMore() refuses every later request.
     */
    public void onLoadMoreComplete() {
        mLoading = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = y;
                mPullStartY = y;
                // A pull can only refresh when the gesture starts at the top, or when it reaches
                // the top while still moving.
                mPullFromTop = isAtTop();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mPullFromTop && isAtTop()) {
                    // scrolled back to the top: the pull counts from here
                    mPullFromTop = true;
                    mPullStartY = y;
                }
                // True when the finger is above where it went down, which moves the list toward
                // its end.
                mMovedUp = y < mDownY;
                break;
            case MotionEvent.ACTION_UP:
                mMovedUp = y < mDownY;
                // With a threshold of 120, a gesture that starts at the top at y=300 and ends at
                // y=450 moves 150 px and refreshes.
                if (mPullFromTop && y - mPullStartY > mThreshold) {
                    refresh();
                } else if (mDownY - y > mThreshold && isAtBottom()) {
                    loadMore();
                }
                // Reset so the next gesture decides the top start afresh.
                mPullFromTop = false;
                break;
            default:
                break;
        }
        // Every event also goes to ListView, so normal scrolling and clicks still work, and
        // ListView's result is returned.
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        // An empty list counts as the top, so pulling it can still refresh. A first row whose top
        // sits above the padding has been scrolled partly off, so the list is not at its top.
        return getChildCount() == 0
                || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
    }

    private boolean isAtBottom() {
        int count = getCount();
        // An empty list is never the bottom, so it never asks for more rows.
        return count > 0 && getLastVisiblePosition() == count - 1;
    }

    private void refresh() {
        // Without a listener the flag stays false and nothing happens.
        if (!mRefreshing && mRefreshListener != null) {
            mRefreshing = true;
            mRefreshListener.onRefresh();
        }
    }

    private void loadMore() {
        if (!mLoading && mLoadListener != null) {
            mLoading = true;
            mLoadListener.onLoadMore();
        }
    }
}
