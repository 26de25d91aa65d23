package com.example.administrator.jarol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row whose first child is the content and whose other children are menu buttons laid
 * out beside it, off-screen. Dragging the row sideways scrolls the menu into view; on release
 * it opens when more than half of the menu shows, else it closes.
 */
public class SwipeMenuLayout extends ViewGroup {
    /** The row whose menu is open (one at a time in ios mode). */
    private static SwipeMenuLayout sOpened;

    private final int mTouchSlop;
    private boolean mIos = true;
    private boolean mLeftSwipe = true;
    private int mMenuWidth;
    private float mDownX, mDownY, mLastX;
    private boolean mDragging;
    private boolean mBlocked;
    private boolean mCloseOnTap;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** ios: while one row's menu is open, touching another row only closes it. */
    public SwipeMenuLayout setIos(boolean ios) {
        mIos = ios;
        return this;
    }

    /** leftSwipe: menu on the right, shown by swiping left; else on the left. */
    public SwipeMenuLayout setLeftSwipe(boolean leftSwipe) {
        if (mLeftSwipe != leftSwipe) {
            mLeftSwipe = leftSwipe;
            quickClose();
            requestLayout();
        }
        return this;
    }

    /** Closes the menu at once. */
    public void quickClose() {
        if (sOpened == this) {
            sOpened = null;
        }
        scrollTo(0, 0);
    }

    private void open() {
        if (sOpened != null && sOpened != this) {
            sOpened.quickClose();
        }
        sOpened = this;
        scrollTo(mLeftSwipe ? mMenuWidth : -mMenuWidth, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mMenuWidth = 0;
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            // menu buttons take the content's height
            menu.measure(getChildMeasureSpec(widthMeasureSpec, 0, menu.getLayoutParams().width),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            mMenuWidth += menu.getMeasuredWidth();
        }
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        View content = getChildAt(0);
        int width = content.getMeasuredWidth();
        content.layout(0, 0, width, content.getMeasuredHeight());
        int left = mLeftSwipe ? width : 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            int w = menu.getMeasuredWidth();
            if (mLeftSwipe) {
                menu.layout(left, 0, left + w, menu.getMeasuredHeight());
                left += w;
            } else {
                menu.layout(left - w, 0, left, menu.getMeasuredHeight());
                left -= w;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getRawX();
                mDownY = ev.getRawY();
                mDragging = false;
                mBlocked = false;
                mCloseOnTap = false;
                if (mIos && sOpened != null && sOpened != this) {
                    // another row is open: this touch only closes it
                    sOpened.quickClose();
                    mBlocked = true;
                } else if (getScrollX() != 0 && isOnContent(ev.getX())) {
                    // a tap on the content of an open row closes it; its buttons stay clickable
                    mCloseOnTap = true;
                }
                return mBlocked || mCloseOnTap;
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev);
            default:
                return mDragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mBlocked) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev)) {
                    int x = getScrollX() + (int) (mLastX - ev.getRawX());
                    x = mLeftSwipe ? Math.max(0, Math.min(mMenuWidth, x))
                            : Math.max(-mMenuWidth, Math.min(0, x));
                    scrollTo(x, 0);
                    mLastX = ev.getRawX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    if (Math.abs(getScrollX()) > mMenuWidth / 2) {
                        open();
                    } else {
                        quickClose();
                    }
                } else if (mCloseOnTap) {
                    quickClose();
                }
                mDragging = false;
                mCloseOnTap = false;
                break;
            default:
                break;
        }
        return true;
    }

    /** Starts the drag once the finger has moved sideways past the touch slop. */
    private boolean startDrag(MotionEvent ev) {
        if (!mDragging && !mBlocked && mMenuWidth > 0) {
            float dx = Math.abs(ev.getRawX() - mDownX);
            float dy = Math.abs(ev.getRawY() - mDownY);
            if (dx > mTouchSlop && dx > dy) {
                mDragging = true;
                mLastX = ev.getRawX();
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return mDragging;
    }

    private boolean isOnContent(float x) {
        float inContent = x + getScrollX();
        return inContent >= 0 && inContent < getChildAt(0).getWidth();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (sOpened == this) {
            quickClose();
        }
        super.onDetachedFromWindow();
    }
}
