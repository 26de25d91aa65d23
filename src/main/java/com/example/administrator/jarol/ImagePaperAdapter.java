/*
 * Serves the given ImageViews as the pages, using the caller's list by reference without making
 * new views. instantiateItem attaches the view for a position and returns that view as the page
 * key, isViewFromObject matches the key by identity, and destroyItem detaches the view again.
 */
package com.example.administrator.jarol;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The banner pager's pages: one page per image view.
 */
public class ImagePaperAdapter extends PagerAdapter {
    private final ArrayList<ImageView> mViews;

    public ImagePaperAdapter(ArrayList<ImageView> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = mViews.get(position);
        // A view still attached to a parent would make addView throw IllegalStateException, so it
        // is detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
