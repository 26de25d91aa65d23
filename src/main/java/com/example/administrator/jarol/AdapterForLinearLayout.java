/*
 * Turns each map of the list into one row. getView reuses convertView or inflates mResource, then
 * walks mFrom and mTo in step: it finds the view for each id, takes the value for the matching
 * key, and fills the view according to its type. The adapter keeps the caller's list by reference.
 * Image values are loaded through the hosting MainActivity's getHttpBitmap, so this adapter can
 * only be built with a MainActivity as its context.
 */
package com.example.administrator.jarol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Binds each map's values under from[i] to the view to[i] of the row layout: text into a
 * TextView; a value bound to an ImageView is an image URL, fetched as MainActivity fetches images.
 */
public class AdapterForLinearLayout extends BaseAdapter {
    private final MainActivity mActivity;
    private final LayoutInflater mInflater;
    private final int mResource;
    private final List<Map<String, Object>> mData;
    private final String[] mFrom;
    private final int[] mTo;

    public AdapterForLinearLayout(Context context, int resource, List<Map<String, Object>> data,
            String[] from, int[] to) {
        // Throws ClassCastException when the context is any other activity.
        mActivity = (MainActivity) context;
        mInflater = LayoutInflater.from(context);
        mResource = resource;
        mData = data;
        mFrom = from;
        mTo = to;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row keeps whatever the previous item set in it until each bound view is
        // overwritten below.
        View row = convertView != null ? convertView : mInflater.inflate(mResource, parent, false);
        Map<String, Object> item = mData.get(position);
        // Stops at the shorter array, so three keys with two ids bind only two views.
        for (int i = 0; i < mTo.length && i < mFrom.length; i++) {
            View view = row.findViewById(mTo[i]);
            Object value = item.get(mFrom[i]);
            // An id that is not in the row gives null, and a view that is neither image nor text
            // is left as it is.
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(mActivity.getHttpBitmap(String.valueOf(value)));
            } else if (view instanceof TextView) {
                ((TextView) view).setText(value == null ? "" : value.toString());
            }
        }
        return row;
    }
}
