/*
 * Couples the tab row and the pager in both directions and owns the adapter wiring. The
 * constructor installs the tab click listener and a page listener. setAdapter then links the
 * adapter to the indicator, gives the pager the adapter's FragmentPagerAdapter and builds the
 * tabs, so tabs exist only after it runs. IndicatorFragmentAdapter lets one subclass supply both
 * tab views and page fragments from a single count.
 */
package com.sydatro.mask.basic.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Joins a FixedIndicatorView to a ViewPager: a tab tap turns the page, and paging moves the
 * selected tab and its bar.
 */
public class IndicatorPagerBinder {
    private final FixedIndicatorView indicatorView;
    private final ViewPager viewPager;

    public IndicatorPagerBinder(FixedIndicatorView indicatorView, ViewPager viewPager) {
        this.indicatorView = indicatorView;
        this.viewPager = viewPager;
        // refreshTabs stores each tab's position in its tag.
        indicatorView.tabClickListener = v -> viewPager.setCurrentItem((Integer) v.getTag());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicatorView.onScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                indicatorView.select(position);
            }
        });
    }

    public void setAdapter(IndicatorFragmentAdapter adapter) {
        adapter.indicatorView = indicatorView;
        indicatorView.adapter = adapter;
        // indicatorView.adapter is assigned before this because refreshTabs reads it.
        viewPager.setAdapter(adapter.pagerAdapter);
        indicatorView.refreshTabs();
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        viewPager.setCurrentItem(item, smoothScroll);
        // Also selects directly, so the tabs follow even when the pager sends no onPageSelected,
        // as when item is already the current page.
        indicatorView.select(item);
    }

    /** Gives the tabs' views and the pages' fragments. */
    public abstract static class IndicatorFragmentAdapter {
        final FragmentPagerAdapter pagerAdapter;
        FixedIndicatorView indicatorView;

        public IndicatorFragmentAdapter(FragmentManager fm) {
            // This pager adapter delegates to the abstract methods, so pages and tabs always share
            // one count.
            pagerAdapter = new FragmentPagerAdapter(fm) {
                @Override
                public Fragment getItem(int position) {
                    return getFragment(position);
                }

                @Override
                public int getCount() {
                    return IndicatorFragmentAdapter.this.getCount();
                }
            };
        }

        public abstract int getCount();

        public abstract View getTabView(int position, View convertView, ViewGroup container, int selectedItem);

        public abstract Fragment getFragment(int position);

        /** Re-creates the tab views and updates the pages. */
        public void notifyDataSetChanged() {
            pagerAdapter.notifyDataSetChanged();
            // indicatorView stays null until setAdapter links this adapter; until then only the
            // pages update.
            if (indicatorView != null) {
                indicatorView.refreshTabs();
            }
        }
    }
}
