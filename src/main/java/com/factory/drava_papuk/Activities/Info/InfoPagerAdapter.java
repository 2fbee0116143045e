/*
 * Feeds a ViewPager from a fixed list of views built before the adapter: instantiateItem attaches
 * the view at a position to the container, destroyItem detaches it again, and that same view
 * object is the page's key.
 */
package com.factory.drava_papuk.Activities.Info;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.Vector;

/**
 * Pages over views that are built up front, one per info category; page i is views.get(i).
 */
public class InfoPagerAdapter extends PagerAdapter {

    /**
     * This holds the caller's list itself, so a later change to that list needs
     * notifyDataSetChanged before the pager shows it.
     */
    private Vector<View> views;

    public InfoPagerAdapter(Context context, Vector<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity is enough here because instantiateItem returns the page view itself as its key.
        return view == o;
    }
}
