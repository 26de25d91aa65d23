package com.example.administrator.jarol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Binds each map's values under from[i] to the view to[i] of the row layout: text into a
 * TextView; a value bound to an ImageView is an image URL, fetched over HTTP.
 */
public class AdapterForLinearLayout extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final int mResource;
    private final List<Map<String, Object>> mData;
    private final String[] mFrom;
    private final int[] mTo;

    public AdapterForLinearLayout(Context context, int resource, List<Map<String, Object>> data,
            String[] from, int[] to) {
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
        View row = convertView != null ? convertView : mInflater.inflate(mResource, parent, false);
        Map<String, Object> item = mData.get(position);
        for (int i = 0; i < mTo.length && i < mFrom.length; i++) {
            View view = row.findViewById(mTo[i]);
            Object value = item.get(mFrom[i]);
            if (view instanceof ImageView) {
                if (value instanceof Bitmap) {
                    ((ImageView) view).setImageBitmap((Bitmap) value);
                } else if (value != null && value.toString().length() > 0) {
                    Bitmap bitmap = getHttpBitmap(value.toString());
                    if (bitmap != null) {
                        ((ImageView) view).setImageBitmap(bitmap);
                    }
                }
            } else if (view instanceof TextView) {
                ((TextView) view).setText(value == null ? "" : value.toString());
            }
        }
        return row;
    }

    /** Fetches an image synchronously (MainActivity allows network on the main thread). */
    private static Bitmap getHttpBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(6000);
            conn.setReadTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
