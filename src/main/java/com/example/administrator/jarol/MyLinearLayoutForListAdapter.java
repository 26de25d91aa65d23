package com.example.administrator.jarol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout showing one row per item of its adapter (a list that lives inside a
 * scrolling page). The click listener is given each row's click, with the row's own view.
 */
public class MyLinearLayoutForListAdapter extends LinearLayout {
    private OnClickListener mRowListener;

    public MyLinearLayoutForListAdapter(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MyLinearLayoutForListAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(AdapterForLinearLayout adapter) {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, this);
            if (mRowListener != null) {
                row.setOnClickListener(mRowListener);
            }
            addView(row);
        }
    }

    /** The listener goes to the rows (present and future), not to the layout itself. */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        mRowListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(listener);
        }
    }
}
