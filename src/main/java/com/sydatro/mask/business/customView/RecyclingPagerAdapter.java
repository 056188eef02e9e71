/*
 * Scrap views are reused last in, first out: destroyItem detaches a page and pushes it, and the
 * next instantiateItem pops it for getView to rebind.
 */
package com.sydatro.mask.business.customView;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter whose pages come from getView(position, convertView, container); pages removed
 * from the pager are kept and handed back as convertView.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    private final List<View> scrap = new ArrayList<>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // An empty scrap list makes convertView null, so getView must then create a view. The view
        // returned must have no parent, because addView follows.
        View view = getView(position, scrap.isEmpty() ? null : scrap.remove(scrap.size() - 1), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        scrap.add((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page object is its own view, so plain identity matches them.
        return view == object;
    }
}
